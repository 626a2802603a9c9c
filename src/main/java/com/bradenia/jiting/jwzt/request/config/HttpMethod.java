/*
 * Defines int codes for HTTP methods, with GET through PATCH numbered 0 to 7 and -1 kept for the
 * deprecated GET-or-POST choice.
 */
package com.bradenia.jiting.jwzt.request.config;

public interface HttpMethod {
    /**
     * 已废弃的GET或POST请求
     */
    public static final int DEPRECATED_GET_OR_POST = -1;
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    public static final int HEAD = 4;
    public static final int OPTIONS = 5;
    public static final int TRACE = 6;
    public static final int PATCH = 7;
}
