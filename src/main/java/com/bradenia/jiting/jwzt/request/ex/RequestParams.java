package com.bradenia.jiting.jwzt.request.ex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text parameters of a request: appended to the URL's query for GET, sent as a form body for
 * POST.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null) {
            // A null value is stored as "" so encode never hands null to URLEncoder. Putting a key
            // again replaces its value but keeps its first position.
            params.put(key, value == null ? "" : value);
        }
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    /** The parameters as "a=1&b=2", each name and value URL-encoded in UTF-8. */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Form encoding is used, so put("q", "a b&c") gives "q=a+b%26c".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this cannot be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
