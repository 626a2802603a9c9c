package radio.server;

import java.util.Map;

/** The server's part for interactive live rooms and their chat. */
class LiveRoom implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
