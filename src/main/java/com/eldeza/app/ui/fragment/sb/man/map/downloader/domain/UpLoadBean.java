package com.eldeza.app.ui.fragment.sb.man.map.downloader.domain;

/**
 * One file to push to the watch over FTP: local path and remote folder.
 */
public class UpLoadBean {
    private final String localPath;
    private final String remotePath;

    public UpLoadBean(String localPath, String remotePath) {
        this.localPath = localPath;
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }
}
