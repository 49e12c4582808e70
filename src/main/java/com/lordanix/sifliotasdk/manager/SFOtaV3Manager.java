/*
 * Singleton that checks an OTA v3 request, turns it into one Sol2PushInfo and hands that to a
 * single SFOTABleShell. For a resource push, it takes the MD5 of the package. Unless the type is
 * ZIP_RESOURCE_NO_FILE_PATH, it then unzips the package into a freshly emptied cache folder, lists
 * the files by path and passes them to SFPushInfoMaker. For a firmware push, it sorts the list
 * into one control file plus image files and builds the push info directly. isLoadingFile covers
 * the time from an accepted start call until the shell takes over or an error is reported, so
 * isBusy refuses a second start during preparation.
 */
package com.lordanix.sifliotasdk.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lordanix.siflicore.blecore.SFBLEManager;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.shell.SFBleShellCallback;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.model.OTAImageFile;
import com.lordanix.sifliotasdk.model.OTAImageSliceLength;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2PushInfo;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2ResourceFile;
import com.lordanix.sifliotasdk.modules.sol2.prepare.ISFPushInfoMakerCallback;
import com.lordanix.sifliotasdk.modules.sol2.prepare.SFPushInfoMaker;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3BinFileInfo;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3DfuFileType;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3ImageID;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3ResourceFileInfo;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3Type;
import com.lordanix.sifliotasdk.shell.SFOTABleShell;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OTA v3 (Sol2 protocol) manager: pushes a resource package (watch-face background, music, GPS
 * data, config files, ...) or a firmware set (control file + images) to the watch over BLE through
 * SFOTABleShell / Sol2Module. Files are read and prepared on a worker thread; status, progress
 * and completion reach the callback on the main thread.
 */
public class SFOtaV3Manager implements SFBleShellCallback {
    private static final String TAG = "SFOtaV3Manager";
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static SFOtaV3Manager mInstance;

    /**
     * The single shell for every transfer. The constructor makes this manager its status, progress
     * and completion callback.
     */
    private final SFOTABleShell bleShell;
    private final Handler handler;
    /**
     * With one thread, preparations run one at a time in the order they were queued.
     */
    private final ExecutorService prepareExecutor = Executors.newSingleThreadExecutor();
    private ISFOtaV3ManagerCallback callback;
    /**
     * Canonical path of the ota_v3 folder in the app cache. It stays null if init was never called
     * or the path lookup failed, and prepareResource then falls back to the JVM temp folder.
     */
    private String cacheFileDir;
    /**
     * Set by a start call before the job is queued, and cleared by startShell or
     * completeWithError. It is volatile because the worker thread clears it while isBusy may read
     * it on the caller's thread.
     */
    private volatile boolean isLoadingFile = false;

    /**
     * Synchronized so that threads racing on the first call still get the same instance.
     */
    public static synchronized SFOtaV3Manager getInstance() {
        if (mInstance == null) {
            mInstance = new SFOtaV3Manager();
        }
        return mInstance;
    }

