/*
 * Sends each message to logcat and, once init has succeeded, queues a timestamped line for a
 * per-day file on one shared worker thread, which keeps writes in call order. save copies the
 * directory and worker before queueing, so entries made before init, or after a failed one, reach
 * logcat only.
 */
package com.eldeza.app.util;

import android.text.TextUtils;
import android.util.Log;

import com.eldeza.app.util.log.LogBean;
import com.eldeza.app.util.log.LogType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App logger: every call goes to logcat; once init(dir) has run, each entry is also appended, on
 * one background thread, to a file per day (dir/yyyy-MM-dd.log).
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "LogUtils";
    private static volatile String sLogDir;
    private static ExecutorService sWriter;

    private LogUtils() {
    }

    /**
     * Can run again with another directory: the worker is reused and later entries go there.
     */
    public static synchronized void init(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists() && !file.mkdirs()) {
            Log.w(DEFAULT_TAG, "cannot create log dir " + dir);
            return;
        }
        if (sWriter == null) {
            sWriter = Executors.newSingleThreadExecutor();
        }
        sLogDir = dir;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        save(tag, msg, LogType.DEBUG);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        save(tag, msg, LogType.INFO);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        save(tag, msg, LogType.WARN);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        save(tag, msg, LogType.ERROR);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    private static void save(String tag, String msg, LogType type) {
        final String dir = sLogDir;
        final ExecutorService writer = sWriter;
        if (dir == null || writer == null) {
            return;
        }
        // Time and file name are fixed on the calling thread, so an entry made just before
        // midnight goes to that day's file even if it is written after midnight.
        final Date now = new Date();
        // A new SimpleDateFormat per call, as the class is not thread-safe; the line reads like
        // "<time> D/Tag: msg", and a null msg appears as "null".
        final LogBean bean = new LogBean(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                        + " " + type.name().charAt(0) + "/" + tag + ": " + msg, type);
        final String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log";
        writer.execute(() -> {
            try (FileWriter fw = new FileWriter(new File(dir, name), true)) {
                fw.write(bean.getLogText());
                fw.write('\n');
            } catch (IOException e) {
                // Log is called directly, so a failed write queues no further write.
                Log.w(DEFAULT_TAG, "log write failed: " + e.getMessage());
            }
        });
    }
}
