package radio.server;

import java.util.Map;

/** The server's part for sign-in, registration, password and profile calls. */
class Account implements RadioServer.Area {

    @Override
    public Object answer(String fn, Map<String, String> q) {
        return null;
    }
}
