package com.eldeza.app.util;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * File helpers: cache files written under the app's files dir (dir is relative to it), reading a
 * text file back, and unzipping a downloaded or bundled archive.
 */
public class FileUtil {

    public interface onZipListener {
        void onSuccess();

        void onFailed(String error);
    }

    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Writes data to files/dir/name+suffix, replacing an older copy, and returns the file. */
    public static File writeDataToFile(Context context, String data, String dir, String name, String suffix) {
        File file = new File(context.getFilesDir().getPath() + dir, name + suffix);
        FileIOUtils.writeFileFromString(file, data, false);
        return file;
    }

    /** Writes the lines of list (one a line) to files/dir/name and returns the file. */
    public static File writeListToFile(Context context, List<String> list, String dir, String name) {
        File file = new File(context.getFilesDir().getPath() + dir, name);
        FileIOUtils.writeFileFromString(file, list == null ? "" : android.text.TextUtils.join("\n", list), false);
        return file;
    }

    /** The whole text of the file, or null when it can't be read. */
    public static String readTxtToJson(String filePath) {
        return FileIOUtils.readFile2String(filePath);
    }

    /** Unzips zipPath into destDir on the calling thread and reports the outcome. */
    public static void unzipFile(String zipPath, String destDir, onZipListener listener) {
        try {
            FileUtils.createOrExistsDir(destDir);
            ZipUtils.unzipFile(zipPath, destDir);
            if (listener != null) listener.onSuccess();
        } catch (IOException e) {
            if (listener != null) listener.onFailed(String.valueOf(e.getMessage()));
        }
    }

    /** Copies the asset to a temporary file and unzips it into destDir. */
    public static void unZipFromAssets(Context context, String assetName, String destDir) {
        File tmp = new File(context.getCacheDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName); FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            LogUtils.e("FileUtil", "unZipFromAssets " + assetName + ": " + e.getMessage());
            return;
        }
        unzipFile(tmp.getPath(), destDir, null);
        tmp.delete();
    }
}
