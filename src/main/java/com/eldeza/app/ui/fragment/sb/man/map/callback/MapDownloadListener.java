/*
 * Turns each download and install callback of AbsDownloadListener into one call to onRefresh, so a
 * subclass only redraws from current state instead of handling each event.
 */
package com.eldeza.app.ui.fragment.sb.man.map.callback;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.callback.AbsDownloadListener;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.ex.MapException;

import java.lang.ref.SoftReference;

/**
 * Listener of one map row: every download or install event just asks the row to redraw from its
 * DownloadInfo (onRefresh), which the list adapter implements.
 */
public abstract class MapDownloadListener extends AbsDownloadListener {

    public MapDownloadListener() {
    }

    /**
     * The tag is passed to AbsDownloadListener unchanged; the no-argument constructor passes none.
     */
    public MapDownloadListener(SoftReference<Object> tag) {
        super(tag);
    }

    public abstract void onRefresh();

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long total) {
        // progress and total are not used here; onRefresh takes no arguments, so the subclass must
        // read progress from its own state.
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(MapException ex) {
        // The exception is dropped here as well; only onRefresh is called.
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onWaitInstall() {
        onRefresh();
    }

    @Override
    public void onInstalling() {
        onRefresh();
    }

    @Override
    public void onInstallSuccess() {
        onRefresh();
    }

    @Override
    public void onInstallFail() {
        onRefresh();
    }
}
