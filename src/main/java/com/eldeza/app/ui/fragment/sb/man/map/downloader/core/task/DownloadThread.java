/*
 * Downloads one range of a file as a Runnable. It takes the resume offset from the range's start
 * and progress, opens an HTTP connection with or without a Range header, writes the body into the
 * file at that offset and advances the progress per chunk. Failures go to the DownloadResponse,
 * while progress and success go to the listener.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.core.task;

import com.eldeza.app.ui.fragment.sb.man.map.downloader.config.Config;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.core.DownloadResponse;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadThreadInfo;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.ex.MapException;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one byte range of a map package (the whole file when the server has no range support)
 * into the item's path, resuming from the range's progress. Every chunk is counted in the range's
 * progress and reported; a thread interrupted by the task's shutdown stops quietly.
 */
public class DownloadThread implements Runnable {

    /**
     * onProgress fires after every chunk written; onDownloadSuccess fires once, only when the
     * stream ends without interruption.
     */
    public interface DownloadProgressListener {
        void onProgress();

        void onDownloadSuccess();
    }

    private final DownloadThreadInfo threadInfo;
    private final DownloadResponse downloadResponse;
    private final DownloadInfo downloadInfo;
    private final DownloadProgressListener listener;

    public DownloadThread(DownloadThreadInfo threadInfo, DownloadResponse downloadResponse,
                          DownloadInfo downloadInfo, DownloadProgressListener listener) {
        this.threadInfo = threadInfo;
        this.downloadResponse = downloadResponse;
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            File file = new File(downloadInfo.getPath());
            // The result of mkdirs is ignored; if the folder cannot be made, opening the file
            // fails and is reported as an error.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Resume offset: a range starting at 1000 with 300 bytes done asks for bytes=1300 up
            // to its end.
            long from = threadInfo.getStart() + threadInfo.getProgress();
            connection = (HttpURLConnection) new URL(threadInfo.getUri()).openConnection();
            connection.setRequestMethod(Config.METHOD);
            connection.setConnectTimeout(Config.CONNECT_TIMEOUT);
            connection.setReadTimeout(Config.READ_TIMEOUT);
            if (downloadInfo.isSupportRanges()) {
                connection.setRequestProperty("Range", "bytes=" + from + "-" + threadInfo.getEnd());
            } else {
                // Without range support the server sends the whole file, so writing restarts at 0
                // and progress is reset so bytes are not counted twice.
                from = 0;
                threadInfo.setProgress(0);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new MapException(code, "download failed, http " + code);
            }
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Mode rw creates the file if needed, and the seek places this range at its own
                // offset in the file.
                out.seek(from);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Returning here skips onDownloadSuccess; the resources still close and
                    // finally disconnects.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    threadInfo.setProgress(threadInfo.getProgress() + n);
                    listener.onProgress();
                }
            }
            listener.onDownloadSuccess();
        } catch (MapException e) {
            downloadResponse.handleException(downloadInfo, e);
        } catch (Exception e) {
            // An error raised after interruption is taken as part of shutdown and not reported.
            if (!Thread.currentThread().isInterrupted()) {
                downloadResponse.handleException(downloadInfo, new MapException(e.getMessage(), e));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
