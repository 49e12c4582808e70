/*
 * Measures and empties the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. getTotalCacheSize adds up file lengths recursively and formats the
 * total through AllUtils. clearAllCache deletes files at every depth but leaves each directory in
 * place. Both methods check the mount state on every call, so a cache on unmounted storage is
 * neither counted nor cleared.
 */
package com.eldeza.app.util;

import android.content.Context;
import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

/**
 * 清除缓存文件的管理类
 */
public final class CacheDataManager {

    /**
     * 获取当前总的缓存数据大小
     *
     * @param context 上下文
     * @return 返回总的缓存数据大小
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; getFolderSize then throws inside its try,
            // reports the error and adds 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return AllUtils.INSTANCE.getFormatSize(cacheSize,"cache");
    }

    /**
     * 删除所有缓存
     *
     * @param context 上下文
     */
    public static void clearAllCache(Context context) {
        // Return values are not checked, so a file that fails to delete is skipped silently.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除文件；若为目录则递归删除其中的内容，目录本身保留
     *
     * @param directory 文件或目录
     * @return 文件是否删除成功，目录总是返回 false
     */
    private static boolean deleteDir(File directory) {
        // null, e.g. from getExternalCacheDir, is ignored.
        if (directory == null) {
            return false;
        }
        if (!directory.isDirectory()) {
            return directory.delete();
        }
        String[] children = directory.list();
        // list() returns null on an I/O error, which ends that branch without deleting anything
        // beneath it.
        if (children == null) {
            return false;
        }
        for (String child : children) {
            deleteDir(new File(directory, child));
        }
        return false;
    }

    /**
     * 获取对应的文件目录的大小
     *
     * @param folder 文件目录的路径
     * @return 文件目录的总大小
     */
    private static long getFolderSize(File folder) {
        long totalSize = 0;
        try {
            File[] files = folder.listFiles();
            // An unreadable folder lists as null and counts 0; a null folder throws at listFiles
            // into the catch, also giving 0.
            if (files == null) {
                return 0;
            }
            for (File file : files) {
                // 如果下面还有文件
                if (file.isDirectory()) {
                    totalSize += getFolderSize(file);
                } else {
                    totalSize += file.length();
                }
            }
        } catch (Exception e) {
            // The error is sent to Bugly's CrashReport, and the sum reached so far is returned.
            CrashReport.postCatchedException(e);
        }
        return totalSize;
    }
}
