/*
 * Unpacks downloaded map packages (a UI package, three basic-function packages and per-city data)
 * into fixed subfolders of a map_data root. It totals the unpacked file sizes and stores the
 * chosen folder on the DownloadInfo through setUnzipPath. The get...RemotePath methods later list
 * that stored folder and map each local file path to a folder on the device, so an obtain... call
 * for a package must succeed before its remote-path call. Each obtain... method has a pair: one
 * extracts with ZipUtils and measures the file list it returns, while the "1" variant extracts
 * with the local flattening unzipFile and measures a folder listing instead. A JSON map-version
 * record is also read, updated per map code and written back; there is no shared in-memory state,
 * only files and folders created on demand.
 */
package com.eldeza.app.ui.fragment.sb.man.map.util;

import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.eldeza.app.base.Config;
import com.eldeza.app.bean.MapVersion;
import com.eldeza.app.ui.fragment.sb.man.map.downloader.domain.DownloadInfo;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Folder layout built by the helpers below: map_data under Config's PATH holds download_map_data,
 * unzip_map_ui, unzip_basic_fun/base1..base3, unzip_city_data/<city name> and device_map_version.
 */
public class MapFileUtil {

    private static final String TAG = "MapFileUtil";

    public static String getMapDownloadSaveFile() {
        File downloadFile = new File(getMapFile(), "download_map_data");
        // Only the last path level is created with mkdir, and its result is ignored, so the path
        // is returned even when the folder could not be made; getMapFile runs first because it
        // supplies the parent folder.
        if (!downloadFile.exists()) {
            boolean mkdir = downloadFile.mkdir();
        }
        return downloadFile.getPath();
    }

