package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The server's part for the main screen and its home tabs: the recommendation lists (the recommended
 * channels are LiveRadio's, which answers the stations, channels and programmes; the programmes of a
 * type are Programs' columns), the discovery types, push items and the app's versions (and the
 * update APK). Data from stubs/seed-home.json.
 */
public class Home implements RadioServer.Area {

    private static final String IMG = "http://app.radio.example/bvradio_app/service/downloadResourceService?type=1&downloadUrl=";
    static final JSONObject SEED = RadioServer.seed("home");
    /** The app versions released, oldest first; release() adds one. */
    private static final JSONArray VERSIONS = SEED.getJSONArray("appVersions");

    /** Releases a new app version: the next version check answers it. */
    public static synchronized void release(String verCode, String verName, String content, String updateType) {
        JSONObject v = new JSONObject(true);
        v.put("verCode", verCode);
        v.put("verName", verName);
        v.put("content", content);
        v.put("updateType", updateType);
        v.put("path", "bvradio_app/apk/jiting-" + verName + ".apk");
        v.put("shopUrl", VERSIONS.getJSONObject(0).getString("shopUrl"));
        VERSIONS.add(v);
    }

    /** Takes a released version back. */
    public static synchronized void withdraw(String verName) {
        for (int i = VERSIONS.size() - 1; i >= 0; i--) {
            if (VERSIONS.getJSONObject(i).getString("verName").equals(verName)) {
                VERSIONS.remove(i);
            }
        }
    }

    /** The content served for a released version's APK. */
    public static String apk(String verName) {
        return "JiTing APK " + verName;
    }

    @Override
    public Object answer(String fn, Map<String, String> q) {
        switch (fn) {
            case "getRecommend": {
                JSONArray list = SEED.getJSONObject("recommend").getJSONArray(q.get("attr"));
                return list == null ? null : images(list);
            }
            case "getRecommendLiveInfo": {
                JSONArray out = new JSONArray();
                for (String id : SEED.getJSONArray("liveRecommend").toJavaList(String.class)) {
                    JSONObject channel = LiveRadio.channel(id);
                    if (channel != null) {
                        out.add(channel);
                    }
                }
                return out;
            }
            case "getNodeInfoRecommend":
                return nodesOfType(q.get("typeID"), q.get("pageSize"));
            case "getJPushRecommend": {
                JSONArray list = SEED.getJSONObject("pushes").getJSONArray(q.get("JWZTID"));
                return list == null ? new JSONArray() : images(list);
            }
            case "getType":
                return SEED.getJSONArray("types");
            case "getAppUpdate":
                return newestVersion();
            default:
                if (fn.startsWith("jiting-") && fn.endsWith(".apk")) {
                    String verName = fn.substring("jiting-".length(), fn.length() - ".apk".length());
                    for (int i = 0; i < VERSIONS.size(); i++) {
                        if (verName.equals(VERSIONS.getJSONObject(i).getString("verName"))) {
                            return apk(verName);
                        }
                    }
                }
                return null;
        }
    }

    /** Copies of the items with their picture names turned into image addresses. */
    private static JSONArray images(JSONArray list) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = (JSONObject) list.getJSONObject(i).clone();
            for (String k : new String[]{"pic", "nodePic"}) {
                if (item.containsKey(k)) {
                    item.put(k, IMG + item.getString(k));
                    item.putIfAbsent(k + "2", item.getString(k));
                }
            }
            out.add(item);
        }
        return out;
    }

    /** The programmes (Programs' columns) of one type, as recommendation items, at most pageSize of them. */
    private static JSONArray nodesOfType(String typeID, String pageSize) {
        JSONArray out = new JSONArray();
        int max = pageSize == null ? Integer.MAX_VALUE : Integer.parseInt(pageSize);
        for (JSONObject n : Programs.columns()) {
            if (out.size() < max && n.getString("typeID").equals(typeID)) {
                JSONObject r = new JSONObject(true);
                r.put("ID", n.getString("nodeID"));
                r.put("type", "3");
                r.put("title", n.getString("name"));
                r.put("node_name", n.getString("actor"));
                r.put("pic", IMG + n.getString("nodePic"));
                r.put("pic2", n.getString("nodePic2"));
                out.add(r);
            }
        }
        return out;
    }

    private static synchronized JSONArray newestVersion() {
        JSONObject newest = null;
        for (int i = 0; i < VERSIONS.size(); i++) {
            JSONObject v = VERSIONS.getJSONObject(i);
            if (newest == null || v.getIntValue("verCode") > newest.getIntValue("verCode")) {
                newest = v;
            }
        }
        JSONArray out = new JSONArray();
        out.add(newest);
        return out;
    }
}
