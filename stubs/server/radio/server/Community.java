package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's part for communities, posts, replies and events (seed: stubs/seed-community.json).
 * Communities (getNodeInfo with isBBS=1, bbsID or orderByFav; getRecommendNodeInfo attr=210),
 * events (getActive; getRecommend attr=200), following (addFav/delFav type 1 communities, type 3
 * events; mybbs and myactive list them), joining an event (pathInActive with activeID; without
 * it, the events joined), and the bbs host's boards:
 * phoneGetMessages.jspx / phoneSendMessage.jspx with type=1 (an event's board) and type=2 (a
 * community's posts). Posts, replies and the uploaded voice clips and photos (a zip in the
 * multipart field "file") are kept and listed back, newest first, paged by currentPage or by
 * startID; uploaded files and the seeded voice clips are served by upload.jspx?file=. Authors
 * are Account's users; search (Hosts) reads the communities and events.
 */
class Community implements RadioServer.Area {

    private static final String BBS = "http://bbs.radio.example:81/bvRadioBBS/";
    private static final String SENT = "[{\"message\":\"发送成功\"}]";
    private static final String NOT_SENT = "[{\"message\":\"发送失败\"}]";

    private static final JSONObject seed = RadioServer.seed("community");
    static final List<JSONObject> communities = list(seed.getJSONArray("communities"));
    static final List<JSONObject> events = list(seed.getJSONArray("events"));
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> favs = new HashMap<>();
    private final Map<String, Set<String>> joined = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId = 1000;

