package radio.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server's part for web pages, the JS bridge's calls, payment and share credits. */
class Web implements RadioServer.Area {

    private final JSONObject seed = RadioServer.seed("web");
    /** Times each user has been credited for each action: "user/action" to count. */
    static final Map<String, Integer> credited = new ConcurrentHashMap<>();

    @Override
    public Object answer(String fn, Map<String, String> q) {
        if (fn.endsWith(".html")) {
            return seed.getJSONObject("pages").getString(fn);
        }
        if (fn.equals("doCreditRule")) {
            JSONObject rule = seed.getJSONObject("creditRules").getJSONObject(q.get("action"));
            if (rule == null || q.get("userId") == null) {
                return "[{\"status\":\"0\",\"message\":\"无此积分规则\"}]";
            }
            String key = q.get("userId") + "/" + q.get("action");
            int times = credited.getOrDefault(key, 0);
            if (times >= rule.getIntValue("maxTime")) {
                return "[{\"status\":\"0\",\"message\":\"今日已达上限\"}]";
            }
            credited.put(key, times + 1);
            return "[{\"status\":\"1\",\"message\":\"+" + rule.getString("rewardNum") + "\"}]";
        }
        return null;
    }
}
