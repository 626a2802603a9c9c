package com.bradenia.jiting.jwzt.request.config;

/**
 * Times of one request: how long the connection and each read may wait, and how long a cached
 * answer counts as fresh. All values are in milliseconds.
 */
public class TimeController {

    /** Used when a caller sets no timeout. */
    private static final long DEFAULT_TIMEOUT = 10 * 1000;

    /** A cached answer younger than this is fresh (unless the config says it never expires). */
    private static final long DEFAULT_EXPIRATION_TIME = 30 * 60 * 1000;

    private long timeout = DEFAULT_TIMEOUT;

    /**
     * @param timeout milliseconds for connecting and for each read; values below 1 keep the
     *                default
     */
    public void setTimeout(long timeout) {
        // Zero or a negative value leaves the current timeout as it is; 0 does not mean "wait
        // forever".
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }

    public long getTimeout() {
        return timeout;
    }

    public long getExpirationTime() {
        // This is always 30 minutes, 1,800,000 ms; no setter changes it.
        return DEFAULT_EXPIRATION_TIME;
    }
}
