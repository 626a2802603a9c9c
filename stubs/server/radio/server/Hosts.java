package radio.server;

import java.util.Map;

/** The server's part for hosts ("famous" pages) and search. */
class Hosts implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
