package radio.server;

import java.util.Map;

/** The server's part for the mine tab: messages, letters, favourites, feedback, updates. */
class Mine implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
