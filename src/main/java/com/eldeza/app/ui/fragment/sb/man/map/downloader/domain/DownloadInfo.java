/*
 * Carries one map package through the downloader. It holds catalogue fields (id, mapCode, names,
 * version, file name and URL), the local paths the package is saved and unpacked to, and the
 * mutable download state that tasks update and observers read. It is Serializable so it can be
 * stored or passed whole, but the exception and listener are transient and are lost on that round
 * trip. size and supportRanges correspond to the two values GetFileInfoTask hands its listener.
 * downloadThreadInfos holds the per-thread byte slices when a download is split.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.domain;

import com.eldeza.app.ui.fragment.sb.man.map.callback.MapDownloadListener;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.ex.MapException;
import java.io.Serializable;
import java.util.List;

/**
 * One offline map package (a city, the base packages or the UI resources) and its download state.
 * status: 0 not downloaded, 1 downloading, then the states of DownloadManagerImpl (5, 12, ...).
 */
public class DownloadInfo implements Serializable {
    private String id;
    private String mapCode;
    private String provinceName;
    private String cityName;
    private String version;
    private String fileName;
    /**
     * Catalogue size as a nullable boxed Double; it is separate from the long size field and may
     * be null when never set.
     */
    private Double fileSize;
    private String fileUrl;
    private String updateTime;
    private String path;
    private String unzipPath;
    /**
     * Uses the codes listed on the class; a new instance starts at 0 because an int field defaults
     * to 0.
     */
    private int status;
    private long progress;
    /**
     * Long length, 0 until set; 0 is also a size that GetFileInfoTask treats as a failure.
     */
    private long size;
    /**
     * False by default, so it has to be set from a probe result before anything relies on range
     * support.
     */
    private boolean supportRanges;
    /**
     * Not serialized, so after deserialization it is null even if a failure had been recorded.
     */
    private transient MapException exception;
    /**
     * Not serialized either; it is null after deserialization, so a listener must be set again
     * before callbacks can reach it.
     */
    private transient MapDownloadListener downloadListener;
    /**
     * May be null until assigned; the setter stores and the getter returns the same list reference
     * without copying it.
     */
    private List<DownloadThreadInfo> downloadThreadInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMapCode() {
        return mapCode;
    }

    public void setMapCode(String mapCode) {
        this.mapCode = mapCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Double getFileSize() {
        return fileSize;
    }

    public void setFileSize(Double fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSupportRanges() {
        return supportRanges;
    }

    public void setSupportRanges(boolean supportRanges) {
        this.supportRanges = supportRanges;
    }

    public MapException getException() {
        return exception;
    }

    public void setException(MapException exception) {
        this.exception = exception;
    }

    public MapDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(MapDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public List<DownloadThreadInfo> getDownloadThreadInfos() {
        return downloadThreadInfos;
    }

    public void setDownloadThreadInfos(List<DownloadThreadInfo> downloadThreadInfos) {
        this.downloadThreadInfos = downloadThreadInfos;
    }
}
