package com.eldeza.app.base;

import android.app.Application;

import com.eldeza.app.util.LogUtils;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;

/**
 * Request policy for the EasyConfig (DownServer) client: replies are converted by the default
 * handling; failures are logged before they reach the caller's listener.
 */
public final class RequestHandler implements IRequestHandler {

    private static final String TAG = "RequestHandler";

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    @Override
    public Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
        LogUtils.e(TAG, "request failed: " + throwable);
        return throwable;
    }
}
