package radio.server;

import java.util.Map;

/** The server's part for stations, channels, programme lists and live play. */
class LiveRadio implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
