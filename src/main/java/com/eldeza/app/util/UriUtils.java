package com.eldeza.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The file path behind a picked Uri: the path itself for file:// and plain paths, the media store's
 * data column where it has one, else a copy in the cache dir.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) return path;
            }
        } catch (Exception ignored) {
        }
        File copy = new File(context.getCacheDir(), "pick_" + Math.abs(uri.toString().hashCode()) + "_" + String.valueOf(uri.getLastPathSegment()).replace('/', '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri); FileOutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
