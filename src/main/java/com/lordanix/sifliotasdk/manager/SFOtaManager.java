/*
 * Checks the input for three update modes (NAND, NOR v2, NOR v1), builds a push-info object and
 * hands it to a single SFOTABleShell, then relays the shell's events to one weakly held callback.
 * Each start method first checks isBusy and raises isLoadingFile. It then validates the paths, the
 * response frequency, the image files, and the control file against the sorted image list, and
 * clears the flag just before calling the shell. Validation failures are reported synchronously
 * through completeWithError, while status, progress and completion from the shell are posted to
 * the main looper. Start calls made while the shell is busy, while input is loading, or during the
 * stop debounce are dropped.
 */
package com.lordanix.sifliotasdk.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lordanix.siflicore.blecore.SFBLEManager;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.result.SFResult;
import com.lordanix.siflicore.shell.SFBleShellCallback;
import com.lordanix.siflicore.util.FileUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.model.OTAImageFile;
import com.lordanix.sifliotasdk.model.OTAImageFileComparator;
import com.lordanix.sifliotasdk.model.OTAImageFileInfo;
import com.lordanix.sifliotasdk.model.OTAImageSliceLength;
import com.lordanix.sifliotasdk.modules.nand.model.NandPushInfo;
import com.lordanix.sifliotasdk.modules.nand.model.NandResFile;
import com.lordanix.sifliotasdk.modules.norv1.model.NorV1PushInfo;
import com.lordanix.sifliotasdk.modules.norv2.model.NorV2PushInfo;
import com.lordanix.sifliotasdk.shell.SFOTABleShell;
import com.lordanix.sifliotasdk.util.CtrlFileValidator;
import com.lordanix.sifliotasdk.util.NandResFileLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ota Manager
 */
public class SFOtaManager implements SFBleShellCallback {

    static final private String TAG = "SFOtaManager";
    /**
     * Created once in the constructor with this manager as its callback; it performs the transfer,
     * and its busy state is part of isBusy.
     */
    private SFOTABleShell bleShell;
    /**
     * Weak, so the manager does not keep the callback alive; if the caller drops its own
     * reference, get returns null and every notification is skipped.
     */
    private WeakReference<ISFOtaManagerCallback> weakCallback;
    /**
     * Bound to the main looper, so every posted callback and the stop debounce run on the main
     * thread.
     */
    private Handler handler;

    private String cacheFileDir; //文件缓存cache目录
    private boolean isLoadingFile = false; //是否正在加载文件。
    private boolean isStopping = false; //是否正在停止中
    /**
     * Lazily created by getInstance; the constructor is private, so this is the only instance
     * handed out.
     */
    private static SFOtaManager mInstance;

    static public SFOtaManager getInstance() {
        if (mInstance == null)
            mInstance = new SFOtaManager();
        return mInstance;
    }

    private SFOtaManager() {
        bleShell = new SFOTABleShell();
        // Registering this manager as the shell callback routes shell events into the three
        // bleShell methods at the end of the class.
        bleShell.setCallback(this);
        handler = new Handler(Looper.getMainLooper());

        //默认使用高速模式
        this.setUseHighSpeedMode(true);
    }

    /**
     * 初始化操作。APP启动的时候，调用该方法
     * @param application application对象
     */
    public void init(Application application) {
        SFLog.i(TAG, "init.version=" + SFOTAVersion.VERSION);
        SFBLEManager.getInstance().init(application);
        // The cache directory is the app cache plus "ota"; its canonical path is stored and later
        // passed to the NAND resource loader by startOTANand.
        File dir = new File(application.getCacheDir(), "ota");
        try {
            cacheFileDir = dir.getCanonicalPath();
            SFLog.i(TAG, "cacheFileDir:%s", cacheFileDir);
        } catch (Exception e) {
            e.printStackTrace();
            SFLog.e(TAG, "init cacheFileDir fail." + e.getMessage());
        }
    }

