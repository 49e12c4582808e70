/*
 * Callbacks for one download's lifecycle: waiting, start, progress, pause, success, failure,
 * removal, then the install phases.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.callback;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.ex.MapException;

/**
 * 界面刷新接口
 */
public interface RefreshListener {



    public void onWaited();

    public void onStart();

    /**
     * DownloadResponseImpl passes the DownloadInfo's progress and size here.
     */
    public void onDownloading(long progress, long total);

    public void onPaused();

    public void onDownloadSuccess();

    public void onDownloadFailed(MapException ex);


    public void onRemoved();


    public void onWaitInstall();

    public void onInstalling();

    public void onInstallSuccess();

    public void onInstallFail();

}
