/* Stand-in for the getActivity EasyHttp library (not served here): the global client, server, reply handler and retry settings. */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private boolean mLogEnabled;
    private int mRetryCount;
    private long mRetryTime = 2000;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** The installed config; a plain one (default client, no server) until into() is called. */
    public static EasyConfig getInstance() {
        // Builds a default-client config with no server when none is installed; EasyHttp instead
        // throws IllegalStateException here.
        if (sConfig == null) {
            synchronized (EasyConfig.class) {
                if (sConfig == null) sConfig = new EasyConfig(new OkHttpClient());
            }
        }
        return sConfig;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setServer(final String host) {
        mServer = new IRequestServer() {
            @Override
            public String getHost() {
                return host;
            }
        };
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        mRetryCount = Math.max(0, count);
        return this;
    }

    public EasyConfig setRetryTime(long millis) {
        mRetryTime = Math.max(0, millis);
        return this;
    }

    /**
     * Installs this config without checks; EasyHttp's into() throws IllegalArgumentException when
     * the client or server is missing.
     */
    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        if (mHandler == null) mHandler = new IRequestHandler() {};
        return mHandler;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }
}
