package radio.server;

import java.util.Map;

/** The server's part for the main screen and its home tabs. */
class Home implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
