/*
 * Stand-in for xUtils (com.lidroid.xutils) HttpException, which is not served by Maven Central.
 * Only the members this project calls.
 */
package com.lidroid.xutils.exception;

/** A failed HttpUtils_2 request: the HTTP status, or 0 when no answer came. */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
