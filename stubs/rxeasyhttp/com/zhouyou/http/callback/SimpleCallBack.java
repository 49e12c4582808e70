/* Stand-in for the zhouyou RxEasyHttp library (not served here): CallBack with empty start/completed hooks. */
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
