package com.bradenia.jiting.jwzt.request.config;

/**
 * How one request uses the disk cache, and its timeouts.
 * <ul>
 * <li>shouldCache: a network answer is stored under the request's cache key.</li>
 * <li>useCacheDataAnyway: a cached answer, whatever its age, is delivered first
 * (onCacheDataLoadFinish) and the network is asked afterwards.</li>
 * <li>useCacheDataWhenRequestFailed: when the network request fails, a cached answer not yet
 * delivered is delivered before onRequestFailed.</li>
 * <li>useCacheDataWhenUnexpired: a cached answer still fresh is delivered and the network is
 * not asked at all.</li>
 * <li>useCacheDataWhenTimeout: like useCacheDataWhenRequestFailed, for timeouts only.</li>
 * <li>retryWhenRequestFailed: a failed request is tried once more (onRequestRetry first).</li>
 * <li>neverExpired: cached answers never count as stale.</li>
 * </ul>
 */
public class RequestCacheConfig {

    private final boolean shouldCache;
    private final boolean useCacheDataAnyway;
    private final boolean useCacheDataWhenRequestFailed;
    private final boolean useCacheDataWhenUnexpired;
    private final boolean useCacheDataWhenTimeout;
    private final boolean retryWhenRequestFailed;
    private final boolean neverExpired;
    private final TimeController timeController;

    /**
     * The eight flags are positional and in field order; swapping two booleans still compiles.
     */
    public RequestCacheConfig(boolean shouldCache, boolean useCacheDataAnyway,
                              boolean useCacheDataWhenRequestFailed, boolean useCacheDataWhenUnexpired,
                              boolean useCacheDataWhenTimeout, boolean retryWhenRequestFailed,
                              boolean neverExpired, TimeController timeController) {
        this.shouldCache = shouldCache;
        this.useCacheDataAnyway = useCacheDataAnyway;
        this.useCacheDataWhenRequestFailed = useCacheDataWhenRequestFailed;
        this.useCacheDataWhenUnexpired = useCacheDataWhenUnexpired;
        this.useCacheDataWhenTimeout = useCacheDataWhenTimeout;
        this.retryWhenRequestFailed = retryWhenRequestFailed;
        this.neverExpired = neverExpired;
        // A null controller gets the defaults: a 10 s timeout and 30 minutes of freshness.
        this.timeController = timeController != null ? timeController : new TimeController();
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public boolean isUseCacheDataAnyway() {
        return useCacheDataAnyway;
    }

    public boolean isUseCacheDataWhenRequestFailed() {
        return useCacheDataWhenRequestFailed;
    }

    public boolean isUseCacheDataWhenUnexpired() {
        return useCacheDataWhenUnexpired;
    }

    public boolean isUseCacheDataWhenTimeout() {
        return useCacheDataWhenTimeout;
    }

    public boolean isRetryWhenRequestFailed() {
        return retryWhenRequestFailed;
    }

    public boolean isNeverExpired() {
        return neverExpired;
    }

    public TimeController getTimeController() {
        return timeController;
    }

    /** True when any flag asks to read the cache. */
    public boolean isReadCache() {
        // shouldCache alone stores answers but never reads them. neverExpired and
        // retryWhenRequestFailed do not count here either.
        return useCacheDataAnyway || useCacheDataWhenRequestFailed || useCacheDataWhenUnexpired
                || useCacheDataWhenTimeout;
    }
}