    public void setCallback(ISFOtaManagerCallback callback) {
        this.weakCallback = new WeakReference<ISFOtaManagerCallback>(callback);
    }

    private ISFOtaManagerCallback getCallback() {
        if (weakCallback == null) {
            return null;
        } else {
            // Returns null once the referent has been collected, and each notifier checks for that
            // before using it.
            return (ISFOtaManagerCallback) weakCallback.get();
        }
    }

    /**
     * manager是否忙
     */
    public boolean isBusy() {
        // True while the shell transfers, while a start method checks its input, or for 500 ms
        // after stop; start methods return without any callback while this holds.
        return bleShell.isBusy() || isLoadingFile || isStopping;
    }

    /**
     * 设置是否使用高速模式
     */
    public void setUseHighSpeedMode(boolean isUseHighSpeed) {
        if (bleShell != null) {
            bleShell.setUseHighSpeedMode(isUseHighSpeed);
        }
    }

    /**
     * 启动Nand OTA 工作
     * @param mac 蓝牙设备的mac地址
     * @param resourcePath res文件路径
     * @param controlImageFilePath ctrl文件路径
     * @param imageFileInfos image文件路径列表
     * @param isTryResume 是否尝试继续OTA
     * @param imageResponseFrequency 数据响应频率,0:按默认每一包回应一次;N:每N包回应一次;
     */
    public void startOTANand(String mac, String resourcePath, String controlImageFilePath,
                             List<OTAImageFileInfo> imageFileInfos, boolean isTryResume, int imageResponseFrequency) {

        SFLog.i(TAG, "startOTANand");
        // A busy manager only logs and returns, so the caller gets no onComplete for a dropped
        // request.
        if (isBusy()) {
            SFLog.e(TAG, "SFOtaManager is busy!");
            return;
        }
        // Set before validation so that isBusy rejects overlapping starts; every failure below
        // goes through completeWithError, which clears the flag again.
        isLoadingFile = true;
        // mac check
        if (StringUtil.isNullOrEmpty(mac)) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "mac is null or empty");
            completeWithError(err);
            return;
        }

        // resource path check
        if (StringUtil.isNullOrEmpty(resourcePath) && StringUtil.isNullOrEmpty(controlImageFilePath)) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "There are neither resource files nor control files");
            completeWithError(err);
            return;
        }

        // Zero is accepted; only negative values fail.
        if (imageResponseFrequency < 0) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM,"❌参数异常: imageResponseFrequnecy < 0");
            completeWithError(err);
            return;
        }

        SFLog.i(TAG, "startOTANand");
        SFLog.i(TAG, "原始参数: resourcePath=%s", resourcePath);
        SFLog.i(TAG, "原始参数: controlImageFilePath=%s", controlImageFilePath);
        if (imageFileInfos != null) {
            SFLog.i(TAG, "原始参数: imageFileInfos count=%d", imageFileInfos.size());
        } else {
            SFLog.i(TAG, "原始参数: imageFileInfos is null");
        }
        SFLog.i(TAG, "原始参数: tryResume=%s", isTryResume);
        SFLog.i(TAG, "原始参数: imageResponseFrequnecy=%d", imageResponseFrequency);

        // res file init
        List<NandResFile> resourceFiles = null;
        // With no resource path, resourceFiles stays null, so the control file becomes mandatory
        // below.
        if (!StringUtil.isNullOrEmpty(resourcePath)) {
            // load res files
            try {
                resourceFiles = NandResFileLoader.loadSortedResFileList(resourcePath, cacheFileDir);
            } catch (SFException ex) {
                SFLog.e(TAG, "load res file error.ex=%s", ex.toString());
                // Keeps the exception's own code and message instead of mapping it to
                // SF_INVALID_PARAM.
                SFError err = new SFError(ex.getCode(), ex.getMessage());
                completeWithError(err);
                return;
            }
        }

        // image files创建
        ArrayList<OTAImageFile> imageFiles = null;
        // For NAND a control file missing on disk is not an error when resources are loaded. Images
        // are skipped and imageFiles stays null, which leaves a resource-only update.
        if (!FileUtil.isFileExist(controlImageFilePath)) {
            // controlImageFilePath路径下的文件不存在
            if (resourceFiles == null) {
                // resourceFiles is null here when resourcePath was empty, so neither resources nor
                // a control file is available.
                SFLog.e(TAG, "controlImageFilePath is not exist");
                SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "controlImageFilePath is not exist");
                completeWithError(err);
                return;
            }
        } else {

            // image file init
            if (imageFileInfos == null) {
                // A control file that exists without image descriptions is rejected, because the
                // control data is checked against the image list.
                SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "imageFileInfos is required when controlImageFilePath exist");
                completeWithError(err);
                return;
            } else {
                // create ImageFiles
                imageFiles = new ArrayList<OTAImageFile>();
                // index only numbers the log lines.
                int index = 0;
                for (OTAImageFileInfo i : imageFileInfos) {
                    // 输出现在的参数(用于LOG记录)
                    SFLog.i(TAG, "原始参数: ImageFileInfo[%d]=%s", index, i.description());
                    // NAND images are sliced with NAND_SLICE_LENGTH; unlike in the NOR paths,
                    // their existence and size are not checked here.
                    OTAImageFile imageFile = new OTAImageFile(i.getImageID(), i.getPath(), OTAImageSliceLength.NAND_SLICE_LENGTH);
                    imageFiles.add(imageFile);
                    index++;
                }

                // image files排序
                Collections.sort(imageFiles, new OTAImageFileComparator());

                // ctrl file 检查
                SFResult ret;
                // Validation runs on the sorted list, so the validator sees the images in
                // comparator order, not caller order.
                ret = validateCtrlFile(controlImageFilePath, imageFiles);
                if (!ret.isSuccess()) {
                    completeWithError(ret.getError());
                    return;
                }
            }
        }

        // push info
        NandPushInfo pushInfo = new NandPushInfo(resourceFiles, controlImageFilePath, imageFiles, isTryResume, imageResponseFrequency);

        //start ota
        isLoadingFile = false;
        // isLoadingFile is cleared just before this, so busy state now comes from the shell.
        // Example: an empty resourcePath with a control file present gives null resources and a
        // list of images; a resourcePath with the control file absent gives resources and null
        // images; both being null cannot reach this point.
        bleShell.startOTANand(mac, pushInfo);
    }

    /**
     * 启动NOR v2 OTA工作
     *
     * @param mac                  蓝牙设备的mac地址
     * @param controlImageFilePath ControlImage文件
     * @param imageFileInfos       Image文件列表
     * @param isTryResume          是否尝试继续OTA
     * @param imageResponseFrequnecy   数据响应频率,0:按默认每一包回应一次;N:每N包回应一次;
     */
    public void startOTANorV2(String mac, String controlImageFilePath,
                              List<OTAImageFileInfo> imageFileInfos,
                              boolean isTryResume, int imageResponseFrequnecy) {

        // Same flow as startOTANand, except that the control file and the image list are
        // mandatory, each image file is checked on disk, and NOR_SLICE_LENGTH is used.
        SFLog.i(TAG, "startOTANorV2");
        if (isBusy()) {
            SFLog.e(TAG, "SFOtaManager is busy!");
            return;
        }
        isLoadingFile = true;

        // mac check
        if (StringUtil.isNullOrEmpty(mac)) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "mac is null or empty");
            completeWithError(err);
            return;
        }

        // ctrl file path check
        if (StringUtil.isNullOrEmpty(controlImageFilePath)) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "There are neither resource files nor control files");
            completeWithError(err);
            return;
        }

        // 参数合法性检查
        if (imageResponseFrequnecy < 0) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM,"❌参数异常: imageResponseFrequnecy < 0");
            completeWithError(err);
            return;
        }

        SFLog.i(TAG, "startOTANorV2");
        SFLog.i(TAG, "原始参数: controlImageFilePath=%s", controlImageFilePath);
        if (imageFileInfos != null) {
            SFLog.i(TAG, "原始参数: imageFileInfos count=%d", imageFileInfos.size());
        } else {
            SFLog.i(TAG, "原始参数: imageFileInfos is null");
        }
        SFLog.i(TAG, "原始参数: tryResume=%s", isTryResume);
        SFLog.i(TAG, "原始参数: imageResponseFrequnecy=%d", imageResponseFrequnecy);


        ArrayList<OTAImageFile> imageFiles = null;
        // Unlike in NAND, a missing control file always fails, because this method takes no
        // resource path to fall back on.
        if (!FileUtil.isFileExist(controlImageFilePath)) {
            // controlImageFilePath路径下的文件不存在
            SFLog.e(TAG, "controlImageFilePath is not exist");
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "controlImageFilePath is not exist");
            completeWithError(err);
            return;
        }

        //Check image files
        if (imageFileInfos == null) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "imageFileInfos is required when controlImageFilePath exist");
            completeWithError(err);
            return;
        }
        // create ImageFiles
        imageFiles = new ArrayList<OTAImageFile>();
        int index = 0;
        for (OTAImageFileInfo i : imageFileInfos) {
            // 输出现在的参数(用于LOG记录)
            SFLog.i(TAG, "原始参数: ImageFileInfo[%d]=%s", index, i.description());

            // Each image must exist and be non-empty; the first failing entry ends the call, and
            // later entries are neither logged nor checked.
            if (!FileUtil.isFileExist(i.getPath())) {
                // image file not exist
                SFLog.e(TAG, "nor v2:image file not exist.image info=%s", i.description());

                SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "nor v2 image file not exist");
                completeWithError(err);
                return;
            } else {
                long size = FileUtil.getFileDataLength(i.getPath());
                SFLog.i(TAG, "file size =%d", size);
                if (size == 0) {
                    SFLog.e(TAG, "file size = 0");

                    SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "nor v2 image file size = 0");
                    completeWithError(err);
                    return;
                }
            }
            // NOR images use NOR_SLICE_LENGTH instead of the NAND slice length.
            OTAImageFile imageFile = new OTAImageFile(i.getImageID(), i.getPath(), OTAImageSliceLength.NOR_SLICE_LENGTH);
            imageFiles.add(imageFile);
            index++;
        }

        // do sort
        Collections.sort(imageFiles, new OTAImageFileComparator());

        // ctrl file 检查
        SFResult ret;
        ret = validateCtrlFile(controlImageFilePath, imageFiles);
        if (!ret.isSuccess()) {
            completeWithError(ret.getError());
            return;
        }

        // The control check runs before this count check, so an empty image list first goes
        // through the validator; only if the validator accepts it is this zero-count error raised.
        if (imageFiles.size() == 0) {
            SFLog.e(TAG, "❌加载Image失败:文件数量为0");
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "imageFiles count is 0");
            completeWithError(err);
            return;
        }
        // push info
        NorV2PushInfo pushInfo = new NorV2PushInfo(controlImageFilePath, imageFiles, isTryResume, imageResponseFrequnecy);
        pushInfo.printSortedImageFiles();

        //start ota
        isLoadingFile = false;
        // Busy state passes to the shell here, as in the NAND path.
        bleShell.startOTANorV2(mac, pushInfo);
    }


    /**
     * 启动NOR v1 OTA工作
     *
     * @param mac                  蓝牙设备的mac地址
     * @param controlImageFilePath ControlImage文件
     * @param imageFileInfos       Image文件列表
     * @param triggerMode          触发模式
     * @param imageResponseFrequnecy   数据响应频率,0:按默认每一包回应一次;N:每N包回应一次;
     */
    public void startOTANorV1(String mac, String controlImageFilePath,
                              List<OTAImageFileInfo> imageFileInfos,
                              int triggerMode, int imageResponseFrequnecy) {

        // Follows startOTANorV2 step by step; triggerMode takes the place of isTryResume and is
        // passed into NorV1PushInfo without any range check.
        SFLog.i(TAG, "startOTANorV2");
        if (isBusy()) {
            SFLog.e(TAG, "SFOtaManager is busy!");
            return;
        }
        isLoadingFile = true;

        // mac check
        if (StringUtil.isNullOrEmpty(mac)) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "mac is null or empty");
            completeWithError(err);
            return;
        }

        // ctrl file path check
        if (StringUtil.isNullOrEmpty(controlImageFilePath)) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "There are neither resource files nor control files");
            completeWithError(err);
            return;
        }

        // 参数合法性检查
        if (imageResponseFrequnecy < 0) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM,"❌参数异常: imageResponseFrequnecy < 0");
            completeWithError(err);
            return;
        }

        SFLog.i(TAG, "startOTANorV2");
        SFLog.i(TAG, "原始参数: controlImageFilePath=%s", controlImageFilePath);
        if (imageFileInfos != null) {
            SFLog.i(TAG, "原始参数: imageFileInfos count=%d", imageFileInfos.size());
        } else {
            SFLog.i(TAG, "原始参数: imageFileInfos is null");
        }
        SFLog.i(TAG, "原始参数: triggerMode=%d", triggerMode);
        SFLog.i(TAG, "原始参数: imageResponseFrequnecy=%d", imageResponseFrequnecy);


        ArrayList<OTAImageFile> imageFiles = null;
        if (!FileUtil.isFileExist(controlImageFilePath)) {
            // controlImageFilePath路径下的文件不存在
            SFLog.e(TAG, "controlImageFilePath is not exist");
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "controlImageFilePath is not exist");
            completeWithError(err);
            return;
        }

        //Check image files
        if (imageFileInfos == null) {
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "imageFileInfos is required when controlImageFilePath exist");
            completeWithError(err);
            return;
        }
        // create ImageFiles
        imageFiles = new ArrayList<OTAImageFile>();
        int index = 0;
        for (OTAImageFileInfo i : imageFileInfos) {
            // 输出现在的参数(用于LOG记录)
            SFLog.i(TAG, "原始参数: ImageFileInfo[%d]=%s", index, i.description());

            if (!FileUtil.isFileExist(i.getPath())) {
                // image file not exist
                SFLog.e(TAG, "nor v2:image file not exist.image info=%s", i.description());

                SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "nor v2 image file not exist");
                completeWithError(err);
                return;
            } else {
                long size = FileUtil.getFileDataLength(i.getPath());
                SFLog.i(TAG, "file size =%d", size);
                if (size == 0) {
                    SFLog.e(TAG, "file size = 0");

                    SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "nor v2 image file size = 0");
                    completeWithError(err);
                    return;
                }
            }
            OTAImageFile imageFile = new OTAImageFile(i.getImageID(), i.getPath(), OTAImageSliceLength.NOR_SLICE_LENGTH);
            imageFiles.add(imageFile);
            index++;
        }

        // do sort
        Collections.sort(imageFiles, new OTAImageFileComparator());

        // ctrl file 检查
        SFResult ret;
        ret = validateCtrlFile(controlImageFilePath, imageFiles);
        if (!ret.isSuccess()) {
            completeWithError(ret.getError());
            return;
        }

        if (imageFiles.size() == 0) {
            SFLog.e(TAG, "❌加载Image失败:文件数量为0");
            SFError err = new SFError(SFErrorCode.SF_INVALID_PARAM, "imageFiles count is 0");
            completeWithError(err);
            return;
        }
        // push info
        NorV1PushInfo pushInfo = new NorV1PushInfo(controlImageFilePath, imageFiles, triggerMode, imageResponseFrequnecy);
        pushInfo.printSortedImageFiles();

        //start ota
        isLoadingFile = false;
        // Starts the shell's NOR v1 transfer once isLoadingFile has been cleared.
        bleShell.startOTANorV1(mac, pushInfo);
    }


    // 停止OTA
    public void stop() {
        SFLog.i(TAG, "stopping...");
        // 防抖处理
        if (isStopping) {
            SFLog.i(TAG, "SFOtaManager is stopping,ignore.");
            return;
        }
        // Set before stopping the shell so that isBusy stays true, and new starts are refused,
        // until the delayed task clears it.
        isStopping = true;

        bleShell.stop();

        // 防抖处理
        Runnable task = new Runnable() {
            public void run() {
                isStopping = false;
                SFLog.i(TAG, "stop done");
            }
        };
        // Clears the flag 500 ms later on the main thread. Example: stop at 0 ms runs, a second
        // call at 300 ms is ignored, and a call at 600 ms runs again. The flag is cleared by time
        // alone, not by the shell finishing.
        handler.postDelayed(task, 500);

    }


    /**
     * 方法执行完成，且存在error,进行通知
     */
    private void completeWithError(SFError error) {
        // Resets the loading flag so that isBusy no longer blocks the next start.
        isLoadingFile = false;
        ISFOtaManagerCallback callback = getCallback();
        if (callback != null) {
            // Called directly on the caller's thread, unlike the shell events below, which are
            // posted to the main looper; nothing is reported if no callback is alive.
            callback.onComplete(false, error);
        }
    }

    /**
     * check ctrl file
     *
     * @param controlImageFilePath control image file full path
     */
    private SFResult validateCtrlFile(String controlImageFilePath, ArrayList<OTAImageFile> imageFiles) {

        // read ctrl file
        byte[] byteCtrl = FileUtil.getFileData(controlImageFilePath);

        // check ctrl file
        CtrlFileValidator validator = new CtrlFileValidator();
        // Reads the whole control file into memory and lets CtrlFileValidator compare it with the
        // sorted image list; the SFResult is returned unchanged for the start method to report.
        SFResult ret = validator.validateCtrlFile(byteCtrl, imageFiles);

        SFLog.i(TAG, "validateCtrlFile success=%b,error=%s", ret.isSuccess(), ret.getError());
        return ret;
    }

    @Override
    public void bleShellOnStatusChanged(int status) {
        SFLog.i(TAG, "bleShellOnStatusChanged status=%d", status);
        // Copied into a final local so the anonymous Runnable can capture it.
        final int _status = status;
        ISFOtaManagerCallback callback = getCallback();
        if (callback != null) {
            Runnable task = new Runnable() {
                public void run() {
                    callback.onManagerStatusChanged(_status);
                }
            };
            // The callback is resolved now and captured by the task, so it is still delivered on
            // the main thread if the weak reference clears before the task runs.
            handler.post(task);
        }

    }

    @Override
    public void bleShellOnProgress(long progress, long total) {
        final long _progress = progress;
        final long _total = total;
        ISFOtaManagerCallback callback = getCallback();
        // The stage is read when the shell reports progress, not when the posted task runs, so
        // each report carries the stage current at that moment.
        final int stage = bleShell.getOTAStage();

        if (callback != null) {
            Runnable task = new Runnable() {
                public void run() {
                    callback.onProgress(stage, _progress, _total);
                }
            };
            handler.post(task);
        }
    }

    @Override
    public void bleShellComplete(boolean is_success, SFError error) {
        SFLog.i(TAG, "bleShellComplete success=%s,error=%s", is_success, error);
        final SFError _error = error;
        final boolean _success = is_success;
        ISFOtaManagerCallback callback = getCallback();
        if (callback != null) {
            Runnable task = new Runnable() {
                public void run() {
                    callback.onComplete(_success, _error);
                }
            };
            // Completion is delivered 500 ms after the event, later than the shell stop scheduled
            // at 200 ms, so on the main handler the stop runs first.
            handler.postDelayed(task, 500);
        }

        // 延时停止ble shell
        Runnable task2 = new Runnable() {
            public void run() {
                bleShell.stop();
            }
        };
        // The shell is stopped whether or not a callback exists. Example: completion at 0 ms runs
        // bleShell.stop at about 200 ms and onComplete at about 500 ms.
        handler.postDelayed(task2, 200);
    }
}
