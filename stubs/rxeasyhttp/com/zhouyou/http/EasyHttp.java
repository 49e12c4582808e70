/* Stand-in for the zhouyou RxEasyHttp library (not served here): global settings and request factories; the
 * requests run through okhttp on a background pool and report to their callback on the main thread. */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.request.DeleteRequest;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.request.PutRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class EasyHttp {

    private static final long DEFAULT_TIMEOUT = 60_000L;
    private static volatile EasyHttp sInstance;
    private static Application sContext;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler sMainHandler;

    private String mBaseUrl;
    private String mTag = "RxEasyHttp";
    private boolean mDebug;
    private long mReadTimeOut = DEFAULT_TIMEOUT;
    private long mWriteTimeOut = DEFAULT_TIMEOUT;
    private long mConnectTimeout = DEFAULT_TIMEOUT;
    private int mRetryCount;
    private int mRetryDelay;
    private int mRetryIncreaseDelay;
    private long mCacheTime = -1;
    private long mCacheMaxSize;
    private int mCacheVersion = 1;
    private IDiskConverter mDiskConverter;
    private final List<Interceptor> mInterceptors = new ArrayList<>();
    private OkHttpClient mClient;

    private EasyHttp() {}

    /** A process has one Application: another one (a new start in the same JVM, as each test is) begins a fresh set-up. */
    public static void init(Application app) {
        if (sContext != null && sContext != app) sInstance = null;
        sContext = app;
    }

    public static EasyHttp getInstance() {
        if (sInstance == null) {
            synchronized (EasyHttp.class) {
                if (sInstance == null) sInstance = new EasyHttp();
            }
        }
        return sInstance;
    }

    /**
     * Before init this stub returns null, unlike RxEasyHttp, which throws
     * ExceptionInInitializerError when init was never called.
     */
    public static Context getContext() {
        return sContext;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        mTag = tag;
        mDebug = isPrintException;
        return this;
    }

    public synchronized EasyHttp setReadTimeOut(long millis) {
        mReadTimeOut = millis;
        mClient = null;
        return this;
    }

    public synchronized EasyHttp setWriteTimeOut(long millis) {
        mWriteTimeOut = millis;
        mClient = null;
        return this;
    }

    public synchronized EasyHttp setConnectTimeout(long millis) {
        mConnectTimeout = millis;
        mClient = null;
        return this;
    }

    public EasyHttp setRetryCount(int count) {
        mRetryCount = Math.max(0, count);
        return this;
    }

    public EasyHttp setRetryDelay(int millis) {
        mRetryDelay = Math.max(0, millis);
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int millis) {
        mRetryIncreaseDelay = Math.max(0, millis);
        return this;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    /** Kept for the callers; replies are not cached by this stand-in. */
    public EasyHttp setCacheTime(long seconds) {
        mCacheTime = seconds;
        return this;
    }

    public EasyHttp setCacheDiskConverter(IDiskConverter converter) {
        mDiskConverter = converter;
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        mCacheMaxSize = maxSize;
        return this;
    }

    public EasyHttp setCacheVersion(int version) {
        mCacheVersion = version;
        return this;
    }

    /** Interceptors run in the order added. */
    public synchronized EasyHttp addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
            mClient = null;
        }
        return this;
    }

    public static String getBaseUrl() {
        return getInstance().mBaseUrl;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        EasyHttp h = getInstance();
        if (h.mClient == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .readTimeout(h.mReadTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(h.mWriteTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(h.mConnectTimeout, TimeUnit.MILLISECONDS);
            b.addInterceptor(new com.eldeza.backend.BackendHost());
            for (Interceptor i : h.mInterceptors) b.addInterceptor(i);
            h.mClient = b.build();
        }
        return h.mClient;
    }

    public static int getRetryCount() {
        return getInstance().mRetryCount;
    }

    public static int getRetryDelay() {
        return getInstance().mRetryDelay;
    }

    public static int getRetryIncreaseDelay() {
        return getInstance().mRetryIncreaseDelay;
    }

    public static boolean isDebug() {
        return getInstance().mDebug;
    }

    public static String getTag() {
        return getInstance().mTag;
    }

    public static void runBackground(Runnable r) {
        EXECUTOR.execute(r);
    }

    /** Runs on the main thread: at once when already there, else posted. */
    public static void runOnMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main != null && Looper.myLooper() == main) {
            r.run();
            return;
        }
        synchronized (EasyHttp.class) {
            if (sMainHandler == null) sMainHandler = new Handler(main);
        }
        sMainHandler.post(r);
    }
}
