package com.bradenia.jiting.jwzt.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.cache.CacheConfig;
import com.bradenia.jiting.jwzt.request.config.HttpMethod;
import com.bradenia.jiting.jwzt.request.config.RequestCacheConfig;
import com.bradenia.jiting.jwzt.request.config.TimeController;
import com.bradenia.jiting.jwzt.request.ex.RequestParams;
import com.bradenia.jiting.jwzt.request.interfaces.OnRequestListener;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's request queue: one shared instance that sends GET/POST requests on a thread pool of
 * the size set with {@link #setRequestThreadPoolSize(int)}, caches answers on disk and delivers
 * every callback on the main thread (see {@link Request}).
 * <p>
 * {@link #shutdown()} stops the current pool (requests already queued still finish); the next
 * request creates a new pool, so screens opened after a shutdown keep working.
 */
public class XRequest {

    private static final int DEFAULT_THREAD_POOL_SIZE = 4;

    private static final XRequest INSTANCE = new XRequest();
    private static Context appContext;

    private final AtomicInteger threadNumber = new AtomicInteger();
    private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
    private ThreadPoolExecutor executor;

    private XRequest() {
    }

    public static XRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context (for the network check) and sets up the disk cache under
     * Configs.FileCache when no cache directory has been set yet.
     */
    public static void initXRequest(Context context) {
        synchronized (XRequest.class) {
            if (context != null) {
                Context app = context.getApplicationContext();
                appContext = app != null ? app : context;
                CacheConfig.DISK_CACHE_APP_VERSION = appVersion(appContext);
            }
            if (CacheConfig.DISK_CACHE_DIRECTORY == null) {
                CacheConfig.DISK_CACHE_DIRECTORY = new File(Configs.FileCache);
            }
            if (CacheConfig.DISK_CACHE_MAX_SIZE <= 0) {
                CacheConfig.DISK_CACHE_MAX_SIZE = CacheConfig.DEFAULT_MAX_SIZE;
            }
        }
    }

    /**
     * Like {@link #initXRequest(Context)}, with the disk cache's directory and its largest size in
     * bytes.
     */
    public static void initXRequest(Context context, long diskCacheMaxSize, File diskCacheDir) {
        synchronized (XRequest.class) {
            if (diskCacheDir != null) {
                CacheConfig.DISK_CACHE_DIRECTORY = diskCacheDir;
            }
            if (diskCacheMaxSize > 0) {
                CacheConfig.DISK_CACHE_MAX_SIZE = diskCacheMaxSize;
            }
        }
        initXRequest(context);
    }

    private static int appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Number of requests that run at the same time. */
    public synchronized void setRequestThreadPoolSize(int size) {
        threadPoolSize = Math.max(1, size);
        if (executor != null) {
            if (threadPoolSize > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(threadPoolSize);
                executor.setCorePoolSize(threadPoolSize);
            } else {
                executor.setCorePoolSize(threadPoolSize);
                executor.setMaximumPoolSize(threadPoolSize);
            }
        }
    }

    /** Stops the thread pool after the queued requests; a later request starts a new one. */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private synchronized ThreadPoolExecutor executor() {
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "XRequest-" + threadNumber.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    /**
     * GET with the default cache use: the answer is cached under tag; a cached answer is
     * delivered first, then the network's; when the network fails the cache is used.
     */
    public Request<String> sendGet(String tag, String url, OnRequestListener<String> listener) {
        RequestCacheConfig config = new RequestCacheConfig(true, true, true, false, true, false,
                false, new TimeController());
        return send(HttpMethod.GET, tag, url, tag, new RequestParams(), config, listener);
    }

    /** GET of url with params in its query; the answer is cached under cacheKey as config says. */
    public Request<String> sendGet(String tag, String url, String cacheKey, RequestParams params,
                                   RequestCacheConfig config, OnRequestListener<String> listener) {
        return send(HttpMethod.GET, tag, url, cacheKey, params, config, listener);
    }

    /** POST of params as a form body; the answer is cached under cacheKey as config says. */
    public Request<String> sendPost(String tag, String url, String cacheKey, RequestParams params,
                                    RequestCacheConfig config, OnRequestListener<String> listener) {
        return send(HttpMethod.POST, tag, url, cacheKey, params, config, listener);
    }

    private Request<String> send(int method, String tag, String url, String cacheKey,
                                 RequestParams params, RequestCacheConfig config,
                                 OnRequestListener<String> listener) {
        if (config == null) {
            config = new RequestCacheConfig(false, false, false, false, false, false, false,
                    new TimeController());
        }
        Request<String> request = new Request<String>(appContext, method, tag, url, cacheKey,
                params, config, listener) {
            @Override
            protected String parseBody(String body) {
                return body;
            }
        };
        request.deliverPrepare();
        executor().execute(request);
        return request;
    }
}
