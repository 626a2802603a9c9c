package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The server's part for hosts ("famous" pages) and search, from stubs/seed-hosts.json: the focus
 * banner, the host list (by channel, paged), one host, a host's programmes and communities (its
 * nodes: Programs' columns and Community's communities, by id), the hot keywords and the search
 * over hosts, the hosts' programmes and Community's communities and events.
 */
class Hosts implements RadioServer.Area {

    private static final String IMG = "http://app.radio.example/bvradio_app/service/downloadResourceService?type=1&downloadUrl=";
    private static final String[] PICS = {"pic", "recommendImage", "thumbPath", "photoPath", "nodePic", "nodePic2"};

    private final JSONObject seed = RadioServer.seed("hosts");

    @Override
    public Object answer(String fn, Map<String, String> q) {
        switch (fn) {
        case "getRecommend":
            return "300".equals(q.get("attr")) ? focus() : null;
        case "getUser":
            return q.containsKey("hostID") ? select("hosts", "userId", q.get("hostID")) : hostList(q);
        case "getNodeInfo":
            return q.containsKey("actorID") ? nodes(q.get("actorID")) : null;
        case "getKeyword":
            return seed.getJSONArray("hotKeywords");
        case "SearcherAll":
            return search(q.get("keyword"));
        default:
            return null;
        }
    }

    /** Url_mingZuiFocus: the hosts that have a banner picture, as RecommendBean. */
    private JSONArray focus() {
        JSONArray out = new JSONArray();
        for (JSONObject h : seed.getJSONArray("hosts").toJavaList(JSONObject.class)) {
            if (h.getString("recommendImage") != null) {
                JSONObject r = new JSONObject(true);
                r.put("ID", h.getString("userId"));
                r.put("type", "300");
                r.put("title", h.getString("name"));
                r.put("pic", IMG + h.getString("recommendImage"));
                out.add(r);
            }
        }
        return out;
    }

    /** Url_Mingzui: the hosts of channelID (all when empty), page (from 0) of size. */
    private JSONArray hostList(Map<String, String> q) {
        JSONArray hosts = select("hosts", "channelID", q.get("channelID"));
        int size = Integer.parseInt(q.getOrDefault("size", "15"));
        int from = Math.min(hosts.size(), Integer.parseInt(q.getOrDefault("page", "0")) * size);
        return new JSONArray(hosts.subList(from, Math.min(hosts.size(), from + size)));
    }

    /** The seed's items of list whose key equals value (all when value is empty), pictures as URLs. */
    private JSONArray select(String list, String key, String value) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray(list)) {
            JSONObject item = (JSONObject) o;
            if (value == null || value.isEmpty() || value.equals(item.getString(key))) {
                out.add(withUrls(item));
            }
        }
        return out;
    }

    /** The nodes of host actorID (all hosts' when empty): the Programs' column or Community's community each names by id. */
    private JSONArray nodes(String actorID) {
        JSONArray out = new JSONArray();
        for (JSONObject n : select("nodes", "actorID", actorID).toJavaList(JSONObject.class)) {
            String key = n.containsKey("BBSID") ? "BBSID" : "nodeID";
            for (JSONObject c : key.equals("BBSID") ? Community.communities : Programs.columns()) {
                if (c.getString(key).equals(n.getString(key))) {
                    // a host's and the search's rows open a community by its BBSID, a programme by "0"
                    out.add(withUrls(key.equals("BBSID") ? c : Programs.column(c).fluentPut("BBSID", "0")));
                }
            }
        }
        return out;
    }

    /** Url searchUrl: [{HOST, BBS, ACTIVE}] whose names hold the keyword. */
    private JSONArray search(String keyword) {
        JSONObject found = new JSONObject(true);
        found.put("HOST", matching(seed.getJSONArray("hosts"), keyword, "name", "realname", "programName"));
        JSONArray bbs = matching(nodes(null), keyword, "name", "actor", "channelDes");
        bbs.removeIf(n -> !"0".equals(((JSONObject) n).getString("BBSID"))); // communities are Community's
        bbs.addAll(matching(Community.communities, keyword, "name", "actor", "channelDes"));
        found.put("BBS", bbs);
        found.put("ACTIVE", matching(Community.events, keyword, "title"));
        JSONArray out = new JSONArray();
        out.add(found);
        return out;
    }

    private JSONArray matching(List<?> list, String keyword, String... keys) {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            for (String k : keys) {
                String v = item.getString(k);
                if (keyword != null && !keyword.isEmpty() && v != null && v.contains(keyword)) {
                    out.add(withUrls(item));
                    break;
                }
            }
        }
        return out;
    }

    private static JSONObject withUrls(JSONObject item) {
        JSONObject copy = new JSONObject(true);
        for (Map.Entry<String, Object> e : item.entrySet()) {
            Object v = e.getValue();
            if (v instanceof JSONArray) {
                JSONArray a = new JSONArray();
                for (Object x : (JSONArray) v) {
                    a.add(x instanceof JSONObject ? withUrls((JSONObject) x) : x);
                }
                v = a;
            } else if (v instanceof String && !((String) v).isEmpty() && !((String) v).startsWith("http")
                    && java.util.Arrays.asList(PICS).contains(e.getKey())) {
                v = IMG + v;
            }
            copy.put(e.getKey(), v);
        }
        return copy;
    }
}
