package radio.server;

import java.util.Map;

/** The server's part for communities, posts, replies and events. */
class Community implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
