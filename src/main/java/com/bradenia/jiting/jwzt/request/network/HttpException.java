package com.bradenia.jiting.jwzt.request.network;

/**
 * A failed request, with the error code the screens turn into a message (BaseActivity
 * .onRequestFailed).
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Anything not covered below. */
    public static final int UNKNOWN = 1;
    /** The connection could not be made or broke off. */
    public static final int NETWORK_ERROR = 2;
    /** Connecting or reading took longer than the request's timeout. */
    public static final int TIMEOUT = 4;
    /** The server answered with an HTTP error status (400 and above). */
    public static final int SERVER_ERROR = 5;
    /** A redirect could not be followed. */
    public static final int REDIRECT_ERROR = 6;
    /** The server answered with an empty body. */
    public static final int NO_RESPONSE = 7;
    /** The device has no network connection. */
    public static final int NO_NETWORK = 9;

    private final int httpErrorCode;
    /**
     * This is separate from the error code: a SERVER_ERROR carries the actual status, for example
     * 404.
     */
    private final int statusCode;

    public HttpException(int httpErrorCode, String message) {
        // There is no status (0) and no cause.
        this(httpErrorCode, 0, message, null);
    }

    public HttpException(int httpErrorCode, int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.httpErrorCode = httpErrorCode;
        this.statusCode = statusCode;
    }

    /** One of the constants above. */
    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    /** The HTTP status of the answer, 0 when there was none. */
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + httpErrorCode + ", status=" + statusCode + ", message="
                + getMessage() + "}";
    }
}
