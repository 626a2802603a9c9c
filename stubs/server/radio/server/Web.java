package radio.server;

import java.util.Map;

/** The server's part for web pages, the JS bridge's calls, payment and share credits. */
class Web implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
