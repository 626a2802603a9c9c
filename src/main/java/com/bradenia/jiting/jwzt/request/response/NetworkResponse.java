package com.bradenia.jiting.jwzt.request.response;

import java.util.Collections;
import java.util.Map;

/**
 * The raw answer of one network request: HTTP status, body bytes and headers (first value of
 * each).
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    /** Milliseconds from sending the request to reading the whole body. */
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        // Null headers become an empty map so readers need no null check. Either way, the map
        // cannot be changed through this field.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(headers);
        this.networkTimeMs = networkTimeMs;
    }
}
