/*
 * Probes a map package's URL on a worker thread for its total size and for whether the server
 * honours byte ranges. It sends one request, with the method and timeouts from Config, asking for
 * only the first byte. A 206 answer yields the total after the slash in Content-Range, and a 200
 * answer yields Content-Length with ranges off. Success goes to the OnGetFileInfoListener, and
 * every failure becomes a MapException for the DownloadResponse. cancel() only suppresses these
 * callbacks; it does not abort a request already in flight.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.core.task;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.config.Config;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.core.DownloadResponse;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.ex.MapException;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes a map package before its download: its size, and whether the server serves byte ranges
 * (a one-byte range request answered with 206). Failures go to the download response.
 */
public class GetFileInfoTask implements Runnable {

    public interface OnGetFileInfoListener {
        void onSuccess(long fileSize, boolean isSupportRanges);
    }

    private final DownloadResponse downloadResponse;
    private final DownloadInfo downloadInfo;
    private final OnGetFileInfoListener listener;
    /**
     * Set from another thread by cancel(); volatile so that run() sees the change when it decides
     * whether to report.
     */
    private volatile boolean cancelled;

    public GetFileInfoTask(DownloadResponse downloadResponse, DownloadInfo downloadInfo,
                           OnGetFileInfoListener listener) {
        this.downloadResponse = downloadResponse;
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadInfo.getFileUrl()).openConnection();
            connection.setRequestMethod(Config.METHOD);
            connection.setConnectTimeout(Config.CONNECT_TIMEOUT);
            connection.setReadTimeout(Config.READ_TIMEOUT);
            connection.setRequestProperty("Range", "bytes=0-0");
            int code = connection.getResponseCode();
            long size;
            boolean ranges;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // Content-Range: bytes 0-0/TOTAL
                String range = connection.getHeaderField("Content-Range");
                // Example: "bytes 0-0/1048576" yields 1048576 from the text after the last '/'. A
                // missing header or a "*" total throws here and is reported through the generic
                // catch below.
                size = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                ranges = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the Range header was ignored; getContentLengthLong returns -1 when
                // the length is unknown, and the size check below rejects that.
                size = connection.getContentLengthLong();
                ranges = false;
            } else {
                throw new MapException(code, "file info failed, http " + code);
            }
            // Zero or negative sizes, such as -1 from a missing Content-Length, are failures that
            // carry the HTTP code.
            if (size <= 0) {
                throw new MapException(code, "file info failed, size " + size);
            }
            if (!cancelled) {
                listener.onSuccess(size, ranges);
            }
        } catch (MapException e) {
            if (!cancelled) downloadResponse.handleException(downloadInfo, e);
        } catch (Exception e) {
            // Other errors (malformed URL, I/O, header parsing) get a MapException whose code
            // stays 0, because this constructor leaves code unset.
            if (!cancelled) downloadResponse.handleException(downloadInfo, new MapException(e.getMessage(), e));
        } finally {
            if (connection != null) {
                // Runs on success, failure and cancellation alike, so the one-byte probe never
                // leaves its connection open.
                connection.disconnect();
            }
        }
    }
}
