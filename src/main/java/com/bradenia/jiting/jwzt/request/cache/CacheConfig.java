/*
 * Holds mutable static cache settings shared across the process. Only DEFAULT_MAX_SIZE is
 * initialized, to 50 * 1024 * 1024 = 52,428,800 bytes, so the other fields stay 0 or null until
 * something assigns them.
 */
package com.bradenia.jiting.jwzt.request.cache;

import java.io.File;

public class CacheConfig {
    /**
     * 使用内存缓存的情况下,缓存最大可用内存,单位:byte
     */
    public static int MEMORY_CACHE_MAX_SIZE;
    /**
     * 使用磁盘缓存情况下,缓存最大可用内存,单位:byte
     */
    public static long DISK_CACHE_MAX_SIZE;

    /**
     * 磁盘缓存使用的App版本号
     */
    public static int DISK_CACHE_APP_VERSION;

    /**
     * 最大默认缓存50M,单位:Byte
     */
    public static long DEFAULT_MAX_SIZE = 50 * 1024 * 1024;

    public static File DISK_CACHE_DIRECTORY;
}
