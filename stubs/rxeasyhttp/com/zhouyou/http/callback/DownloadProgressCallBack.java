/* Stand-in for the zhouyou RxEasyHttp library (not served here): callback of EasyHttp.downLoad. update() reports
 * bytes written so far; onComplete() gets the saved file's path. All run on the main thread. */
package com.zhouyou.http.callback;

public abstract class DownloadProgressCallBack<T> extends CallBack<T> {

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onCompleted() {
    }
}