    /**
     * 解压UI地图包
     */
    public static long obtainUiPackageSize(DownloadInfo info) {
        // Returns the summed byte length of the extracted files, or -1 when info is null or
        // extraction throws IOException; a result of 0 is possible when the archive holds only
        // folders.
        if (info == null) {
            LogUtils.w(TAG, "obtainUiPackageSize info is null");
            return -1;
        }
        long uiLength = 0;
        LogUtils.i(TAG, "obtainUiPackageSize info.getPath():" + info.getPath());
        try {
            // ZipUtils keeps the archive's internal folder structure under unzip_map_ui and
            // returns what it extracted; folders in that list are skipped, so only file bytes
            // count. For example, entries a.png (300 bytes), img/ and img/b.png (700 bytes) give
            // 1000.
            List<File> fileList = ZipUtils.unzipFile(info.getPath(), getUIFile().getPath());
            LogUtils.i(TAG, "obtainUiPackageSize fileList.size():" + fileList.size());
            for (File file : fileList) {
                if (file.isDirectory()) {
                    continue;
                }
                long length = FileUtils.getLength(file);
                uiLength += length;
            }
            LogUtils.i(TAG, "obtainUiPackageSize uiLength:" + uiLength);
            // The unzip path is recorded only on success, and getUIRemotePath reads it; a failed
            // extraction leaves whatever value info held before.
            info.setUnzipPath(getUIFile().getPath());
            return uiLength;
        } catch (IOException e) {
            LogUtils.e(TAG, "obtainUiPackageSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * 解压 zip 文件到目标目录（只保留文件名，不保留目录结构）
     *
     * @param zipFile 压缩包路径
     */
    public static void unzipFile(String zipFile, String targetDir) {
        // Every entry lands directly in targetDir under the last segment of its name. Two entries
        // such as a/x.dat and b/x.dat therefore write the same target, and the later one wins.
        LogUtils.i(TAG, "开始解压的文件： " + zipFile + "\n解压的目标路径：" + targetDir);
        File file = new File(targetDir);
        // mkdirs also creates missing parent folders, unlike the single-level mkdir used by the
        // folder helpers.
        if (!file.exists()) {
            boolean mkdir = file.mkdirs();
        }
        try (FileInputStream fis = new FileInputStream(zipFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            ZipEntry entry = zis.getNextEntry();
            // One 1 MiB buffer is reused for every entry.
            byte[] b = new byte[1024 * 1024];
            while (entry != null) {
                Log.i(TAG, "解压文件 入口 1： " + entry);
                if (!entry.isDirectory()) {
                    String name1 = entry.getName();
                    Log.i(TAG, "解压文件 原来 文件的位置： " + name1);
                    // Keeps the part after the last '/'. In "res/font/abc.ttf" the last slash is
                    // at index 8, so the name is "abc.ttf". A name with no slash gives lastIndexOf
                    // -1, and substring(0) keeps it whole.
                    String name = name1.substring(name1.lastIndexOf("/") + 1);
                    Log.i(TAG, "解压文件 的名字： " + name);
                    File target = new File(targetDir + File.separator + name);
                    // An existing file with the same name is deleted and recreated, so leftovers
                    // from an earlier run or from an earlier entry are replaced, not appended to.
                    if (target.exists()) {
                        boolean delete = target.delete();
                    }
                    boolean newFile = target.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(target)) {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry's bytes before getNextEntry moves on.
                        while ((len = zis.read(b)) > 0) {
                            fos.write(b, 0, len);
                        }
                        fos.close();
                    }
                }
                entry = zis.getNextEntry();
                Log.i(TAG, "解压文件 入口 2： " + entry);
            }
            zis.close();
            LogUtils.i(TAG, "解压完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "解压失败：" + e.getMessage());
        }
    }

    /**
     * Flattening variant of obtainUiPackageSize: it extracts with unzipFile, then sums the
     * non-folder files directly inside unzip_map_ui. Because the whole folder is listed, files
     * left there by earlier extractions are counted too. It returns -1 for null info or for an
     * empty or unlistable folder.
     */
    public static long obtainUiPackageSize1(DownloadInfo info) {
        if (info == null) {
            LogUtils.w(TAG, "obtainUiPackageSize info is null");
            return -1;
        }
        long uiLength = 0;
        unzipFile(info.getPath(), getUIFile().getPath());
        // listFiles returns null when the path is not a readable folder, and the next check treats
        // that like an empty folder.
        File[] listFiles = getUIFile().listFiles();
        if (listFiles == null || listFiles.length == 0) {
            Log.i(TAG, "文件长度为0...");
            return -1;
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                continue;
            }
            long length = FileUtils.getLength(file);
            uiLength += length;
        }
        info.setUnzipPath(getUIFile().getPath());
        return uiLength;
    }

    /**
     * 解压获取第一基础功能包大小
     */
    public static long obtainFirstBasicFunctionSize(DownloadInfo info) {
        // Two-level extraction: the outer archive goes into unzip_basic_fun/base1, and its entry
        // named base1.ndz is itself a zip that is extracted again. Only the inner archive's files
        // are counted; every other outer file is deleted, and so is base1.ndz after use. Example:
        // an outer archive holding base1.ndz and notes.txt, whose inner files are 400 and 600
        // bytes, returns 1000.
        if (info == null) {
            LogUtils.w(TAG, "obtainFirstBasicFunctionSize info is null");
            return -1;
        }
        long length1 = 0;
        LogUtils.i(TAG, "obtainFirstBasicFunctionSize info.getPath():" + info.getPath());
        File base1File = new File(getBasicFunFile(), "base1");
        if (!base1File.exists()) {
            boolean mkdir = base1File.mkdir();
        }
        try {
            // Each extracted outer file is either expanded, if it is the inner archive, or deleted
            // in the loop below.
            List<File> file1 = ZipUtils.unzipFile(info.getPath(), base1File.getPath());
            LogUtils.i(TAG, "obtainFirstBasicFunctionSize file1.size():" + file1.size());
            for (File file : file1) {
                LogUtils.i(TAG, "obtainFirstBasicFunctionSize file.getName():" + file.getName());
                // getName is only the last path segment, so base1.ndz matches even when the
                // archive stores it inside a folder.
                if (file.getName().equals("base1.ndz")) {
                    // File drops the trailing separator, so this is the same folder as base1File,
                    // and the inner files land beside the outer ones.
                    File childFile = new File(getBasicFunFile(), "base1" + File.separator);
                    if (!childFile.exists()) {
                        boolean mkdir = childFile.mkdir();
                    }
                    List<File> childFile1 = ZipUtils.unzipFile(file.getPath(), childFile.getPath());
                    long childLength = 0;
                    for (File file2 : childFile1) {
                        childLength += FileUtils.getLength(file2);
                    }
                    // The inner archive is deleted after its contents are measured, so its own
                    // bytes are never part of length1.
                    boolean delete = FileUtils.delete(file.getPath());
                    LogUtils.i(TAG, "obtainFirstBasicFunctionSize childLength:" + childLength);
                    length1 += childLength;
                } else {
                    boolean delete = FileUtils.delete(file.getPath());
                }
            }
            LogUtils.i(TAG, "obtainFirstBasicFunctionSize length1:" + length1);
            info.setUnzipPath(base1File.getPath());
            return length1;
        } catch (IOException e) {
            LogUtils.e(TAG, "obtainFirstBasicFunctionSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Flattening variant of obtainFirstBasicFunctionSize that relies on unzipFile and folder
     * listings instead of returned lists. Outer files other than base1.ndz are left in place
     * rather than deleted. A null listing throws inside the try and, like any other exception,
     * ends in the catch, which returns -1.
     */
    public static long obtainFirstBasicFunctionSize1(DownloadInfo info) {
        if (info == null) {
            LogUtils.w(TAG, "obtainFirstBasicFunctionSize info is null");
            return -1;
        }
        long length1 = 0;
        LogUtils.i(TAG, "obtainFirstBasicFunctionSize info.getPath():" + info.getPath());
        File base1File = new File(getBasicFunFile(), "base1");
        if (!base1File.exists()) {
            boolean mkdir = base1File.mkdir();
        }
        try {
            unzipFile(info.getPath(), base1File.getPath());
            File[] listFiles = base1File.listFiles();
            LogUtils.i(TAG, "obtainFirstBasicFunctionSize file1.size():" + listFiles.length);
            // The loop walks the listing taken before the inner extraction, so files unpacked from
            // base1.ndz are not visited by it.
            for (File file : listFiles) {
                LogUtils.i(TAG, "obtainFirstBasicFunctionSize file.getName():" + file.getName());
                if (file.getName().equals("base1.ndz")) {
                    File childFile = new File(getBasicFunFile(), "base1" + File.separator);
                    if (!childFile.exists()) {
                        boolean mkdir = childFile.mkdir();
                    }
                    // The inner archive is flattened into the same base1 folder. The listing that
                    // follows therefore also sees base1.ndz itself and any other files from the
                    // outer archive, and those other files are counted in childLength.
                    unzipFile(file.getPath(), childFile.getPath());
                    File[] childFiles = childFile.listFiles();
                    long childLength = 0;
                    for (File file2 : childFiles) {
                        // Skips any path containing base1.ndz, so the archive's own bytes are not
                        // added to the unpacked size.
                        if (file2.getPath().contains("base1.ndz")) {
                            continue;
                        }
                        LogUtils.e(TAG, "文件名：" + file2.getName());
                        childLength += FileUtils.getLength(file2);
                    }
                    boolean delete = FileUtils.delete(file.getPath());
                    LogUtils.i(TAG, "obtainFirstBasicFunctionSize childLength:" + childLength);
                    length1 += childLength;
                }
            }
            LogUtils.i(TAG, "obtainFirstBasicFunctionSize length1:" + length1);
            LogUtils.i(TAG, "obtainFirstBasicFunctionSize base1File.getPath():" + base1File.getPath());
            info.setUnzipPath(base1File.getPath());
            return length1;
        } catch (Exception e) {
            LogUtils.e(TAG, "obtainFirstBasicFunctionSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * 解压获取第二基础功能包大小
     */
    public static long obtainSecondBasicFunctionSize(DownloadInfo info) {
        // Same two-level scheme as the first package, using unzip_basic_fun/base2 with base2.ndz
        // as the inner archive. Non-matching outer files are deleted, and the result is the inner
        // files' total, or -1 on null info or IOException.
        if (info == null) {
            LogUtils.w(TAG, "obtainSecondBasicFunctionSize info is null");
            return -1;
        }
        long length2 = 0;
        File base2File = new File(getBasicFunFile(), "base2");
        if (!base2File.exists()) {
            boolean mkdir = base2File.mkdir();
        }
        try {
            List<File> file2 = ZipUtils.unzipFile(info.getPath(), base2File.getPath());
            LogUtils.i(TAG, "obtainSecondBasicFunctionSize file2.size():" + file2.size());
            for (File file : file2) {
                LogUtils.i(TAG, "obtainSecondBasicFunctionSize file.getName():" + file.getName());
                if ("base2.ndz".equals(file.getName())) {
                    File childFile = new File(getBasicFunFile(), "base2" + File.separator);
                    if (!childFile.exists()) {
                        boolean mkdir = childFile.mkdir();
                    }
                    List<File> files = ZipUtils.unzipFile(file.getPath(), childFile.getPath());
                    long childLength = 0;
                    for (File file1 : files) {
                        childLength += FileUtils.getLength(file1);
                    }
                    boolean delete = FileUtils.delete(file.getPath());
                    LogUtils.i(TAG, "obtainSecondBasicFunctionSize childLength2:" + childLength);
                    length2 += childLength;
                } else {
                    LogUtils.i(TAG, "obtainSecondBasicFunctionSize delete:" + file.getPath());
                    boolean delete = FileUtils.delete(file.getPath());
                }
            }
            LogUtils.i(TAG, "obtainSecondBasicFunctionSize length2:" + length2);
            info.setUnzipPath(base2File.getPath());
            return length2;
        } catch (IOException e) {
            LogUtils.e(TAG, "obtainSecondBasicFunctionSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Flattening counterpart for base2: both levels are extracted into the base2 folder, other
     * outer files stay in place, base2.ndz is skipped when summing, and any exception returns -1.
     */
    public static long obtainSecondBasicFunctionSize1(DownloadInfo info) {
        if (info == null) {
            LogUtils.w(TAG, "obtainSecondBasicFunctionSize info is null");
            return -1;
        }
        long length2 = 0;
        File base2File = new File(getBasicFunFile(), "base2");
        if (!base2File.exists()) {
            boolean mkdir = base2File.mkdir();
        }
        try {
            unzipFile(info.getPath(), base2File.getPath());
            File[] listFiles = base2File.listFiles();
            LogUtils.i(TAG, "obtainSecondBasicFunctionSize file2.size():" + listFiles.length);
            for (File file : listFiles) {
                LogUtils.i(TAG, "obtainSecondBasicFunctionSize file.getName():" + file.getName());
                if ("base2.ndz".equals(file.getName())) {
                    File childFile = new File(getBasicFunFile(), "base2" + File.separator);
                    if (!childFile.exists()) {
                        boolean mkdir = childFile.mkdir();
                    }
                    unzipFile(file.getPath(), childFile.getPath());
                    File[] files = childFile.listFiles();
                    long childLength = 0;
                    for (File file1 : files) {
                        if (file1.getPath().contains("base2.ndz")) {
                            continue;
                        }
                        LogUtils.e(TAG, "文件名：" + file1.getName());
                        childLength += FileUtils.getLength(file1);
                    }
                    boolean delete = FileUtils.delete(file.getPath());
                    LogUtils.i(TAG, "obtainSecondBasicFunctionSize childLength2:" + childLength);
                    length2 += childLength;
                }
            }
            LogUtils.i(TAG, "obtainFirstBasicFunctionSize base1File.getPath():" + base2File.getPath());
            LogUtils.i(TAG, "obtainSecondBasicFunctionSize length2:" + length2);
            info.setUnzipPath(base2File.getPath());
            return length2;
        } catch (Exception e) {
            LogUtils.e(TAG, "obtainSecondBasicFunctionSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * 解压获取第三基础功能包大小
     */
    public static long obtainThirdBasicFunctionSize(DownloadInfo info) {
        // Same two-level scheme for base3 under unzip_basic_fun/base3, with base3.ndz as the inner
        // archive; getBase3RemotePath later picks specific file names out of this folder.
        if (info == null) {
            LogUtils.w(TAG, "obtainThirdBasicFunctionSize info is null");
            return -1;
        }
        long length3 = 0;
        File base3File = new File(getBasicFunFile(), "base3");
        if (!base3File.exists()) {
            boolean mkdir = base3File.mkdir();
        }
        try {
            List<File> file = ZipUtils.unzipFile(info.getPath(), base3File.getPath());
            LogUtils.i(TAG, "obtainThirdBasicFunctionSize file3.size():" + file.size());
            for (File file1 : file) {
                LogUtils.i(TAG, "obtainThirdBasicFunctionSize file.getName():" + file1.getName());
                if (file1.getName().equals("base3.ndz")) {
                    File child3File = new File(getBasicFunFile(), "base3" + File.separator);
                    if (!child3File.exists()) {
                        boolean mkdir = child3File.mkdir();
                    }
                    List<File> childFile3 = ZipUtils.unzipFile(file1.getPath(), child3File.getPath());
                    long childLength = 0;
                    for (File file2 : childFile3) {
                        childLength += FileUtils.getLength(file2);
                    }
                    boolean delete = FileUtils.delete(file1.getPath());
                    LogUtils.i(TAG, "obtainThirdBasicFunctionSize childLength3:" + childLength);
                    length3 += childLength;
                } else {
                    boolean delete = FileUtils.delete(file1.getPath());
                }
            }
            LogUtils.i(TAG, "obtainThirdBasicFunctionSize length3:" + length3);
            info.setUnzipPath(base3File.getPath());
            return length3;
        } catch (IOException e) {
            LogUtils.e(TAG, "obtainThirdBasicFunctionSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Flattening counterpart for base3. As with base1, the inner listing covers the whole base3
     * folder, so outer files other than base3.ndz add to length3.
     */
    public static long obtainThirdBasicFunctionSize1(DownloadInfo info) {
        if (info == null) {
            LogUtils.w(TAG, "obtainThirdBasicFunctionSize info is null");
            return -1;
        }
        long length3 = 0;
        File base3File = new File(getBasicFunFile(), "base3");
        if (!base3File.exists()) {
            boolean mkdir = base3File.mkdir();
        }
        try {
            unzipFile(info.getPath(), base3File.getPath());
            File[] file = base3File.listFiles();
            LogUtils.i(TAG, "obtainThirdBasicFunctionSize file3.size():" + file.length);
            for (File file1 : file) {
                LogUtils.i(TAG, "obtainThirdBasicFunctionSize file.getName():" + file1.getName());
                if (file1.getName().equals("base3.ndz")) {
                    File child3File = new File(getBasicFunFile(), "base3" + File.separator);
                    if (!child3File.exists()) {
                        boolean mkdir = child3File.mkdir();
                    }
                    unzipFile(file1.getPath(), child3File.getPath());
                    File[] childFile3 = child3File.listFiles();
                    long childLength = 0;
                    for (File file2 : childFile3) {
                        if (file2.getPath().contains("base3.ndz")) {
                            continue;
                        }
                        childLength += FileUtils.getLength(file2);
                    }
                    boolean delete = FileUtils.delete(file1.getPath());
                    LogUtils.i(TAG, "obtainThirdBasicFunctionSize childLength3:" + childLength);
                    length3 += childLength;
                }
            }
            LogUtils.i(TAG, "obtainFirstBasicFunctionSize base1File.getPath():" + base3File.getPath());
            LogUtils.i(TAG, "obtainThirdBasicFunctionSize length3:" + length3);
            info.setUnzipPath(base3File.getPath());
            return length3;
        } catch (Exception e) {
            LogUtils.e(TAG, "obtainThirdBasicFunctionSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * 解压 城市数据文件
     */
    public static long obtainCityDataSize(DownloadInfo info) {
        // Extracts city data into unzip_city_data/<city name>, keeping the archive's folder
        // structure. It returns the total bytes of the extracted non-folder files, or -1 on null
        // info or IOException.
        if (info == null) {
            LogUtils.w(TAG, "obtainCityDataSize info is null");
            return -1;
        }
        long cityLength = 0;
        // The city name is used directly as the folder name, and getCityRemotePath matches paths
        // against this same name.
        File cityDataFile = new File(getCityDataFile(), info.getCityName());
        if (!cityDataFile.exists()) {
            boolean mkdir = cityDataFile.mkdir();
        }
        try {
            List<File> cityFiles = ZipUtils.unzipFile(info.getPath(), cityDataFile.getPath());
            for (File file : cityFiles) {
                LogUtils.i(TAG, "obtainCityDataSize file.getPath():" + file.getPath());
                if (file.isDirectory()) {
                    continue;
                }
                long length = FileUtils.getLength(file);
                cityLength += length;
            }
            LogUtils.i(TAG, "obtainCityDataSize cityLength:" + cityLength);
            info.setUnzipPath(cityDataFile.getPath());
            return cityLength;
        } catch (IOException e) {
            LogUtils.e(TAG, "obtainCityDataSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Flattening counterpart: all city files land directly in the city folder, and everything
     * already there is summed. A null listing throws inside the try and returns -1.
     */
    public static long obtainCityDataSize1(DownloadInfo info) {
        if (info == null) {
            LogUtils.w(TAG, "obtainCityDataSize info is null");
            return -1;
        }
        long cityLength = 0;
        File cityDataFile = new File(getCityDataFile(), info.getCityName());
        if (!cityDataFile.exists()) {
            boolean mkdir = cityDataFile.mkdir();
        }
        try {
            unzipFile(info.getPath(), cityDataFile.getPath());
            for (File file : cityDataFile.listFiles()) {
                LogUtils.i(TAG, "obtainCityDataSize file.getPath():" + file.getPath());
                if (file.isDirectory()) {
                    continue;
                }
                long length = FileUtils.getLength(file);
                cityLength += length;
            }
            LogUtils.i(TAG, "obtainCityDataSize cityLength:" + cityLength);
            info.setUnzipPath(cityDataFile.getPath());
            return cityLength;
        } catch (Exception e) {
            LogUtils.e(TAG, "obtainCityDataSize e:" + e.getMessage());
            return -1;
        }
    }

    /**
     * 获取UI包要传输到设备的文件,key:上传文件的路径 v:上传到设备的远程路径
     */
    public static LinkedHashMap<String, String> getUIRemotePath(DownloadInfo info) {
        // A plain file in the listing is taken as is, and each folder in it contributes its direct
        // children instead of itself.
        List<File> files = FileUtils.listFilesInDir(info.getUnzipPath());
        List<String> list = new ArrayList<>();
        for (File file : files) {
            LogUtils.i(TAG, "getUIRemotePath getPath:" + file.getPath());
            if (file.isDirectory()) {
                File[] uiFileName = file.listFiles();
                for (File file2 : uiFileName) {
                    list.add(file2.getPath());
                }
            } else {
                list.add(file.getPath());
            }
        }
        LogUtils.i(TAG, "getUIRemotePath list.size(): " + list.size());
        for (String path : list) {
            LogUtils.i(TAG, "getUIRemotePath path: " + path);
        }

        // Entries keep the order of the path list. A path matching several rules keeps its first
        // position, while its value is overwritten by the last rule that matched; for example, a
        // path containing both NaviLayer and codeid ends up mapped to /navione/symbol when the
        // NaviResFile rule applies.
        LinkedHashMap<String, String> uiRemotaPathsMap = new LinkedHashMap<>();
        String remotePath = "";
        for (String path : list) {
            LogUtils.i(TAG, "sendLocalUIFile path: " + path);

            // Paths containing this font-name fragment are mapped to /navione/font for every
            // device.
            if (path.contains("SourceHanSansSC-Medium")) {
                uiRemotaPathsMap.put(path, "/navione/font");
            }

            // The NaviResFile rule and the resver.txt handling apply only when all four AllUtils
            // checks return false.
            if (!AllUtils.INSTANCE.isDOF7() && !AllUtils.INSTANCE.isFitness2() && !AllUtils.INSTANCE.isRunner2() && !AllUtils.INSTANCE.isRunner3()) {
                if (path.contains("CarelandNaviMain") || path.contains("NaviLayer")) {
                    uiRemotaPathsMap.put(path, "/navione/NaviResFile");
                }
            }

            if (path.contains("carelandnavirender") || path.contains("carelandnavisymbol") || path.contains("carelandpicsymbol") || path.contains("codeid")) {
                uiRemotaPathsMap.put(path, "/navione/symbol");
            }

            if (!AllUtils.INSTANCE.isDOF7() && !AllUtils.INSTANCE.isFitness2() && !AllUtils.INSTANCE.isRunner2() && !AllUtils.INSTANCE.isRunner3()) {
                if (path.contains("resver.txt")) {
                    // Only the last path containing resver.txt is kept, and it is put after the
                    // loop, so it becomes the final entry in the map. If no path matched,
                    // remotePath keeps its initial value and that value becomes the key.
                    remotePath = path;
                }
            }
        }
        if (!AllUtils.INSTANCE.isDOF7() && !AllUtils.INSTANCE.isFitness2() && !AllUtils.INSTANCE.isRunner2() && !AllUtils.INSTANCE.isRunner3()) {
            uiRemotaPathsMap.put(remotePath, "/navione");
        }

        return uiRemotaPathsMap;
    }

    /**
     * 获取第一、二基础功能包要传输到设备的文件,key:上传文件的路径 v:上传到设备的远程路径
     */
    public static LinkedHashMap<String, String> getBase1Base2RemotePath(DownloadInfo info) {
        // When the recorded folder is base1 or base2, every listed path contains that folder name,
        // so all of them pass the filter below and map to /navione/data; for example,
        // ".../unzip_basic_fun/base1/a.cld" contains "base1".
        List<String> list = getDownloadUnzipPath(info);

        LinkedHashMap<String, String> base1Base2RemotaPathsMap = new LinkedHashMap<>();

        for (String path : list) {
            LogUtils.i(TAG, "getBase1Base2RemotePath path: " + path);

            if (!path.contains("base1") && !path.contains("base2")) {
                continue;
            }

            base1Base2RemotaPathsMap.put(path, "/navione/data");
        }
        LogUtils.i(TAG, "getBase1Base2RemotePath map.size():" + base1Base2RemotaPathsMap.size());
        return base1Base2RemotaPathsMap;
    }

    /**
     * 获取第三基础功能包要传输到设备的文件,key:上传文件的路径 v:上传到设备的远程路径
     */
    public static LinkedHashMap<String, String> getBase3RemotePath(DownloadInfo info) {
        List<String> list = getDownloadUnzipPath(info);

        LinkedHashMap<String, String> base3RemotaPathsMap = new LinkedHashMap<>();

        for (String path : list) {
            // Matching uses a literal '/' and exact file names, so only these listed files are
            // picked and every other file in the base3 folder is left out; for example,
            // ".../base3/ng-1.cdx" goes to /navione/data/ng.
            if (path.contains("base3/base3ver.cld") || path.contains("base3/navicoor.cdt") || path.contains("base3/navicoor.cdx")) {
                base3RemotaPathsMap.put(path, "/navione/data");
            }
            if (path.contains("base3/ng-1.cdt") || path.contains("base3/ng-1.cdx")) {
                base3RemotaPathsMap.put(path, "/navione/data/ng");
            }
            if (path.contains("base3/nn-1.cdt") || path.contains("base3/nn-1.cdx")) {
                base3RemotaPathsMap.put(path, "/navione/data/nn");
            }
            if (path.contains("base3/nr-1.cdt") || path.contains("base3/nr-1.cdx")) {
                base3RemotaPathsMap.put(path, "/navione/data/nr");
            }
            if (path.contains("base3/sp-1.cld")) {
                base3RemotaPathsMap.put(path, "/navione/data/sp");
            }

        }
        LogUtils.i(TAG, "getBase3RemotePath map.size():" + base3RemotaPathsMap.size());
        return base3RemotaPathsMap;
    }

    /**
     * 获取城市数据包要传输到设备的文件,key:上传文件的路径 v:上传到设备的远程路径
     */
    public static LinkedHashMap<String, String> getCityRemotePath(DownloadInfo info) {
        // Paths are routed by the text that follows the city name and a separator. A test such as
        // "<city>/ng" holds both for an ng subfolder and for a flattened file whose name starts
        // with ng, and the else-if chain takes the first prefix that matches.
        List<String> list = getDownloadUnzipPath(info);

        LinkedHashMap<String, String> cityRemotaPathsMap = new LinkedHashMap<>();

        for (String path : list) {
            LogUtils.i(TAG, "getCityRemotePath path: " + path);

            if (path.contains(info.getCityName() + File.separator + "ng")) {
                // Worked example with city X and map code 12: ".../X/ng12.cdt.chk" contains
                // "X/ng", "ng12.cdt" and "ng12.cdt.chk", so two puts store the same key and value.
                // The .chk checks only add paths that the plain suffix checks already matched.
                if (path.contains("ng" + info.getMapCode() + ".cdt")) {
                    cityRemotaPathsMap.put(path, "/navione/data/ng");
                }
                if (path.contains("ng" + info.getMapCode() + ".cdx")) {
                    cityRemotaPathsMap.put(path, "/navione/data/ng");
                }
                if (path.contains("ng" + info.getMapCode() + ".cdt.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/ng");
                }
                if (path.contains("ng" + info.getMapCode() + ".cdx.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/ng");
                }
            } else if (path.contains(info.getCityName() + File.separator + "nh")) {
                if (path.contains("nh" + info.getMapCode() + ".dat")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nh");
                }
                if (path.contains("nh" + info.getMapCode() + ".dat.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nh");
                }
            } else if (path.contains(info.getCityName() + File.separator + "ni")) {
                // Every path under the ni prefix is taken, with no map-code filter.
                cityRemotaPathsMap.put(path, "/navione/data/ni");
            } else if (path.contains(info.getCityName() + File.separator + "nn")) {
                if (path.contains("nn" + info.getMapCode() + ".cdt")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nn");
                }
                if (path.contains("nn" + info.getMapCode() + ".cdt.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nn");
                }
                if (path.contains("nn" + info.getMapCode() + ".cdx")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nn");
                }
                if (path.contains("nn" + info.getMapCode() + ".cdx.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nn");
                }
            } else if (path.contains(info.getCityName() + File.separator + "np")) {
                if (path.contains("np" + info.getMapCode() + ".cdt")) {
                    cityRemotaPathsMap.put(path, "/navione/data/np");
                }
                if (path.contains("np" + info.getMapCode() + ".cdt.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/np");
                }
                if (path.contains("np" + info.getMapCode() + ".cdx")) {
                    cityRemotaPathsMap.put(path, "/navione/data/np");
                }
                if (path.contains("np" + info.getMapCode() + ".cdx.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/np");
                }
            } else if (path.contains(info.getCityName() + File.separator + "nr")) {
                if (path.contains("nr" + info.getMapCode() + ".cdt")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nr");
                }
                if (path.contains("nr" + info.getMapCode() + ".cdt.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nr");
                }
                if (path.contains("nr" + info.getMapCode() + ".cdx")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nr");
                }
                if (path.contains("nr" + info.getMapCode() + ".cdx.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/nr");
                }
            } else if (path.contains(info.getCityName() + File.separator + "sp")) {
                if (path.contains("sp" + info.getMapCode() + ".cld")) {
                    cityRemotaPathsMap.put(path, "/navione/data/sp");
                }
                if (path.contains("sp" + info.getMapCode() + ".cld.chk")) {
                    cityRemotaPathsMap.put(path, "/navione/data/sp");
                }
            }
        }
        LogUtils.i(TAG, "getCityRemotePath map.size():" + cityRemotaPathsMap.size());
        return cityRemotaPathsMap;
    }

    /**
     * Turns the FileUtils listing of the recorded unzip path into path strings; the obtain... step
     * that sets that path must already have run for the same info.
     */
    private static List<String> getDownloadUnzipPath(DownloadInfo info) {
        String unzipPath = info.getUnzipPath();
        LogUtils.i(TAG, "getDownloadUnzipPath getUnzipPath: " + unzipPath);
        List<File> files = FileUtils.listFilesInDir(unzipPath);
        List<String> list = new ArrayList<>();
        for (File file : files) {
            list.add(file.getPath());
        }
        LogUtils.i(TAG, "getDownloadUnzipPath list.size(): " + list.size());
        for (String path : list) {
            LogUtils.i(TAG, "getDownloadUnzipPath path-----> " + path);
        }
        return list;
    }

    //地图文件
    public static String getMapFile() {
        // The root is made inside Config's PATH with single-level mkdir, so that folder must exist
        // for this one and the subfolders under it to be created.
        File mapFile = new File(Config.INSTANCE.getPATH(), "map_data");
        if (!mapFile.exists()) {
            boolean mkdir = mapFile.mkdir();
        }
        return mapFile.getPath();
    }

    public static void deleteMapFile(DownloadInfo entity) {
    }

    /**
     * The check runs on every call, so a folder removed between calls is recreated on next use;
     * the File is returned whether or not creation worked.
     */
    private static File getUIFile() {
        File uiFile = new File(getMapFile(), "unzip_map_ui");
        if (!uiFile.exists()) {
            boolean mkdir = uiFile.mkdir();
        }
        return uiFile;
    }

    private static File getBasicFunFile() {
        File basicFile = new File(getMapFile(), "unzip_basic_fun");
        if (!basicFile.exists()) {
            boolean mkdir = basicFile.mkdir();
        }
        return basicFile;
    }

    private static File getCityDataFile() {
        File cityFile = new File(getMapFile(), "unzip_city_data");
        if (!cityFile.exists()) {
            boolean mkdir = cityFile.mkdir();
        }
        return cityFile;
    }

    /**
     * 地图版本存放目录
     */
    public static String getDeviceMapVersionFile() {
        // File normalizes away the slashes in the child name, giving map_data/device_map_version,
        // and mkdirs creates map_data too if needed.
        File versionFile = new File(getMapFile(), "/device_map_version/");
        if (!versionFile.exists()) {
            boolean mkdirs = versionFile.mkdirs();
        }
        return versionFile.getPath();
    }


    /**
     * Updates the stored version record for one downloaded map and saves it, returning the saved
     * file's path or null.
     */
    public static String readLocalMapVersion(DownloadInfo info) {

        // The saved copy is preferred. The copy inside unzip_map_ui is read instead when the saved
        // one is missing or has at most 100 characters after its lines are joined.
        String mapVersionJson = readJsonFile(getDeviceMapVersionFile() + File.separator + "map_verson.json");
        if (mapVersionJson == null || mapVersionJson.length() <= 100) {
            mapVersionJson = readJsonFile(getUIFile() + File.separator + "map_verson.json");
        }

        // Gson returns null for null input, so when neither file could be read the method returns
        // null without writing anything.
        MapVersion mapVersion = new Gson().fromJson(mapVersionJson, MapVersion.class);
        if (mapVersion == null) {
            return null;
        }

        // Map code "0" updates the UI version. Any other code updates every data entry whose code
        // is equal, and a code that matches nothing changes nothing but still leads to a save.
        if ("0".equals(info.getMapCode())) {
            mapVersion.setMap_ui_ver(info.getVersion());
        } else {
            for (MapVersion.MapDataVerBean mapDataVerBean : mapVersion.getMap_data_ver()) {
                String mapCode = mapDataVerBean.getCode();
                if (mapCode.equals(info.getMapCode())) {
                    mapDataVerBean.setVer(info.getVersion());
                }
            }
        }
        // The record is written to device_map_version even when it came from the UI-folder
        // fallback, so later calls read that saved copy first.
        return saveMapVersionToLocal(mapVersion);
    }

    /**
     * 把地图版本信息保存到本地
     */
    public static String saveMapVersionToLocal(MapVersion mapVersion) {
        LogUtils.i(TAG, "saveMapVersionToLocal to enter");

        // getDeviceMapVersionFile already creates the folder; this check covers the folder being
        // removed in between.
        File file = new File(MapFileUtil.getDeviceMapVersionFile());
        try {
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
            }
            String dateStr = new Gson().toJson(mapVersion);
            File localVersionFile = new File(file, "map_verson.json");
            LogUtils.i(TAG, "saveMapVersionToLocal path:" + localVersionFile.getPath());

            // FileOutputStream truncates an existing file, so the new JSON replaces the previous
            // record entirely; UTF-8 matches the encoding that readJsonFile uses.
            try (FileOutputStream fileOutputStream = new FileOutputStream(localVersionFile);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8"); //保存编码
                 BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter)) {
                bufferedWriter.write(dateStr);
                bufferedWriter.close();
            }
            LogUtils.i(TAG, "saveMapVersionToLocal to success");
            return localVersionFile.getPath(); // 返回成功
        } catch (FileNotFoundException mE) {
            LogUtils.e(TAG, "saveMapVersionToLocal FileNotFoundException e:" + mE.getMessage());
            return null;
        } catch (IOException mE) {
            LogUtils.e(TAG, "saveMapVersionToLocal IOException e:" + mE.getMessage());
            return null;
        }
    }

    // read jsonfile
    public static String readJsonFile(String jsonPath) { // 读 JSon 文件
        // Returns null for a missing path, a folder or any read error; an existing empty file
        // gives "".
        String jsonString = null;

        try {
            File jsonFile = new File(jsonPath);
            if (!jsonFile.isFile() || !jsonFile.exists()) {
                return null;
            }
            jsonString = "";
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // readLine strips line terminators and the lines are joined with nothing between them,
            // so "{\n\"a\":1\n}" becomes "{\"a\":1}"; readLocalMapVersion compares this joined
            // length with 100.
            while (((line = bufferedReader.readLine()) != null))
                jsonString += line;
            inputStreamReader.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return jsonString;
    }

    /**
     * Writes jsonStr as UTF-8, replacing any existing content. It returns true after the writer
     * closes, or false if any step throws.
     */
    public static boolean writeFile(String fileName, String jsonStr) {
        try {
            File outFile = new File(fileName);
            // The result of createNewFile is ignored; FileOutputStream creates the file anyway,
            // and a missing parent folder makes the write throw, which returns false.
            if (!outFile.exists())
                outFile.createNewFile();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"); //保存编码
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(jsonStr);
            bufferedWriter.close();
            return true; // 成功
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
