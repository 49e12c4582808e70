/*
 * Moves download status changes from any calling thread onto the main thread. onStatusChanged and
 * handleException each wrap a DownloadInfo in a message for a Handler on the main Looper, whose
 * handleMessage turns the info's numeric status into one callback on that info's RefreshListener.
 * handleException first marks the info as failed (status 7) with its exception, then also reports
 * the failure to the DownloadManager.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.callback.DownloadManager;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.callback.RefreshListener;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.ex.MapException;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.observer.DataChanger;
import com.eldeza.app.util.LogUtils;

/**
 * 下载响应接口实现类
 */
public class DownloadResponseImpl implements DownloadResponse {

    private static final String TAG = "DownloadResponseImpl";

    private final DownloadManager mDownloadManager;

    private final Handler mHandler;


    public DownloadResponseImpl(final DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
        // Binding to the main Looper makes every listener callback run on the UI thread, whichever
        // thread sends the message.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg == null) {
                    LogUtils.w(TAG, "handleMessage msg is null");
                    return;
                }

                LogUtils.i(TAG, "handleMessage------>");

                // msg.obj is cast without a check, which holds because both senders in this class
                // put a DownloadInfo there.
                DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
                RefreshListener callback = downloadInfo.getDownloadListener();

                // The status is read when the message is handled, not when it was sent, so if the
                // shared DownloadInfo changes in between, the newer status decides the callback.
                int status = downloadInfo.getStatus();


                // Status 5 and any value outside 1 to 15 reach default and produce no callback; a
                // null listener also means nothing is called.
                switch (status) {

                    case 1:
                        if (callback != null) {
                            callback.onWaited();
                        }
                        break;
                    case 2:
                        if (callback != null) {
                            callback.onStart();
                        }
                        break;
                    case 3:
                        if(callback != null) {
                            // For example, progress 512 of size 2048 gives onDownloading(512,
                            // 2048).
                            callback.onDownloading(downloadInfo.getProgress(), downloadInfo.getSize());
                        }
                        break;
                    case 4:
                        if (callback != null) {
                            callback.onPaused();
                        }
                        break;
                    case 6:
                        if (callback != null) {
                            callback.onDownloadSuccess();
                        }
                        break;
                    case 7:
                        if (callback != null) {
                            callback.onDownloadFailed(downloadInfo.getException());
                        }
                        break;
                    case 8:
                        if (callback != null) {
                            callback.onRemoved();
                        }
                        break;
                    // Forwards the info to DataChanger observers before notifying the
                    // listener.
                    case 11:
                        DataChanger.getInstance().postStatus(downloadInfo);
                        if (downloadInfo.getDownloadListener() != null) {
                            downloadInfo.getDownloadListener().onInstallSuccess();
                        }
                        break;
                    case 9:
                        if (downloadInfo.getDownloadListener() != null) {
                            downloadInfo.getDownloadListener().onWaitInstall();
                        }
                        break;
                    case 10:
                        if (downloadInfo.getDownloadListener() != null) {
                            downloadInfo.getDownloadListener().onInstalling();
                        }
                        break;
                    // Four distinct statuses share onInstallFail, so the listener cannot tell them
                    // apart.
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        if (downloadInfo.getDownloadListener() != null) {
                            downloadInfo.getDownloadListener().onInstallFail();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }


    @Override
    public void onStatusChanged(final DownloadInfo info) {
        // The message's what is the id's hash code; handleMessage ignores it and dispatches only
        // on the info's status.
        Message msg = mHandler.obtainMessage(info.getId().hashCode());
        msg.obj = info;
        msg.sendToTarget();

        LogUtils.i(TAG, "progress:" + info.getProgress() + ", size:" + info.getSize());
    }


    @Override
    public void handleException(DownloadInfo info, MapException ex) {
        // Setting status 7 before sending routes the message to the listener's onDownloadFailed
        // with this exception.
        info.setStatus(7);
        info.setException(ex);

        Message msg = mHandler.obtainMessage(info.getId().hashCode());
        msg.obj = info;
        msg.sendToTarget();


        LogUtils.e(TAG, "handleException exception:" + ex.getLocalizedMessage());
        // This runs on the calling thread right after the message is queued, so the manager learns
        // of the failure before the listener's callback runs on the main thread.
        mDownloadManager.onDownloadFailed(info);
    }
}
