/*
 * Turns a resource directory or zip into the ordered list of files to send. A zip is first
 * unpacked into a recreated cache directory. The order file ota_file_list_order.txt in the
 * directory root is then parsed into relative paths, and each path is checked to lie inside the
 * directory, to exist and to be readable. The order file itself goes first in the list, followed
 * by the listed files in their file order. A missing or unreadable file, or a path outside the
 * directory, throws SFException.
 */
package com.lordanix.sifliotasdk.modules.sol2.prepare;

import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2ResourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * nand资源加载器
 */
public class V3NandResFileLoader {
    private static final String TAG = "NandResFileLoader";
    private static final String ORDER_FILE_NAME = "ota_file_list_order.txt";

    /**
     * 加载排序后的资源文件列表
     *
     * @param resPath  res文件的路径,can directory or file
     * @param cacheDir 解压缓存目录 path
     * @return 排序后的资源文件列表
     */
    public static List<Sol2ResourceFile> loadSortedResFileList(String resPath, String cacheDir) throws SFException {
        if (FileUtil.isFileExist(resPath) == false) {
            throw new SFException(SFErrorCode.SF_INVALID_PARAM, "resPath is not exist.path=" + resPath);
        }
        // A directory is used in place, so cacheDir is neither needed nor checked; only a file
        // path takes the unzip branch below.
        boolean isDirectory = FileUtil.isDirectory(resPath);
        if (isDirectory) {
            return loadSortedResFileListFromDir(resPath);
        }
        boolean nullOrEmpty = StringUtil.isNullOrEmpty(cacheDir);
        if (nullOrEmpty) {
            throw new SFException(SFErrorCode.SF_INVALID_PARAM, "cacheDir is not exist.path=" + cacheDir);
        }
        boolean recreateDir = FileUtil.reCreateDir(cacheDir);
        if (!recreateDir) {
            throw new SFException(SFOTAErrorCode.FAIL_TO_CREATE_CACHE_DIR, "fail to create cacheDir.path=" + cacheDir);
        }
        // The zip contents are unpacked into cacheDir and then loaded exactly as a directory would
        // be.
        boolean unzipSuccess = FileUtil.unzipFileToDir(resPath, cacheDir);
        if (!unzipSuccess) {
            //unzip fail
            SFLog.e(TAG, "file to unzip res file. res path=%s,cache dir=%s", resPath, cacheDir);
            throw new SFException(SFOTAErrorCode.FAIL_TO_UNZIP_RES_FILE, "file to unzip res file.");
        }
        List<Sol2ResourceFile> sortedResFileList = loadSortedResFileListFromDir(cacheDir);
        return sortedResFileList;
    }

