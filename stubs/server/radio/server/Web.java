package radio.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The server's part for the web pages the app shows (share credits are the account's). */
class Web implements RadioServer.Area {

    private final JSONObject seed = RadioServer.seed("web");

    @Override
    public Object answer(String fn, Map<String, String> q) {
        if (fn.endsWith(".html")) {
            return seed.getJSONObject("pages").getString(fn);
        }
        return null;
    }
}
