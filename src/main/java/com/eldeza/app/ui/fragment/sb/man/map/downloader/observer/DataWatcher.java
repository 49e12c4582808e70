/*
 * Adapts java.util.Observer into a typed callback that subclasses implement for download updates.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.observer;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of DataChanger: receives each DownloadInfo whose status was posted.
 */
public abstract class DataWatcher implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        // Anything posted that is not a DownloadInfo, including null, is dropped without calling
        // notifyUpdate.
        if (data instanceof DownloadInfo) {
            notifyUpdate((DownloadInfo) data);
        }
    }

    public abstract void notifyUpdate(DownloadInfo info);
}
