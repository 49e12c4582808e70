/* Stand-in for the getActivity EasyHttp library (not served here): an upload's start, progress (percent), outcome and end, on the main thread. */
package com.hjq.http.listener;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.request.HttpRequest;

public interface OnUpdateListener<T> extends OnHttpListener<T> {

    default void onUpdateStart(IRequestApi api) {
    }

    default void onUpdateByteChange(long totalByte, long updateByte) {
    }

    void onUpdateProgressChange(int progress);

    void onUpdateSuccess(T result);

    void onUpdateFail(Throwable throwable);

    default void onUpdateEnd(IRequestApi api) {
    }

    @Override
    default void onHttpStart(HttpRequest<?> request) {
        onUpdateStart(request.getRequestApi());
    }

    @Override
    default void onHttpSuccess(T result) {
        onUpdateSuccess(result);
    }

    @Override
    default void onHttpFail(Throwable throwable) {
        onUpdateFail(throwable);
    }

    @Override
    default void onHttpEnd(HttpRequest<?> request) {
        onUpdateEnd(request.getRequestApi());
    }
}
