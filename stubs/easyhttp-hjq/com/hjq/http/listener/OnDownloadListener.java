/* Stand-in for the getActivity EasyHttp library (not served here): a download's start, progress (percent), outcome and end, on the main thread. */
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    default void onDownloadStart(File file) {
    }

    default void onDownloadByteChange(File file, long totalByte, long downloadByte) {
    }

    default void onDownloadProgressChange(File file, int progress) {
    }

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Throwable throwable);

    default void onDownloadEnd(File file) {
    }
}
