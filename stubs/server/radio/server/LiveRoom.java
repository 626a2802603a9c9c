package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's part for interactive live rooms and their chat (the bbs host's bvRadioILive path):
 * entering a room (phoneLiveLogin.jspx), sending to its chat (phoneSendMessage.jspx) and reading
 * its messages (phoneGetMessage.jspx). Rooms and their first messages come from
 * stubs/seed-liveroom.json; who entered which room and what was sent are kept in memory.
 */
class LiveRoom implements RadioServer.Area {

    private static final String IMG =
            "http://app.radio.example/bvradio_app/service/downloadResourceService?type=1&downloadUrl=";

    private final Map<String, JSONObject> rooms = new HashMap<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    /** Room logins: "userId|liveId" to the viewer as it entered (name, picture, level). */
    private final Map<String, JSONObject> viewers = new HashMap<>();
    private String onAir;
    private long lastId;
    private int tokens;

    private synchronized void load() {
        if (onAir != null) {
            return;
        }
        JSONObject seed = RadioServer.seed("liveroom");
        onAir = seed.getString("onAir");
        for (Object o : seed.getJSONArray("rooms")) {
            JSONObject room = (JSONObject) o;
            List<JSONObject> list = new ArrayList<>();
            for (Object m : room.getJSONArray("messages")) {
                JSONObject msg = (JSONObject) m;
                msg.put("senderImage", image(msg.getString("senderImage")));
                msg.put("update", "0");
                msg.put("deleted", "0");
                lastId = Math.max(lastId, msg.getLongValue("msgId"));
                list.add(msg);
            }
            room.remove("messages");
            for (String k : new ArrayList<>(room.keySet())) {
                if (k.endsWith("Image")) {
                    room.put(k, image(room.getString(k)));
                }
            }
            rooms.put(room.getString("liveId"), room);
            messages.put(room.getString("liveId"), list);
        }
    }

    private static String image(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : IMG + name;
    }

    @Override
    public synchronized Object answer(String fn, Map<String, String> q) {
        if (!q.containsKey("liveId")) {
            return null;
        }
        load();
        switch (fn) {
            case "phoneLiveLogin.jspx":
                return login(q);
            case "phoneSendMessage.jspx":
                return send(q);
            case "phoneGetMessage.jspx":
                return history(q);
            default:
                return null;
        }
    }

    /** Enters a room: the room and a session token; a room id the app does not name is the room on air. */
    private Object login(Map<String, String> q) {
        String liveId = q.get("liveId");
        if (liveId.isEmpty() || liveId.equals("null")) {
            liveId = onAir;
        }
        JSONObject room = rooms.get(liveId);
        if (room == null) {
            return null;
        }
        JSONObject data = (JSONObject) room.clone();
        if (room.containsKey("startsInMinutes")) {
            data.remove("startsInMinutes");
            data.put("liveStartTime", time(System.currentTimeMillis() + room.getLongValue("startsInMinutes") * 60000));
        }
        JSONObject viewer = new JSONObject();
        viewer.put("name", q.get("username"));
        viewer.put("image", q.get("userThumbImg"));
        viewer.put("level", String.valueOf(q.get("level")).matches("\\d+") ? q.get("level") : "0");
        viewers.put(q.get("userId") + "|" + liveId, viewer);
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        answer.put("token", "lt" + (++tokens));
        return answer;
    }

    /**
     * A signed-in viewer ("u_" id) adds a chat message: as it entered the room or, when it entered
     * under a guest id and signed in after, as Account's user of that id (name, picture, level). The
     * answer carries the stored message. Anything else is refused and stores nothing.
     */
    private Object send(Map<String, String> q) {
        String liveId = q.get("liveId");
        String userId = String.valueOf(q.get("userId"));
        JSONObject viewer = viewers.get(userId + "|" + liveId);
        JSONObject user = Account.users.get(userId.replaceFirst("^u_", ""));
        if (viewer == null && userId.startsWith("u_") && user != null) {
            viewer = new JSONObject();
            viewer.put("name", user.getString("username"));
            viewer.put("image", user.getString("photo"));
            viewer.put("level", user.getString("level"));
        }
        String content = q.get("content") == null ? "" : q.get("content").trim();
        JSONObject answer = new JSONObject();
        if (!messages.containsKey(liveId) || !userId.startsWith("u_") || viewer == null) {
            answer.put("code", "1");
            answer.put("msg", "请先登录并进入直播间");
            answer.put("data", "");
            return answer;
        }
        if (content.isEmpty()) {
            answer.put("code", "2");
            answer.put("msg", "发送内容不能为空");
            answer.put("data", "");
            return answer;
        }
        JSONObject msg = new JSONObject(true);
        msg.put("msgId", String.valueOf(++lastId));
        msg.put("liveMsgType", "2");
        msg.put("msgType", "1");
        msg.put("content", q.get("content"));
        msg.put("fontColor", "#333333");
        msg.put("createTime", time(System.currentTimeMillis()));
        msg.put("senderName", viewer.getString("name"));
        msg.put("senderImage", viewer.getString("image"));
        msg.put("senderLevel", viewer.getString("level"));
        msg.put("update", "0");
        msg.put("deleted", "0");
        messages.get(liveId).add(msg);
        answer.put("code", "0");
        answer.put("data", msg);
        return answer;
    }

    /**
     * A room's messages. liveMsgType 0 (the message service): every kind newer than startId, oldest
     * first, or the latest page when startId is empty. liveMsgType 1 (host posts) or 2 (chat): that
     * kind older than startId, newest first, a page back in the history.
     */
    private Object history(Map<String, String> q) {
        List<JSONObject> all = messages.get(q.get("liveId"));
        if (all == null) {
            return null;
        }
        String type = String.valueOf(q.get("liveMsgType"));
        String start = q.get("startId") == null ? "" : q.get("startId").trim();
        int size = q.get("size") != null && q.get("size").matches("\\d+") ? Integer.parseInt(q.get("size")) : 20;
        List<JSONObject> page = new ArrayList<>();
        if (type.equals("0")) {
            for (JSONObject m : all) {
                if (start.isEmpty() || m.getLongValue("msgId") > Long.parseLong(start)) {
                    page.add(m);
                }
            }
            if (page.size() > size) {
                page = new ArrayList<>(start.isEmpty() ? page.subList(page.size() - size, page.size())
                        : page.subList(0, size));
            }
        } else {
            for (int i = all.size() - 1; i >= 0 && page.size() < size; i--) {
                JSONObject m = all.get(i);
                if (m.getString("liveMsgType").equals(type)
                        && (start.isEmpty() || m.getLongValue("msgId") < Long.parseLong(start))) {
                    page.add(m);
                }
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("data", new JSONArray(new ArrayList<Object>(page)));
        return answer;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
