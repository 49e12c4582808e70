package com.lordanix.siflicore.util;

import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.error.SFException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File reads for the OTA models, resource unzipping, and the padding + CRC tail of resource files.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Length in bytes, 0 when the file is missing.
     */
    public static long getFileDataLength(String path) {
        if (!isFileExist(path)) return 0;
        return new File(path).length();
    }

    /**
     * Whole file, or null when it cannot be read.
     */
    public static byte[] getFileData(String path) {
        if (!isFileExist(path)) return null;
        File f = new File(path);
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return off == data.length ? data : ByteUtil.copyFrom(data, 0, off);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Up to length bytes from offset; shorter at the end of the file.
     */
    public static byte[] getFileSliceData(String path, long offset, int length) throws SFException {
        if (!isFileExist(path)) {
            throw new SFException(SFErrorCode.SF_FAIL_TO_READ_FILE, "file not exist.path=" + path);
        }
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            long left = raf.length() - offset;
            if (left <= 0) return new byte[0];
            byte[] data = new byte[(int) Math.min(length, left)];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            throw new SFException(SFErrorCode.SF_FAIL_TO_READ_FILE, "fail to read file slice." + e.getMessage());
        }
    }

    /**
     * The tail sent after a resource file: paddingByte until the length is a multiple of 4, then
     * the CRC32 of file + padding as 4 little-endian bytes. A 5-byte file gets 3 padding bytes and
     * the CRC, 7 bytes in all.
     */
    public static byte[] appendCRCWithFile(String path, byte paddingByte) throws SFException {
        byte[] data = getFileData(path);
        if (data == null) {
            throw new SFException(SFErrorCode.SF_FAIL_TO_READ_FILE, "fail to read file for crc.path=" + path);
        }
        int padLen = (4 - data.length % 4) % 4;
        byte[] padding = new byte[padLen];
        for (int i = 0; i < padLen; i++) padding[i] = paddingByte;
        CRC32 crc = new CRC32();
        crc.update(data);
        crc.update(padding);
        return ByteUtil.mergeArrays(padding, ByteUtil.intTo4Bytes((int) crc.getValue()));
    }

    private static boolean deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        return f.delete() || !f.exists();
    }

    /**
     * Empties the folder (deleting what is in it) and makes it again.
     */
    public static boolean reCreateDir(String path) {
        if (path == null || path.isEmpty()) return false;
        File dir = new File(path);
        if (dir.exists()) {
            deleteRecursively(dir);
        }
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Unzips into dir; an entry whose path leaves dir fails the whole unzip.
     */
    public static boolean unzipFileToDir(String zipPath, String dir) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
                ZipEntry entry;
                byte[] buf = new byte[8192];
                while ((entry = zin.getNextEntry()) != null) {
                    File out = new File(dir, entry.getName());
                    if (!out.getCanonicalPath().startsWith(base)) {
                        return false;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    File parent = out.getParentFile();
                    if (parent != null) parent.mkdirs();
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                        int n;
                        while ((n = zin.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * MD5 of a file (16 bytes), or null when it cannot be read.
     */
    public static byte[] getFileMd5(String path) {
        if (!isFileExist(path)) return null;
        try (InputStream in = new FileInputStream(path)) {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
