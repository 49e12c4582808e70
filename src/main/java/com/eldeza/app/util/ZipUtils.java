package com.eldeza.app.util;

import java.io.File;
import java.io.IOException;

/**
 * Zips a log folder for upload.
 */
public class ZipUtils {

    /** Zips folder into outDir/name.zip and returns that file (empty zip when the folder is missing). */
    public static File zipFolder(String folder, String outDir, String name) {
        File zip = new File(outDir, name + ".zip");
        try {
            com.blankj.utilcode.util.ZipUtils.zipFile(folder, zip.getPath());
        } catch (IOException e) {
            LogUtils.e("ZipUtils", "zipFolder " + folder + ": " + e.getMessage());
        }
        return zip;
    }
}
