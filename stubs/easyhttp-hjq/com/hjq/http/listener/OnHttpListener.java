/* Stand-in for the getActivity EasyHttp library (not served here): the outcome of request(), on the main thread. */
package com.hjq.http.listener;

import com.hjq.http.request.HttpRequest;

public interface OnHttpListener<T> {

    default void onHttpStart(HttpRequest<?> request) {
    }

    void onHttpSuccess(T result);

    void onHttpFail(Throwable throwable);

    default void onHttpEnd(HttpRequest<?> request) {
    }
}
