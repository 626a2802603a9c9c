package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's part for the mine tab: app update, feedback, my and system messages, private
 * letters, favourite programmes (Programs' follows), and the credit and points-mall pages. Users
 * are Account's; followed communities and events are Community's.
 */
public class Mine implements RadioServer.Area {

    private static final JSONObject seed = RadioServer.seed("mine");
    private static final String UPLOAD = "http://bbs.radio.example:81/bvRadioBBS/upload/";
    private static final int MY_MESSAGE_PAGE = 10;

    /** Feedback received, oldest first: content and phone number. */
    private static final List<String[]> feedback = new ArrayList<>();
    /** Private letters of every (user, column) pair, oldest first. */
    private static final List<JSONObject> letters = new ArrayList<>();
    /** Files sent with letters (photos, voice clips), by their upload name. */
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static int nextMessageId = 1000;

    static {
        for (Object o : seed.getJSONArray("letters")) {
            JSONObject l = (JSONObject) ((JSONObject) o).clone();
            l.put("messageId", String.valueOf(nextMessageId++));
            letters.add(l);
        }
        // the seed's favourite programmes are Programs' episodes, followed as the app follows one
        JSONObject favourites = seed.getJSONObject("favouriteProgrammes");
        for (String user : favourites.keySet()) {
            for (String fileID : favourites.getJSONArray(user).toJavaList(String.class)) {
                new Programs().answer("addFav", Map.of("type", "4", "userID", user, "ID", fileID));
            }
        }
    }

    @Override
    public Object answer(String fn, Map<String, String> q) {
        switch (fn) {
            case "feedback":
                return feedback(q);
            case "phoneGetMyMessages.jspx":
                return myMessages(q);
            case "getSystemMessage":
                return systemMessages(q);
            case "phoneGetPrivateDialogs.jspx":
                return dialogs(q.get("userID"));
            case "phoneGetMessages.jspx":
                return "3".equals(q.get("type")) ? letters(q) : null;
            case "phoneSendMessage.jspx":
                return "3".equals(q.get("type")) ? sendLetter(q) : null;
            case "myVod":
                return user(q.get("userID")) == null ? new JSONArray() : Programs.followed(q.get("userID"));
            case "v_info.jspx":
                return creditPage(q.get("userId"));
            case "v_shop.jspx":
                return mallPage(q.get("userId"));
            default:
                if (uploads.containsKey(fn)) {
                    return uploads.get(fn);
                }
                return null;
        }
    }

    /** Account's user as this part's pages read it (name, photo, points, silenced "true"/"false"), or null. */
    private static JSONObject user(String userID) {
        JSONObject u = userID == null ? null : Account.users.get(userID);
        if (u == null) {
            return null;
        }
        JSONObject user = new JSONObject();
        user.put("name", u.getString("username"));
        user.put("photo", u.getString("photo"));
        user.put("points", u.getIntValue("point"));
        user.put("silenced", String.valueOf(Account.silenced(userID)));
        return user;
    }

    private static JSONArray status(boolean done) {
        JSONObject s = new JSONObject();
        s.put("status", done ? "1" : "0");
        return new JSONArray(Arrays.asList(s));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- feedback

    private static JSONArray feedback(Map<String, String> q) {
        String content = q.get("content");
        if (content == null || content.trim().isEmpty()) {
            return status(false);
        }
        synchronized (feedback) {
            feedback.add(new String[]{content, q.get("phonenumber")});
        }
        return status(true);
    }

    /** The last feedback kept: content and phone number. */
    public static String[] lastFeedback() {
        synchronized (feedback) {
            return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
        }
    }

    // ---- messages

    /** The user's messages, newest first, a page at a time from before startID. */
    private static JSONArray myMessages(Map<String, String> q) {
        String start = q.get("startID");
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : seed.getJSONArray("myMessages")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("userID").equals(q.get("userID"))
                    && (start == null || start.isEmpty() || m.getIntValue("commentId") < Integer.parseInt(start))) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("commentId")).reversed());
        return new JSONArray(new ArrayList<>(mine.subList(0, Math.min(MY_MESSAGE_PAGE, mine.size()))));
    }

    /** Messages for everyone and for the user, newest first, size of them from before startID. */
    private static JSONArray systemMessages(Map<String, String> q) {
        String userID = q.get("userID");
        int start = parse(q.get("startID"), 0);
        int size = parse(q.get("size"), 20);
        List<JSONObject> found = new ArrayList<>();
        if (user(userID) != null) {
            for (Object o : seed.getJSONArray("systemMessages")) {
                JSONObject m = (JSONObject) o;
                String to = m.getString("userID");
                if ((to.isEmpty() || to.equals(userID)) && (start == 0 || m.getIntValue("id") < start)) {
                    found.add(m);
                }
            }
        }
        found.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("id")).reversed());
        return new JSONArray(new ArrayList<>(found.subList(0, Math.min(size, found.size()))));
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- private letters

    private static JSONObject column(String id) {
        for (Object o : seed.getJSONArray("columns")) {
            if (((JSONObject) o).getString("communityId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static List<JSONObject> dialog(String userID, String columnId) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (letters) {
            for (JSONObject l : letters) {
                if (l.getString("userID").equals(userID) && l.getString("communityId").equals(columnId)) {
                    found.add(l);
                }
            }
        }
        return found;
    }

    /** One row per column the user has letters with, the latest letter first. */
    private static JSONArray dialogs(String userID) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : seed.getJSONArray("columns")) {
            JSONObject c = (JSONObject) o;
            List<JSONObject> d = dialog(userID, c.getString("communityId"));
            if (d.isEmpty()) {
                continue;
            }
            JSONObject last = d.get(d.size() - 1);
            JSONObject row = new JSONObject(new LinkedHashMap<>());
            row.put("communityId", c.getString("communityId"));
            row.put("columnName", c.getString("columnName"));
            row.put("columnImage", c.getString("columnImage"));
            row.put("lastMsgType", last.getString("msgType"));
            row.put("lastMsgContent", last.getString("msgContent"));
            row.put("lastSendTime", last.getString("sendTime"));
            row.put("duration", last.getString("duration"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString("lastSendTime")).reversed());
        return new JSONArray(new ArrayList<>(rows));
    }

    /**
     * One dialog, newest first, pageSize letters: of page currentPage (from 1), or, when currentPage
     * is the messageId of one of its letters (as the app asks for more), of those before it.
     */
    private static JSONObject letters(Map<String, String> q) {
        String userID = q.get("userID");
        JSONObject user = user(userID);
        JSONObject column = column(q.get("id"));
        List<JSONObject> d = user == null || column == null ? new ArrayList<>() : dialog(userID, q.get("id"));
        int size = parse(q.get("pageSize"), 20);
        int page = Math.max(1, parse(q.get("currentPage"), 1));
        int from = d.size() - 1 - (page - 1) * size;
        for (int i = 0; i < d.size(); i++) {
            if (d.get(i).getString("messageId").equals(q.get("currentPage"))) {
                from = i - 1;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = from; i >= 0 && list.size() < size; i--) {
            JSONObject l = d.get(i);
            JSONObject m = new JSONObject(new LinkedHashMap<>());
            boolean self = l.getBooleanValue("fromUser");
            m.put("messageId", l.getString("messageId"));
            m.put("msgType", l.getString("msgType"));
            m.put("msgContent", l.getString("msgContent"));
            m.put("thumbImages", l.getString("thumbImages"));
            m.put("duration", l.getString("duration"));
            m.put("sendTime", l.getString("sendTime"));
            m.put("isSelf", self ? "1" : "0");
            m.put("senderName", self ? user.getString("name") : column.getString("host"));
            m.put("senderImg", self ? user.getString("photo") : column.getString("columnImage"));
            list.add(m);
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("msgTotalNum", String.valueOf(d.size()));
        answer.put("silenced", user == null ? "true" : user.getString("silenced"));
        answer.put("closeCommunity", column == null ? "1" : column.getString("closeCommunity"));
        answer.put("needCheck", column == null ? "0" : column.getString("needCheck"));
        answer.put("msgList", list);
        return answer;
    }

    /**
     * Keeps a letter from the user to a column: text (msgType 1), photos (2) or a voice clip (3), both
     * zipped. A column that checks letters first (needCheck) holds it: it is not listed.
     */
    private static String sendLetter(Map<String, String> q) {
        String userID = q.get("userID");
        String columnId = q.get("id");
        String type = q.get("msgType");
        JSONObject user = user(userID);
        if (user == null || column(columnId) == null || !"false".equals(user.getString("silenced"))) {
            return "{\"status\":\"0\",\"message\":\"发送失败\"}";
        }
        JSONObject l = new JSONObject();
        l.put("userID", userID);
        l.put("communityId", columnId);
        l.put("fromUser", true);
        l.put("msgType", type);
        l.put("sendTime", now());
        synchronized (letters) {
            String id = String.valueOf(nextMessageId++);
            l.put("messageId", id);
            if ("1".equals(type)) {
                String content = q.get("content");
                if (content == null || content.trim().isEmpty()) {
                    return "{\"status\":\"0\",\"message\":\"发送失败\"}";
                }
                l.put("msgContent", content);
            } else if ("2".equals(type) || "3".equals(type)) {
                Map<String, byte[]> files = RadioServer.unzip(q.get("file"));
                if (files.isEmpty()) {
                    return "{\"status\":\"0\",\"message\":\"发送失败\"}";
                }
                List<String> urls = new ArrayList<>();
                int n = 0;
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    String name = "letter" + id + "_" + (n++) + "_" + f.getKey();
                    uploads.put(name, f.getValue());
                    urls.add(UPLOAD + name);
                }
                l.put("msgContent", String.join(",", urls));
                if ("2".equals(type)) {
                    // the photos are small: each is its own thumbnail
                    l.put("thumbImages", String.join(",", urls));
                } else {
                    // a second of AAC at 64 kbit/s is about 8 KB
                    l.put("duration", String.valueOf(Math.max(1, files.values().iterator().next().length / 8000)));
                }
            } else {
                return "{\"status\":\"0\",\"message\":\"发送失败\"}";
            }
            if (!"1".equals(column(columnId).getString("needCheck"))) {
                letters.add(l);
            }
        }
        return "{\"status\":\"1\",\"message\":\"发送成功\"}";
    }

    // ---- web pages

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String creditPage(String userId) {
        JSONObject user = user(userId);
        if (user == null) {
            return page("我的积分", "<p>请先登录</p>");
        }
        return page("我的积分", "<p class=\"name\">" + user.getString("name") + "</p><p class=\"points\">积分："
                + user.getIntValue("points") + "</p>");
    }

    private static String mallPage(String userId) {
        StringBuilder items = new StringBuilder("<ul>");
        for (Object o : seed.getJSONArray("mall")) {
            JSONObject g = (JSONObject) o;
            items.append("<li>").append(g.getString("name")).append("：").append(g.getIntValue("points")).append("积分</li>");
        }
        items.append("</ul>");
        JSONObject user = user(userId);
        if (user != null) {
            items.insert(0, "<p class=\"points\">可用积分：" + user.getIntValue("points") + "</p>");
        }
        return page("积分商城", items.toString());
    }
}
