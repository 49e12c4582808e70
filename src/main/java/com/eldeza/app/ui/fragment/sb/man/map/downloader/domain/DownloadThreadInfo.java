/*
 * Records one slice of a split download so it can be tracked and resumed. A slice knows which
 * thread it belongs to, which DownloadInfo (by id) and URI it serves, its inclusive byte bounds
 * and how far it has got. Example: a 1000-byte file split in two could give [0, 499] and [500,
 * 999], each slice being end - start + 1 bytes long.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.domain;

import java.io.Serializable;

/**
 * The byte range one download thread fetches: [start, end] of the file, progress = bytes done.
 */
public class DownloadThreadInfo implements Serializable {
    private int threadId;
    private String downloadInfoId;
    private String uri;
    private long start;
    private long end;
    /**
     * Not set by the five-argument constructor, so a newly built slice starts at 0.
     */
    private long progress;

    /**
     * Leaves every field at its default value so the setters can fill it in.
     */
    public DownloadThreadInfo() {
    }

    public DownloadThreadInfo(int threadId, String downloadInfoId, String uri, long start, long end) {
        this.threadId = threadId;
        this.downloadInfoId = downloadInfoId;
        this.uri = uri;
        this.start = start;
        this.end = end;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getDownloadInfoId() {
        return downloadInfoId;
    }

    public void setDownloadInfoId(String downloadInfoId) {
        this.downloadInfoId = downloadInfoId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
