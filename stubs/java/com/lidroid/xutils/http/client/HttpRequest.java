/*
 * Stand-in for xUtils (com.lidroid.xutils) HttpRequest, which is not served by Maven Central.
 * Only the members this project calls: the HttpMethod enum.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
