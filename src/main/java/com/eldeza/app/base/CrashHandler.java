/*
 * Replaces the process-wide uncaught-exception handler so that a crash is written to a log file
 * before the app closes. init must run first: it stores the Context and keeps the previous default
 * handler. On a crash, handlerException collects package and Build values into mDeviceMap.
 * crashExceptionWriterFile then combines them with the stack traces into one text,
 * exceptionWriterSd saves it under getCrashFile, and logLimitCount trims the folder. The crash
 * goes on to the previous handler only if no file was written and such a handler exists; otherwise
 * the app is closed.
 */
package com.eldeza.app.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eldeza.app.util.FileUtil;
import com.eldeza.app.util.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final static String TAG = "CrashHandler";
    /**
     * This is the maximum number of .log files kept in the crash folder; after each write, the
     * oldest files beyond it are deleted.
     */
    public final static int LIMIT_FILE_COUNT = 100;
    private Thread.UncaughtExceptionHandler mExceptionHandler;

    private Context mContext;
    private SimpleDateFormat mFormat = null;
    /**
     * The map keeps insertion order, so the file lists entries in the order they were collected.
     * It is never cleared, so a later crash overwrites matching keys and keeps the rest.
     */
    private LinkedHashMap<String, String> mDeviceMap = new LinkedHashMap<String, String>();
    /**
     * Only exceptionWriterSd sets this, after the file is flushed and closed, and handlerException
     * resets it before each attempt. It is the success result of the whole write chain.
     */
    private boolean mCrashWritten;

    private CrashHandler() {
    }

    public static CrashHandler mCrashHandler;

    /**
     * A lazy singleton; synchronized so that concurrent first calls get the same instance.
     */
    public synchronized static CrashHandler getInstance() {
        if (null == mCrashHandler) {
            mCrashHandler = new CrashHandler();
        }

        return mCrashHandler;
    }

    public void init(Context context) {
        try {
            this.mContext = context;
            // The previous handler is saved before it is replaced, so a crash that cannot be
            // logged can still be passed along.
            mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);

        } catch (Exception e) {
            LogUtils.e(TAG, "init Exception e:" + e.getMessage());
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        try {
            // The crash is delegated only when nothing was written and a previous handler exists.
            // A written log, or the lack of a previous handler, leads to closeApplication instead.
            if (!handlerException(ex) && null != mExceptionHandler) {
                LogUtils.e(TAG, "uncaughtException--->");
                mExceptionHandler.uncaughtException(t, ex);
            } else {
                LogUtils.e(TAG, "uncaughtException exist app");
                App.Companion.getApplication().closeApplication();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "uncaughtException Exception:" + e.getMessage());
        }
    }

    private boolean handlerException(Throwable ex) {
        try {
            if (null == ex) {
                LogUtils.w(TAG, "uncaughtException ex is null");
                return false;
            }

            mCrashWritten = false;
            // If init was never called, mContext is null and collectDeviceInfo records nothing,
            // but the stack trace is still written.
            collectDeviceInfo(mContext);
            crashExceptionWriterFile(ex);
            return mCrashWritten;
        } catch (Exception e) {
            LogUtils.e(TAG, "handlerException Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 把异常信息写入到文件中
     *
     * @param ex
     */
    private void crashExceptionWriterFile(final Throwable ex) {
        StringWriter writer = null;
        PrintWriter printWriter = null;

        try {
            if (null == ex) {
                LogUtils.w(TAG, "handlerException ex is null");
                return;
            }

            StringBuffer sbuffer = new StringBuffer();

            if (null != mDeviceMap && mDeviceMap.size() > 0) {
                for (Map.Entry<String, String> entry : mDeviceMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    sbuffer.append(key + ":" + value + "\n");
                }
            }

            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            // The trace goes into the StringWriter rather than to stderr. Each cause in the chain
            // is then printed in turn after it.
            ex.printStackTrace(printWriter);

            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            printWriter.close();

            sbuffer.append("Exception:\n").append(writer.toString());
            // The file name joins the formatted second with the epoch milliseconds, so two crashes
            // within the same second still get distinct files.
            String fileNameAppender = "" + System.currentTimeMillis();
            if (null == mFormat) {
                // The formatter is created once and reused, and it uses the device's default
                // locale and time zone.
                mFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            }
            String fileName = "crash-" + mFormat.format(new Date()) + "-" + fileNameAppender + ".log";
            exceptionWriterSd(fileName, sbuffer.toString());

            // Trimming runs after the write, so the new file counts toward the limit.
            logLimitCount();
        } catch (Exception e) {
            LogUtils.e(TAG, "crashExceptionWriterFile Exception e:" + e.getMessage());
        } finally {
            FileUtil.close(printWriter);
            FileUtil.close(writer);
        }
    }

    /**
     * 日志数量限制
     */
    private void logLimitCount() {
        try {
            File crashFile = new File(getCrashFile());
            if (crashFile.isDirectory()) {
                File[] files = crashFile.listFiles(new FileLogFilter());
                if (null != files && files.length > LIMIT_FILE_COUNT) {
                    // mComparator sorts the oldest files first, so the loop deletes the first
                    // length minus 100 entries. With 103 logs, the 3 oldest are removed.
                    Arrays.sort(files, mComparator);
                    for (int i = 0; i < files.length - LIMIT_FILE_COUNT; i++) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "logLimitCount Exception e:" + e.getMessage());
        }
    }

    private void exceptionWriterSd(String filename, String content) {
        BufferedWriter writer = null;
        try {
            File crashFile = new File(getCrashFile());
            // getCrashFile creates only the last directory level, while mkdirs here also creates
            // any missing parent directories.
            if (!crashFile.exists()) {
                crashFile.mkdirs();
            }
            File file = new File(crashFile.getPath() + File.separator + filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(new FileWriter(file));
            writer.append(content);
            writer.flush();
            writer.close();
            // The flag is set only after close succeeds; any earlier exception leaves it false, so
            // the crash is delegated.
            mCrashWritten = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "exceptionWriterSd Exception e:" + e.getMessage());
        } finally {
            FileUtil.close(writer);
        }
    }

    /**
     * Sorts by last-modified time, oldest first; equal times compare as 0.
     */
    private Comparator<File> mComparator = new Comparator<File>() {

        @Override
        public int compare(File o1, File o2) {
            long lastModifiedA = o1.lastModified();
            long lastModifiedB = o2.lastModified();
            if (lastModifiedA > lastModifiedB) {
                return 1;
            } else if (lastModifiedA < lastModifiedB) {
                return -1;
            }
            return 0;
        }

    };

    public static String getCrashFile() {
        // The folder lies under Config.INSTANCE.getPATH(). The result of mkdir is ignored, so the
        // returned path may not exist yet.
        File crashFile = new File(Config.INSTANCE.getPATH(), "log/app_log/crash");
        if (!crashFile.exists()) {
            crashFile.mkdir();
        }

        return crashFile.getPath();
    }

    private class FileLogFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // Only names ending in .log are counted, so other files in the folder are neither
            // counted nor deleted.
            if (null == pathname || !pathname.getName().endsWith(".log")) {
                return false;
            }

            return true;
        }

    }

    private void collectDeviceInfo(Context context) {
        try {
            if (null == context) {
                LogUtils.w(TAG, "collectDeviceInfo context is null");
                return;
            }

            PackageManager manager = context.getPackageManager();
            if (null != manager) {
                // Version and package name come from PackageManager. A lookup failure jumps to the
                // catch, which also skips the Build values below.
                PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (null != packageInfo) {
                    String versionName = "" + packageInfo.versionName;
                    String versionCode = "" + packageInfo.versionCode;
                    String packName = "" + packageInfo.packageName;
                    mDeviceMap.put("versionName", versionName);
                    mDeviceMap.put("versionCode", versionCode);
                    mDeviceMap.put("packName", packName);
                }
            }
            mDeviceMap.put("model:", android.os.Build.MODEL);
            mDeviceMap.put("SDK:", "" + android.os.Build.VERSION.SDK);
            mDeviceMap.put("Android:", android.os.Build.VERSION.RELEASE);
            // Each field declared on Build is read by reflection and stored under its name as
            // text. An exception on any field ends the loop in the catch, so the fields after it
            // are not recorded.
            Field[] fields = Build.class.getDeclaredFields();
            if (null != fields && fields.length > 0) {
                for (Field field : fields) {
                    if (null == field) {
                        continue;
                    }
                    field.setAccessible(true);
                    mDeviceMap.put(field.getName(), field.get(null).toString());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "collectDeviceInfo Exception e:" + e.getMessage());
        }
    }
}
