/* Stand-in for the zhouyou RxEasyHttp library (not served here): upload progress handed to the main thread. */
package com.zhouyou.http.body;

import com.zhouyou.http.EasyHttp;

public abstract class UIProgressResponseCallBack implements ProgressResponseCallBack {

    @Override
    public final void onResponseProgress(final long bytesWritten, final long contentLength, final boolean done) {
        EasyHttp.runOnMain(new Runnable() {
            @Override
            public void run() {
                onUIResponseProgress(bytesWritten, contentLength, done);
            }
        });
    }

    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}
