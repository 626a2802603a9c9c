package radio.server;

import java.util.Map;

/** The server's part for on-demand columns, episodes, follows and downloads. */
class Programs implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
