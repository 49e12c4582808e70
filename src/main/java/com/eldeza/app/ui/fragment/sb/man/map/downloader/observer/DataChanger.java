/*
 * Single shared Observable through which download status updates fan out. Any thread may call
 * postStatus, and each registered observer's update then runs synchronously on that same thread.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.observer;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;

import java.util.Observable;

/**
 * Process-wide channel for download status changes; DataWatchers added here get every posted
 * DownloadInfo.
 */
public class DataChanger extends Observable {

    private static volatile DataChanger sInstance;

    private DataChanger() {
    }

    public static DataChanger getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (DataChanger.class) {
                if (sInstance == null) {
                    sInstance = new DataChanger();
                }
            }
        }
        return sInstance;
    }

    public void postStatus(DownloadInfo info) {
        // notifyObservers does nothing unless setChanged was called first, so each post needs both
        // calls.
        setChanged();
        notifyObservers(info);
    }
}
