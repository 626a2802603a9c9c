package radio.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;

/**
 * The server's part for stations, channels, programme lists and live play, from
 * stubs/seed-liveradio.json, the one source of them for every screen (the home tab's station grid
 * and recommended channels, the hosts' and events' channel filters, the live player): the stations
 * (getStation), each station's channels (getChannel by stationID, or by channelID: that one
 * channel), and one day's schedule that every channel runs, so that what is on air
 * (getCurrentProgram) and a day's programme list (getCurrentChannel) follow the clock: before now
 * "vod", now "live", later "unstart".
 */
class LiveRadio implements RadioServer.Area {

    private static final JSONObject SEED = RadioServer.seed("liveradio");
    private static final String BASE = "http://app.radio.example/";

    @Override
    public Object answer(String fn, Map<String, String> q) {
        switch (fn) {
            case "getStation":
                return SEED.getJSONArray("stations");
            case "getChannel":
                if (q.containsKey("stationID")) {
                    return channels(q.get("stationID"));
                }
                if (q.containsKey("channelID")) {
                    JSONObject channel = channel(q.get("channelID"));
                    return channel == null ? new JSONArray() : new JSONArray(java.util.Collections.singletonList(channel));
                }
                return null;
            case "getCurrentProgram":
                return nowOnAir(q.get("channelId"));
            case "getCurrentChannel":
                return day(q.get("channelId"), q.get("curdate"));
            default:
                return null;
        }
    }

    /** A station's channels (FrequencyBean), empty for an unknown station. */
    private static JSONArray channels(String stationID) {
        JSONArray out = new JSONArray();
        JSONArray seeded = stationID == null ? null : SEED.getJSONObject("channels").getJSONArray(stationID);
        if (seeded == null) {
            return out;
        }
        for (int i = 0; i < seeded.size(); i++) {
            out.add(bean(seeded.getJSONObject(i)));
        }
        return out;
    }

    /** One channel (FrequencyBean) by its id, null for an unknown channel: Home's recommended channels. */
    static JSONObject channel(String channelID) {
        String station = stationOf(channelID);
        return station == null ? null : bean(SEED.getJSONObject("channels").getJSONArray(station).getJSONObject(indexOf(channelID)));
    }

    private static JSONObject bean(JSONObject seeded) {
        JSONObject c = (JSONObject) seeded.clone();
        String id = c.getString("channelID");
        c.put("fullName", c.getString("name") + " " + c.getString("rateName"));
        c.put("channelPic", BASE + "bvradio_app/service/downloadResourceService?type=1&downloadUrl=" + c.getString("channelPic2"));
        c.put("playUrl", BASE + "live/" + id + ".m3u8");
        c.put("shareURL", BASE + "bvradio_app/page/live.html?channelID=" + id);
        return c;
    }

    private static String stationOf(String channelID) {
        JSONObject all = SEED.getJSONObject("channels");
        for (String station : all.keySet()) {
            for (Object c : all.getJSONArray(station)) {
                if (((JSONObject) c).getString("channelID").equals(channelID)) {
                    return station;
                }
            }
        }
        return null;
    }

    /** The channel's place in its station's list: it picks the programme names. */
    private static int indexOf(String channelID) {
        String station = stationOf(channelID);
        if (station == null) {
            return -1;
        }
        JSONArray list = SEED.getJSONObject("channels").getJSONArray(station);
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString("channelID").equals(channelID)) {
                return i;
            }
        }
        return -1;
    }

    /** Programme slot of the channel on a day, as RadioStationProgramBean. */
    private static JSONObject programme(String channelID, int channelIndex, int slot, LocalDate date) {
        JSONObject s = SEED.getJSONArray("day").getJSONObject(slot);
        JSONArray names = s.getJSONArray("names");
        JSONObject p = new JSONObject(true);
        p.put("id", String.valueOf(Integer.parseInt(channelID) * 100 + slot + 1));
        p.put("name", names.getString(channelIndex % names.size()));
        p.put("startTime", s.getString("start"));
        p.put("endTime", s.getString("end"));
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        String type;
        if (date.isBefore(today) || date.equals(today) && !now.isBefore(LocalTime.parse(s.getString("end")))) {
            type = "vod";
        } else if (date.isAfter(today) || now.isBefore(LocalTime.parse(s.getString("start")))) {
            type = "unstart";
        } else {
            type = "live";
        }
        p.put("type", type);
        p.put("canReplay", "vod".equals(type) ? s.getString("canReplay") : "0");
        p.put("m3U8", "vod".equals(type) ? BASE + "vod/" + channelID + "/" + date + "/" + p.getString("id") + ".m3u8" : "");
        return p;
    }

    /** getCurrentProgram: for each channel asked, in order, the programme on air now. */
    private static JSONArray nowOnAir(String channelIds) {
        JSONArray out = new JSONArray();
        if (channelIds == null) {
            return out;
        }
        LocalDate today = LocalDate.now();
        int slots = SEED.getJSONArray("day").size();
        for (String id : channelIds.split(",")) {
            int index = indexOf(id.trim());
            if (index < 0) {
                continue;
            }
            for (int slot = 0; slot < slots; slot++) {
                JSONObject p = programme(id.trim(), index, slot, today);
                if ("live".equals(p.getString("type")) || slot == slots - 1) {
                    JSONObject live = new JSONObject(true);
                    live.put("ID", p.getString("id"));
                    live.put("channelId", id.trim());
                    live.put("name", p.getString("name"));
                    live.put("startTime", p.getString("startTime"));
                    live.put("endTime", p.getString("endTime"));
                    live.put("start", today + " " + p.getString("startTime"));
                    live.put("end", today + " " + p.getString("endTime"));
                    out.add(live);
                    break;
                }
            }
        }
        return out;
    }

    /** getCurrentChannel: the channel's programmes on curdate (yyyy-MM-dd). */
    private static Object day(String channelID, String curdate) {
        int index = channelID == null ? -1 : indexOf(channelID);
        if (index < 0 || curdate == null) {
            return null;
        }
        LocalDate date;
        try {
            date = LocalDate.parse(curdate);
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
        JSONArray programmes = new JSONArray();
        for (int slot = 0; slot < SEED.getJSONArray("day").size(); slot++) {
            programmes.add(programme(channelID, index, slot, date));
        }
        JSONObject channel = new JSONObject(true);
        channel.put("id", channelID);
        channel.put("programes", programmes);
        JSONObject out = new JSONObject();
        out.put("channel", channel);
        return out;
    }
}