    /**
     * 从目录中加载排序后的资源文件列表
     *
     * @param dirPath 文件目录
     * @return 排序后的资源文件列表
     */
    private static List<Sol2ResourceFile> loadSortedResFileListFromDir(String dirPath) throws SFException {
        SFLog.i(TAG, "loadSortedResFileListFromDir");
        String orderFilePath = dirPath + File.separator + ORDER_FILE_NAME;
        SFLog.i(TAG, "orderFilePath=%s", orderFilePath);
        if (FileUtil.isFileExist(orderFilePath) == false) {
            SFLog.e(TAG, "%s is not exist at path:%s", ORDER_FILE_NAME, orderFilePath);
            throw new SFException(SFOTAErrorCode.NAND_RES_ORDER_FILE_NOT_EXIST, ORDER_FILE_NAME + "is not exist.");
        }
        //read order file data
        List<String> orderResList = getFileList(orderFilePath);
        byte[] orderFileData = FileUtil.getFileData(orderFilePath);
        // getFileList returns null on any read problem, including an order file of 4 bytes or
        // fewer; that null, and a null from getFileData, both become NAND_RES_FILE_READ_ERROR.
        if (orderResList == null) {
            SFLog.e(TAG, "nand res order file read error.file list is null");
            throw new SFException(SFOTAErrorCode.NAND_RES_FILE_READ_ERROR, "nand res order file read error");
        }
        if (orderFileData == null) {
            SFLog.e(TAG, "nand res order file read error.file data is null");
            throw new SFException(SFOTAErrorCode.NAND_RES_FILE_READ_ERROR, "nand res order file read error");
        }
        List<Sol2ResourceFile> resFileList = new ArrayList<>();
        String orderFileName = "/" + ORDER_FILE_NAME;
        orderFileName.getBytes(StandardCharsets.UTF_8);
        // The order file itself is the first entry, its name given a leading slash like the listed
        // entries.
        Sol2ResourceFile orderResFile = new Sol2ResourceFile(orderFileName, orderFilePath, 0);
        resFileList.add(orderResFile);
        for (String name : orderResList) {
            // Names are appended with no separator, so dir /cache/res and line /img/a.bin give
            // /cache/res/img/a.bin, while img/a.bin would give /cache/resimg/a.bin and fail the
            // check below.
            String path = dirPath + name;
            // Containment is checked before existence, so a line like /../x.bin is rejected as
            // outside the directory even if that file exists.
            if (!isInsideDir(dirPath, path)) {
                SFLog.e(TAG, "nand res sub file outside of dir.path=%s", path);
                throw new SFException(SFOTAErrorCode.NAND_RES_SUB_FILE_NOT_EXIST, "nand res sub file path invalid");
            }
            if (FileUtil.isFileExist(path) == false) {
                SFLog.e(TAG, "nand res sub file not exist.path=%s", path);
                throw new SFException(SFOTAErrorCode.NAND_RES_SUB_FILE_NOT_EXIST, "nand res sub file not exist");
            }
            // Each listed file is read once to confirm it loads; the entry itself records only the
            // name and the path.
            byte[] fileData = FileUtil.getFileData(path);
            if (fileData == null) {
                SFLog.e(TAG, "nand res sub file read error.path=%s", path);
                throw new SFException(SFOTAErrorCode.NAND_RES_FILE_READ_ERROR, "nand res sub file read error");
            }
            name.getBytes(StandardCharsets.UTF_8);
            Sol2ResourceFile resFile = new Sol2ResourceFile(name, path, 0);
            resFileList.add(resFile);
        }
        return resFileList;
    }

    /**
     * Resolves both paths canonically, which removes '..' and symlinks, then requires the target
     * to start with the base plus a separator, so /cache/res2/a does not match /cache/res; a
     * canonicalization failure counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String path) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }


    /**
     * 读取order文件，每行为1个资源文件路径，不包含'/'的行被忽略。
     * 文件末尾4字节不读取。
     * @param path order文件路径
     * @return 资源文件路径列表，读取失败返回null
     */
    private static List<String> getFileList(String path) {
        List<String> fileList = new ArrayList<>();
        FileInputStream in = null;
        try {
            //读取文件内容,
            File orderFile = new File(path);
            in = new FileInputStream(orderFile);
            //文件长度,字节数
            int orderFileLen = (int) orderFile.length();
            //末尾4字节不读取
            int length = orderFileLen - 4;
            // The last 4 bytes are excluded; a 104-byte file gives 100 bytes of text, and a file
            // of 4 bytes or fewer returns null.
            if (length <= 0) {
                SFLog.e(TAG, "order file length <= 4");
                return null;
            }
            byte[] dataArray = new byte[length];
            //读取内容
            in.read(dataArray, 0, length);
            String all = new String(dataArray, "UTF-8");
            // Lines are split on \n only; trimming the kept lines removes a trailing \r from CRLF
            // files and any surrounding spaces.
            String[] splitArray = all.split("\n");

            int lineNumber = 1;
            for (String path1 : splitArray) {
                // Lines without '/' are skipped, which also drops empty lines, including the blank
                // one after a final newline.
                if (path1.contains("/")) {
                    fileList.add(path1.trim());
                    SFLog.i(TAG, "第%d行内容:%s", lineNumber, path1);
                } else {
                    SFLog.i(TAG, "⚠️第%d行内容没有包含'/',忽略:%s", lineNumber, path1);
                }
                lineNumber++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SFLog.e(TAG, "loading nand res file error.ex=" + ex.toString());
            // Any exception while opening, reading or decoding yields null rather than a partial
            // list.
            return null;
        } finally {
            // The stream is closed on every path, including the early null returns.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return fileList;
    }
}