    private SFOtaV3Manager() {
        bleShell = new SFOTABleShell();
        bleShell.setCallback(this);
        // High-speed mode is on from the start; setUseHighSpeedMode can change it later.
        bleShell.setUseHighSpeedMode(true);
        // A handler on the main looper; every callback event below is delivered through it.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called from Application.onCreate: sets up the BLE core and the unzip cache folder.
     */
    public void init(Application application) {
        SFLog.i(TAG, "init.version=" + SFOTAVersion.VERSION);
        SFBLEManager.getInstance().init(application);
        try {
            // Any exception here, such as an IOException from getCanonicalPath, is only logged,
            // and cacheFileDir keeps its earlier value.
            cacheFileDir = new File(application.getCacheDir(), "ota_v3").getCanonicalPath();
        } catch (Exception e) {
            SFLog.e(TAG, "init cacheFileDir fail." + e.getMessage());
        }
    }

    /**
     * The one callback for every transfer (held strongly, replaced by the next call).
     */
    public void setCallback(ISFOtaV3ManagerCallback callback) {
        this.callback = callback;
    }

    public boolean isBusy() {
        // True from the moment a start call is accepted, through preparation, until the shell
        // reports itself idle.
        return bleShell.isBusy() || isLoadingFile;
    }

    public void setUseHighSpeedMode(boolean highSpeed) {
        bleShell.setUseHighSpeedMode(highSpeed);
    }

    /**
     * Pushes a resource package.
     *
     * @param mac       watch address
     * @param otaType   OtaV3Type resource type (OTA_BG_PICTURE, OTA_MUSIC, OTA_CUSTOM_FILE, ...)
     * @param resFile   the zip (see OtaV3ResourceFileInfo)
     * @param tryResume go on from what the watch already holds
     */
    public void startOtaV3(final String mac, final Integer otaType, final OtaV3ResourceFileInfo resFile, final boolean tryResume) {
        SFLog.i(TAG, "startOtaV3 res mac=%s,type=%s,file=%s,resume=%s", mac, otaType,
                resFile == null ? null : resFile.description(), tryResume);
        // A call made while busy is dropped with only a log line; the callback hears nothing about
        // it.
        if (isBusy()) {
            SFLog.e(TAG, "SFOtaV3Manager is busy!");
            return;
        }
        // Set on the caller's thread before the job is queued, so a call made right after this one
        // already finds the manager busy.
        isLoadingFile = true;
        prepareExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepareResource(mac, otaType, resFile, tryResume);
            }
        });
    }

    /**
     * Pushes firmware: one control file (OTA_CTRL_FILE) and its images (OTA_BIN_FILE, each with
     * its OtaV3ImageID), in the given order.
     *
     * @param otaType null or OtaV3Type.OTA_FIRMWARE / OTA_FIRMWARE_MANAGER
     */
    public void startOtaV3(final String mac, final Integer otaType, final List<OtaV3BinFileInfo> binFiles, final boolean tryResume) {
        SFLog.i(TAG, "startOtaV3 firmware mac=%s,type=%s,files=%d,resume=%s", mac, otaType,
                binFiles == null ? 0 : binFiles.size(), tryResume);
        if (isBusy()) {
            SFLog.e(TAG, "SFOtaV3Manager is busy!");
            return;
        }
        isLoadingFile = true;
        prepareExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepareFirmware(mac, otaType, binFiles, tryResume);
            }
        });
    }

    /**
     * Asks the watch to cancel the running transfer; false when nothing can be cancelled.
     */
    public boolean cancelOtaV3() {
        return bleShell.cancelOtaV3();
    }

    public void stop() {
        SFLog.i(TAG, "stop");
        // Stops only the shell. A preparation already queued or running on the executor still goes
        // on, and can reach startShell afterwards.
        bleShell.stop();
    }

    // ------------------------------------------------------------------ preparation (worker thread)

    private void prepareResource(String mac, Integer otaType, OtaV3ResourceFileInfo resFile, boolean tryResume) {
        // The checks run in this order and stop at the first failure. Each failure goes through
        // completeWithError, which also clears isLoadingFile.
        if (StringUtil.isNullOrEmpty(mac)) {
            completeWithError(new SFError(SFErrorCode.SF_INVALID_PARAM, "mac is null or empty"));
            return;
        }
        if (otaType == null || !OtaV3Type.isValidResOtaType(otaType)) {
            completeWithError(new SFError(SFErrorCode.SF_INVALID_PARAM, "invalid resource ota type:" + otaType));
            return;
        }
        // A path that names a folder also fails here, even though isFileExist accepts it.
        if (resFile == null || !FileUtil.isFileExist(resFile.getPath()) || FileUtil.isDirectory(resFile.getPath())) {
            completeWithError(new SFError(SFOTAErrorCode.V3_PUSH_FILE_NOT_EXIST, "resource file not exist:" + (resFile == null ? null : resFile.getPath())));
            return;
        }
        // The MD5 covers the package file exactly as given, and is taken before any unzipping.
        byte[] md5 = FileUtil.getFileMd5(resFile.getPath());
        if (md5 == null) {
            completeWithError(new SFError(SFOTAErrorCode.V3_PUSH_FAIL_TO_GET_FILE_MD5, "fail to get md5 of " + resFile.getPath()));
            return;
        }
        ArrayList<Sol2ResourceFile> files = new ArrayList<>();
        // For this type, the package itself is the only file, named by its bare file name. No
        // cache folder is created or emptied.
        if (resFile.getFileType() == OtaV3DfuFileType.ZIP_RESOURCE_NO_FILE_PATH) {
            String name = new File(resFile.getPath()).getName();
            files.add(new Sol2ResourceFile(name, resFile.getPath(), resFile.getFileType()));
        } else {
            // The res folder under cacheFileDir, or under java.io.tmpdir/ota_v3 when init set no
            // cache folder.
            String dir = (cacheFileDir != null ? cacheFileDir : System.getProperty("java.io.tmpdir") + File.separator + "ota_v3")
                    + File.separator + "res";
            // Deleting the previous contents first means only this package's files get listed
            // below.
            if (!FileUtil.reCreateDir(dir)) {
                completeWithError(new SFError(SFOTAErrorCode.V3_PUSH_FAIL_TO_CREATE_CACHE_DIR, "fail to create cache dir " + dir));
                return;
            }
            // Besides read errors, this fails when any zip entry's path would end up outside dir.
            if (!FileUtil.unzipFileToDir(resFile.getPath(), dir)) {
                completeWithError(new SFError(SFOTAErrorCode.V3_PUSH_FAIL_TO_UNZIP_FILE, "fail to unzip " + resFile.getPath()));
                return;
            }
            // The empty prefix makes every listed name start with a slash: a top-level a.bin
            // becomes /a.bin, and sub/b.bin becomes /sub/b.bin.
            listFiles(new File(dir), "", files, resFile.getFileType());
            // A zip that holds only folders, or nothing at all, ends here.
            if (files.isEmpty()) {
                completeWithError(new SFError(SFOTAErrorCode.V3_PUSH_FAIL_TO_LIST_FILE, "no file in " + resFile.getPath()));
                return;
            }
        }
        SFPushInfoMaker maker = new SFPushInfoMaker();
        // Every resource push uses the NAND slice length. The maker reports through MakerCallback,
        // which either starts the shell or sends the error to completeWithError.
        maker.makePushInfos(md5, files, otaType, OTAImageSliceLength.NAND_SLICE_LENGTH, resFile.isWithByteAlign(), tryResume,
                new MakerCallback(mac));
    }

    /**
     * Files under dir in name order, named by their path inside the package ("/a/b.bin").
     */
    private void listFiles(File dir, String prefix, List<Sol2ResourceFile> out, int fileType) {
        File[] children = dir.listFiles();
        if (children == null) return;
        // Arrays.sort orders File objects by path name, so the list order does not depend on the
        // order listFiles happens to return.
        Arrays.sort(children);
        for (File f : children) {
            String name = prefix + "/" + f.getName();
            if (f.isDirectory()) {
                // The folder's own name joins the prefix, so the names of nested files carry their
                // full path inside the package.
                listFiles(f, name, out, fileType);
            } else {
                out.add(new Sol2ResourceFile(name, f.getAbsolutePath(), fileType));
            }
        }
    }

    /**
     * Holds the target mac until the maker has finished; a new one is made for each resource push.
     */
    private class MakerCallback implements ISFPushInfoMakerCallback {
        private final String mac;

        MakerCallback(String mac) {
            this.mac = mac;
        }

        @Override
        public void onMakePushInfoSuccess(Sol2PushInfo pushInfo) {
            startShell(mac, pushInfo);
        }

        @Override
        public void onMakePushInfoFail(SFError error) {
            completeWithError(error);
        }
    }

    private void prepareFirmware(String mac, Integer otaType, List<OtaV3BinFileInfo> binFiles, boolean tryResume) {
        if (StringUtil.isNullOrEmpty(mac)) {
            completeWithError(new SFError(SFErrorCode.SF_INVALID_PARAM, "mac is null or empty"));
            return;
        }
        // A null type means OTA_FIRMWARE; any type other than OTA_FIRMWARE or OTA_FIRMWARE_MANAGER
        // is rejected.
        int type = otaType == null ? OtaV3Type.OTA_FIRMWARE : otaType;
        if (type != OtaV3Type.OTA_FIRMWARE && type != OtaV3Type.OTA_FIRMWARE_MANAGER) {
            completeWithError(new SFError(SFErrorCode.SF_INVALID_PARAM, "invalid firmware ota type:" + type));
            return;
        }
        if (binFiles == null || binFiles.isEmpty()) {
            completeWithError(new SFError(SFErrorCode.SF_INVALID_PARAM, "no firmware file"));
            return;
        }
        // If more than one control file is given, the last one in the list is used. Images keep
        // their list order.
        String ctrlPath = null;
        ArrayList<OTAImageFile> images = new ArrayList<>();
        for (OtaV3BinFileInfo info : binFiles) {
            SFLog.i(TAG, "firmware file %s", info.description());
            // Every file must exist and be non-empty. The first bad file ends the whole request,
            // even if later files are fine.
            if (!FileUtil.isFileExist(info.getPath()) || FileUtil.getFileDataLength(info.getPath()) == 0) {
                completeWithError(new SFError(SFOTAErrorCode.V3_PUSH_FILE_NOT_EXIST, "firmware file not exist or empty:" + info.getPath()));
                return;
            }
            if (info.getFileType() == OtaV3DfuFileType.OTA_CTRL_FILE) {
                ctrlPath = info.getPath();
            } else if (info.getFileType() == OtaV3DfuFileType.OTA_BIN_FILE || info.getFileType() == OtaV3DfuFileType.OTA_TRANS_BIN_FILE) {
                // Image IDs are checked only for OTA_BIN_FILE and OTA_TRANS_BIN_FILE entries; any
                // other type is rejected in the else branch below.
                if (!OtaV3ImageID.isImageIDValid(info.getImageID())) {
                    completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_UNKOWN_IMAGE_ID, "unknown image id:" + info.getImageID()));
                    return;
                }
                // Each image is sliced at the NAND slice length and takes its file type and hex
                // offset from the caller's entry.
                OTAImageFile image = new OTAImageFile(info.getImageID(), info.getPath(), OTAImageSliceLength.NAND_SLICE_LENGTH);
                image.setFileType(info.getFileType());
                image.setHexOffset(info.getHexOffset());
                images.add(image);
            } else {
                completeWithError(new SFError(SFErrorCode.SF_INVALID_PARAM, "unsupported firmware file type:" + info.getFileType()));
                return;
            }
        }
        if (ctrlPath == null) {
            completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_CTRL_DATA_MISSING, "control file is missing"));
            return;
        }
        if (images.isEmpty()) {
            completeWithError(new SFError(SFErrorCode.SF_INVALID_PARAM, "no image file"));
            return;
        }
        // Firmware skips SFPushInfoMaker and its MD5 step, and the push info is built here
        // directly.
        Sol2PushInfo pushInfo = new Sol2PushInfo(type, null, null, ctrlPath, images, tryResume, 0);
        startShell(mac, pushInfo);
    }

    private void startShell(String mac, Sol2PushInfo pushInfo) {
        // Cleared just before the handover; from here on, isBusy depends on the shell's own busy
        // state.
        isLoadingFile = false;
        SFLog.i(TAG, "startShell files=%d,bytes=%d", pushInfo.getTotalFileCount(), pushInfo.getTotalBytes());
        bleShell.startOtaV3(mac, pushInfo);
    }

    /**
     * Called on the worker thread for preparation failures. The shell is never started on this
     * path, so nothing needs to be stopped.
     */
    private void completeWithError(final SFError error) {
        isLoadingFile = false;
        SFLog.e(TAG, "completeWithError %s", error);
        // The callback is read once, here; one set after this point does not receive this error.
        final ISFOtaV3ManagerCallback cb = callback;
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onComplete(false, error);
                }
            });
        }
    }

    // ------------------------------------------------------------------ shell events

    @Override
    public void bleShellOnStatusChanged(final int status) {
        // The callback is read as each event arrives, then posted to the main thread, so events
        // keep the order the shell reported them in.
        final ISFOtaV3ManagerCallback cb = callback;
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onManagerStatusChanged(status);
                }
            });
        }
    }

    @Override
    public void bleShellOnProgress(final long progress, final long total) {
        final ISFOtaV3ManagerCallback cb = callback;
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onProgress(progress, total);
                }
            });
        }
    }

    /**
     * The link is dropped once the module has finished (posted, as the shell is still inside its
     * completion), then the callback hears the result.
     */
    @Override
    public void bleShellComplete(final boolean success, final SFError error) {
        SFLog.i(TAG, "bleShellComplete success=%s,error=%s", success, error);
        final ISFOtaV3ManagerCallback cb = callback;
        // Posted even when no callback is set, so that the shell still gets stopped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the shell is busy again by the time this runs, for example because a new
                // transfer has already started, it is left running.
                if (!bleShell.isBusy()) {
                    bleShell.stop();
                }
                if (cb != null) {
                    cb.onComplete(success, error);
                }
            }
        });
    }
}