    Community() {
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            String content = m.getString("content");
            if ("3".equals(m.getString("msgType"))) {
                // a seeded voice clip (a two-second tone) is kept and served as an uploaded one
                content = keep(lastId + 1, content, Programs.wav(content));
            }
            store(m.getString("type"), m.getString("id"), m.getString("userID"), m.getString("msgType"),
                    content, m.getString("duration"), null, m.getString("createTime"));
        }
        for (String key : seed.getJSONObject("follows").keySet()) {
            favs.put(key, new HashSet<>(seed.getJSONObject("follows").getJSONArray(key).toJavaList(String.class)));
        }
    }

    @Override
    public synchronized Object answer(String fn, Map<String, String> q) {
        switch (fn) {
            case "getNodeInfo":
                if (has(q, "bbsID")) {
                    return filter(communities, "BBSID", q.get("bbsID"));
                }
                if (!"1".equals(q.get("isBBS")) && !q.containsKey("orderByFav")) {
                    return null;
                }
                List<JSONObject> found = filter(filter(communities, "type.ID", q.get("typeID")), "channelID",
                        q.get("channelID"));
                return page(byFav(found, q.get("orderByFav")), q.get("pageSize"), q.get("currentPage"));
            case "getRecommendNodeInfo":
                if (!"210".equals(q.get("attr"))) {
                    return null;
                }
                List<JSONObject> recommended = new ArrayList<>();
                for (Object id : seed.getJSONArray("recommendAttr210")) {
                    recommended.addAll(filter(communities, "BBSID", (String) id));
                }
                return page(byFav(recommended, q.get("orderByFav")), q.get("pageSize"), q.get("currentPage"));
            case "getRecommend":
                if (!"200".equals(q.get("attr"))) {
                    return null;
                }
                List<JSONObject> banner = new ArrayList<>();
                for (Object id : seed.getJSONArray("recommendAttr200")) {
                    banner.addAll(filter(events, "activeID", (String) id));
                }
                return banner;
            case "getActive":
                if (has(q, "activeID")) {
                    return filter(events, "activeID", q.get("activeID"));
                }
                List<JSONObject> active = filter(filter(events, "bbsID", q.get("bbsID")), "channelID", q.get("channelID"));
                if ("1".equals(q.get("time")) || "2".equals(q.get("time"))) {
                    active = filter(active, "lifetime", q.get("time"));
                }
                return page(active, q.get("size"), q.get("page"));
            case "addFav":
            case "delFav":
                return fav(fn.equals("addFav"), q);
            case "pathInActive":
                return join(q);
            case "mybbs":
                return followed(communities, "BBSID", q.get("userID") + "/1");
            case "myactive":
                return followed(events, "activeID", q.get("userID") + "/3");
            case "phoneGetMessages.jspx":
                return "1".equals(q.get("type")) || "2".equals(q.get("type")) ? board(q) : null;
            case "phoneSendMessage.jspx":
                return "1".equals(q.get("type")) || "2".equals(q.get("type")) ? send(q) : null;
            case "upload.jspx":
                return files.get(q.get("file"));
            default:
                return null;
        }
    }

    private Object fav(boolean add, Map<String, String> q) {
        String type = q.get("type");
        List<JSONObject> target = "1".equals(type) ? filter(communities, "BBSID", q.get("ID"))
                : "3".equals(type) ? filter(events, "activeID", q.get("ID")) : null;
        if (target == null) {
            return null;
        }
        JSONObject status = new JSONObject();
        if (!has(q, "userID") || target.isEmpty()) {
            status.put("status", "0");
        } else {
            Set<String> mine = favs.computeIfAbsent(q.get("userID") + "/" + type, k -> new HashSet<>());
            boolean changed = add ? mine.add(q.get("ID")) : mine.remove(q.get("ID"));
            JSONObject item = target.get(0);
            if (changed && item.containsKey("BBSFavCount")) {
                item.put("BBSFavCount", String.valueOf(item.getIntValue("BBSFavCount") + (add ? 1 : -1)));
            }
            status.put("status", "1");
        }
        JSONArray answer = new JSONArray();
        answer.add(status);
        return answer;
    }

    /** The items whose key the user's follows (userID/type) hold, in list order. */
    private List<JSONObject> followed(List<JSONObject> items, String key, String follows) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if (favs.getOrDefault(follows, Set.of()).contains(item.getString(key))) {
                found.add(item);
            }
        }
        return found;
    }

    /** Joins the event activeID names, if given; answers the events the user has joined, or the refusal. */
    private Object join(Map<String, String> q) {
        List<JSONObject> event = filter(events, "activeID", q.get("activeID"));
        String refusal = !has(q, "activeID") ? null : !has(q, "userID") ? "请先登录" : event.isEmpty() ? "活动不存在"
                : "2".equals(event.get(0).getString("lifetime")) ? "活动已结束" : null;
        JSONArray answer = new JSONArray();
        if (refusal != null) {
            JSONObject message = new JSONObject();
            message.put("message", refusal);
            answer.add(message);
            return answer;
        }
        Set<String> mine = joined.computeIfAbsent(q.get("userID"), k -> new HashSet<>());
        if (has(q, "activeID")) {
            mine.add(q.get("activeID"));
        }
        for (JSONObject e : events) {
            if (mine.contains(e.getString("activeID"))) {
                answer.add(e);
            }
        }
        return answer;
    }

    private Object board(Map<String, String> q) {
        List<JSONObject> posts = posts(q.get("type"), q.get("id"));
        int size = number(q.get("size"), 20);
        List<JSONObject> shown;
        if (has(q, "startID")) {
            shown = new ArrayList<>();
            for (JSONObject m : posts) {
                if (m.getIntValue("commentId") < number(q.get("startID"), 0) && shown.size() < size) {
                    shown.add(m);
                }
            }
        } else {
            shown = page(posts, String.valueOf(size), q.get("currentPage"));
        }
        JSONObject answer = new JSONObject();
        answer.put("msgList", shown);
        answer.put("msgTotalNum", String.valueOf(posts.size()));
        answer.put("silenced", String.valueOf(Account.silenced(q.get("userID"))));
        List<JSONObject> community = "2".equals(q.get("type")) ? filter(communities, "BBSID", q.get("id")) : null;
        answer.put("closeCommunity", community == null || community.isEmpty() ? "0"
                : community.get(0).getString("closeCommunity"));
        answer.put("needCheck", community == null || community.isEmpty() ? "0"
                : community.get(0).getString("needCheck"));
        return answer;
    }

    private String send(Map<String, String> q) {
        String type = q.get("type");
        String msgType = q.get("msgType");
        boolean open = "1".equals(type) ? !filter(events, "activeID", q.get("id")).isEmpty()
                : !filter(filter(communities, "BBSID", q.get("id")), "closeCommunity", "0").isEmpty();
        if (!has(q, "userID") || !open || Account.silenced(q.get("userID"))) {
            return NOT_SENT;
        }
        JSONObject replyTo = null;
        if (has(q, "replyId")) {
            for (JSONObject m : posts(type, q.get("id"))) {
                if (m.getString("commentId").equals(q.get("replyId"))) {
                    replyTo = m;
                }
            }
            if (replyTo == null) {
                return NOT_SENT;
            }
        }
        String content = q.get("content") == null ? "" : q.get("content").trim();
        String duration = null;
        if ("2".equals(msgType) || "3".equals(msgType)) {
            List<String> urls = unzip(q.get("file"), lastId + 1);
            if (urls.isEmpty()) {
                return NOT_SENT;
            }
            content = String.join(",", urls);
            if ("3".equals(msgType)) {
                // the clip's length: a second of AAC at 64 kbit/s is about 8 KB
                duration = String.valueOf(Math.max(1, files.get(urls.get(0).split("file=")[1]).length / 8000));
            }
        } else if (content.isEmpty()) {
            return NOT_SENT;
        }
        store(type, q.get("id"), q.get("userID"), msgType, content, duration, replyTo,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return SENT;
    }

    /** Keeps each file of the uploaded zip; answers their URLs in order. */
    private List<String> unzip(String zip, int id) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : RadioServer.unzip(zip).entrySet()) {
            urls.add(keep(id, f.getKey(), f.getValue()));
        }
        return urls;
    }

    /** Keeps a file of post id; answers its URL. */
    private String keep(int id, String name, byte[] bytes) {
        String key = id + "-" + name;
        files.put(key, bytes);
        return BBS + "upload.jspx?file=" + key;
    }

    private void store(String type, String id, String userID, String msgType, String content, String duration,
                       JSONObject replyTo, String time) {
        JSONObject user = Account.users.get(userID);
        JSONObject m = new JSONObject();
        m.put("type", type);
        m.put("boardId", id);
        m.put("commentId", String.valueOf(++lastId));
        m.put("commentType", msgType);
        m.put("commentContent", content);
        m.put("thumbImages", "2".equals(msgType) ? content : null);
        m.put("duration", duration);
        m.put("createTime", time);
        m.put("commentUserId", userID);
        m.put("commentUserNickname", user == null ? "用户" + userID : user.getString("username"));
        m.put("commentUserImg", user == null ? null : user.getString("photo"));
        if (replyTo != null) {
            m.put("replyCommentId", replyTo.getString("commentId"));
            m.put("replyCommentType", replyTo.getString("commentType"));
            m.put("replyCommentContent", replyTo.getString("commentContent"));
            m.put("replyThumbImages", replyTo.getString("thumbImages"));
            m.put("replyDuration", replyTo.getString("duration"));
            m.put("replyCreateTime", replyTo.getString("createTime"));
            m.put("replyCommentUserId", replyTo.getString("commentUserId"));
            m.put("replyCommentUserNickname", replyTo.getString("commentUserNickname"));
            m.put("replyCommentUserImg", replyTo.getString("commentUserImg"));
        }
        messages.add(m);
    }

    /** A board's posts, newest first. */
    private List<JSONObject> posts(String type, String id) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.getString("type").equals(type) && m.getString("boardId").equals(id)) {
                posts.add(0, m);
            }
        }
        return posts;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array) {
            list.add((JSONObject) o);
        }
        return list;
    }

    /** The items whose key (a dotted path) equals value; all of them when value is empty. */
    private static List<JSONObject> filter(List<JSONObject> items, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            Object v = item;
            for (String k : key.split("\\.")) {
                v = v instanceof JSONObject ? ((JSONObject) v).get(k) : null;
            }
            if (value == null || value.isEmpty() || value.equals(String.valueOf(v))) {
                found.add(item);
            }
        }
        return found;
    }

    private static List<JSONObject> byFav(List<JSONObject> items, String orderByFav) {
        List<JSONObject> sorted = new ArrayList<>(items);
        if ("1".equals(orderByFav)) {
            sorted.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("BBSFavCount")).reversed());
        }
        return sorted;
    }

    /** One page (pages count from 1; 0 is the first page too). */
    private static List<JSONObject> page(List<JSONObject> items, String size, String page) {
        int n = number(size, 20);
        int from = (Math.max(1, number(page, 1)) - 1) * n;
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + n, items.size())));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean has(Map<String, String> q, String key) {
        return q.get(key) != null && !q.get(key).trim().isEmpty();
    }
}
