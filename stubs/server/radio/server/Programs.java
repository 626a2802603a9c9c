package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's part for on-demand columns and their episodes (stubs/seed-programs.json), the
 * episodes users follow (addFav/delFav type 4, kept per user) and the episodes' audio, which the
 * player streams (playURL) and downloads fetch (downURL, functionName=downloadFile).
 */
public class Programs implements RadioServer.Area {

    static final String BASE = "http://app.radio.example/bvradio_app/";
    private static final Pattern MEDIA = Pattern.compile("(\\d+)\\.wav");
    /** Followed episode ids (fileID) by userID. */
    private static final Map<String, Set<String>> FAVOURITES = new ConcurrentHashMap<>();

    private static final JSONObject seed = RadioServer.seed("programs");

    /** The episodes the user follows, in the order followed. */
    public static Set<String> favourites(String userID) {
        Set<String> s = FAVOURITES.get(userID);
        return s == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(s);
    }

    /** The episodes the user follows as the favourites list shows them, with their column's name and picture. */
    static JSONArray followed(String userID) {
        JSONArray out = new JSONArray();
        for (String fileID : favourites(userID)) {
            for (JSONObject c : columns()) {
                for (Object e : c.getJSONArray("episodes")) {
                    if (((JSONObject) e).getString("fileID").equals(fileID)) {
                        JSONObject o = episode((JSONObject) e);
                        o.put("nodeName", c.getString("name"));
                        o.put("nodePic2", c.getString("nodePic2"));
                        out.add(o);
                    }
                }
            }
        }
        return out;
    }

    @Override
    public Object answer(String fn, Map<String, String> q) {
        Matcher media = MEDIA.matcher(fn);
        if (media.matches()) {
            return audio(media.group(1));
        }
        switch (fn) {
            case "getNodeInfo":
                return nodeInfo(q);
            case "getVod":
                return vod(q);
            case "addFav":
            case "delFav":
                // episodes of other parts' lists are theirs
                return "4".equals(q.get("type")) && episodeOf(q.get("ID")) != null
                        ? fav(fn.equals("addFav"), q.get("userID"), q.get("ID")) : null;
            case "downloadFile":
                return audio(q.get("fileID"));
            default:
                return null;
        }
    }

    /** Columns of a type (Url_find_twos) or the column of a node (Url_find_FromRecommendThree, recommendToProgramListUrl). */
    private Object nodeInfo(Map<String, String> q) {
        if (q.containsKey("isBBS") || q.containsKey("actorID") || q.containsKey("bbsID") || q.containsKey("channelID")) {
            return null;
        }
        String typeID = q.get("typeID");
        String nodeID = q.get("nodeID");
        if (typeID == null && nodeID == null) {
            return null;
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : columns()) {
            if (typeID != null ? typeID.equals(c.getString("typeID")) : nodeID.equals(c.getString("nodeID"))) {
                out.add(column(c));
            }
        }
        return out;
    }

    /** A column as the app's FindListBean reads it: without its episodes, with their count and its type (Home's discovery type). */
    static JSONObject column(JSONObject c) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<String, Object>(c));
        o.remove("episodes");
        o.put("audioCount", String.valueOf(c.getJSONArray("episodes").size()));
        for (Object t : Home.SEED.getJSONArray("types")) {
            if (((JSONObject) t).getString("typeID").equals(c.getString("typeID"))) {
                o.put("type", new JSONObject().fluentPut("ID", c.getString("typeID")).fluentPut("name", ((JSONObject) t).getString("name")));
            }
        }
        return o;
    }

    /** [{"vod": episodes}]: one page (size, page from 1) of a column, or the one episode fileID names. */
    private Object vod(Map<String, String> q) {
        JSONObject c = columnOf(q.get("nodeID"));
        JSONArray vod = new JSONArray();
        if (c != null) {
            JSONArray eps = c.getJSONArray("episodes");
            String fileID = q.get("fileID");
            int size = fileID != null ? eps.size() : number(q.get("size"), 20);
            int from = fileID != null ? 0 : (Math.max(number(q.get("page"), 1), 1) - 1) * size;
            for (int i = from; i < eps.size() && i < from + size; i++) {
                JSONObject e = eps.getJSONObject(i);
                if (fileID == null || fileID.equals(e.getString("fileID"))) {
                    vod.add(episode(e));
                }
            }
        }
        JSONObject page = new JSONObject();
        page.put("vod", vod);
        JSONArray out = new JSONArray();
        out.add(page);
        return out;
    }

    private static JSONObject episode(JSONObject e) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<String, Object>(e));
        o.remove("missing");
        o.put("playURL", BASE + "media/" + e.getString("fileID") + ".wav");
        o.put("downURL", BASE + "service/cms?functionName=downloadFile&fileID=" + e.getString("fileID"));
        return o;
    }

    /** [{"status": "1"}] when the follow changed; "0" for an unknown user or episode, or nothing to change. */
    private Object fav(boolean add, String userID, String fileID) {
        boolean done = false;
        if (userID != null && !userID.isEmpty() && !"null".equals(userID) && episodeOf(fileID) != null) {
            Set<String> s = FAVOURITES.computeIfAbsent(userID, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
            done = add ? s.add(fileID) : s.remove(fileID);
        }
        JSONObject status = new JSONObject();
        status.put("status", done ? "1" : "0");
        JSONArray out = new JSONArray();
        out.add(status);
        return out;
    }

    /** The episode's audio, a short WAV; null (404) for an unknown episode or one whose file is gone. */
    private Object audio(String fileID) {
        JSONObject e = episodeOf(fileID);
        if (e == null || e.getBooleanValue("missing")) {
            return null;
        }
        return new Media(wav(fileID));
    }

    static Iterable<JSONObject> columns() {
        return seed.getJSONArray("columns").toJavaList(JSONObject.class);
    }

    private JSONObject columnOf(String nodeID) {
        for (JSONObject c : columns()) {
            if (c.getString("nodeID").equals(nodeID)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject episodeOf(String fileID) {
        for (JSONObject c : columns()) {
            for (Object e : c.getJSONArray("episodes")) {
                if (((JSONObject) e).getString("fileID").equals(fileID)) {
                    return (JSONObject) e;
                }
            }
        }
        return null;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Two seconds of a tone (8 kHz, 16-bit mono PCM) whose pitch follows the episode id. */
    static byte[] wav(String fileID) {
        int rate = 8000, samples = rate * 2;
        double hz = 220 + Math.floorMod(fileID.hashCode(), 440);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    /** An audio file sent as a slow link would, so a download shows progress; a "Range: bytes=N-" resumes it. */
    static class Media implements RadioServer.Raw {
        final byte[] bytes;

        Media(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void send(HttpExchange ex) throws IOException {
            int from = 0;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-")) {
                from = Integer.parseInt(range.substring(6, range.length() - 1));
            }
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (from >= bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            if (from > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            }
            ex.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                for (int i = from; i < bytes.length; i += 2048) {
                    os.write(bytes, i, Math.min(2048, bytes.length - i));
                    os.flush();
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (IOException e) {
                // the app stopped reading (a paused download)
            }
        }
    }
}
