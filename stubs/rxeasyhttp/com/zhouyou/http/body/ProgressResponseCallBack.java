/* Stand-in for the zhouyou RxEasyHttp library (not served here): upload progress, called on the sending thread. */
package com.zhouyou.http.body;

public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
