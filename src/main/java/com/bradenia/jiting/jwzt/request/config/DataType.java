package com.bradenia.jiting.jwzt.request.config;

/**
 * 数据返回类型
 */
public enum DataType {
    /**
     * Tells a listener whether delivered data came from the cache.
     */
    CACHE_DATA, // 缓存数据
    /**
     * Marks data that came from a network response rather than the cache.
     */
    NETWORK_DATA // 网络数据
}
