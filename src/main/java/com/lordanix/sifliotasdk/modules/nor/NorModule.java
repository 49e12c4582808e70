/*
 * Runs a firmware image push over BLE for either NOR protocol version, as a status machine driven
 * by BLE events. A start call records the version, starts a worker thread, builds the matching
 * image task with that thread's handler and asks the module callback to reconnect. Handshake,
 * notification and write-done events are routed by mainStatus: after a handshake the task's init
 * or start step is triggered, and parsed responses and write-done signals are posted to the worker
 * thread so the task sees them in order. The task reports back through sendFileTask, progress,
 * waitingDeviceReboot and completion, and clear() tears everything down.
 */
package com.lordanix.sifliotasdk.modules.nor;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.module.SFModuleBase;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.task.SFTaskCallback;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.norv1.model.NorV1PushInfo;
import com.lordanix.sifliotasdk.modules.norv1.packet.OTANorV1ResponseFactory;
import com.lordanix.sifliotasdk.modules.norv1.task.OTANorV1ImageFileTask;
import com.lordanix.sifliotasdk.modules.norv2.model.NorV2PushInfo;
import com.lordanix.sifliotasdk.modules.norv2.packet.OTANorV2ResponseFactory;
import com.lordanix.sifliotasdk.modules.norv2.task.SFOtaNorV2ImageFileTask;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

public class NorModule extends SFModuleBase implements SFTaskCallback, IOTANorTaskCallback {
    private final static String TAG = "NorModule";
    private INorPushInfo pushInfo;
    private IOTANorImageTask imageFileTask;

    /**
     * Set by the start methods to NOR_V1 or NOR_V2 and reset to 0 by clear(); it selects the
     * response parser in onNotifyData.
     */
    private int norVersion;

    /**
     * A single worker thread; its handler is given to the image task and runs every response and
     * write-done callback one after another.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    public NorModule() {
        super("NorModule");
    }

    /**
     * Routes every BLE event below; the start methods require it to equal NorModuleStatus.NONE.
     */
    private int mainStatus;

    private void setMainStatus(int newStatus) {
        mainStatus = newStatus;
        SFLog.i(TAG, "NorModule status =" + mainStatus);
    }

    @Override
    public void onBleSearchTimeout() {
        // A timeout counts as failure only while connecting; in any other status it is just
        // logged.
        if (mainStatus == NorModuleStatus.INIT_CONNECTING || mainStatus == NorModuleStatus.IMAGE_CONNECTING) {
            SFError e = new SFError(SFErrorCode.BLE_SEARCH_TIMEOUT, "搜索目标外设超时");
            this.callback.sfModuleCompletion(this, false, e);
        } else {
            SFLog.e(TAG, "[异常]SFPushFileModule处于状态" + mainStatus + ",收到了搜索超时消息");
        }
    }

    @Override
    public void onBleFailedToConnect(SFError error) {
        SFLog.i(TAG, "⚠️蓝牙Event:连接失败");
        // Reports failure in any status, and the incoming error is replaced by a
        // BLE_FAIL_TO_CONNECT error.
        SFError e = new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "蓝牙连接失败");
        this.callback.sfModuleCompletion(this, false, e);
    }

    @Override
    public void onBleHandShake() {
        // The first handshake after a start call goes through resume(), which issues the task's
        // init step.
        if (mainStatus == NorModuleStatus.INIT_CONNECTING) {
            resume();
        } else if (mainStatus == NorModuleStatus.IMAGE_CONNECTING) {
            setMainStatus(NorModuleStatus.DFU_IMAGE);
            if (imageFileTask != null) {
                imageFileTask.stepImageStartRequest();
            }
        } else {
            SFLog.i(TAG, "⚠️收到连接成功的蓝牙事件,当前Module状态为" + mainStatus);
        }
    }

    @Override
    public void onBleDisconnected(SFError error) {
        // module 处理,如果不在Nor写文件错误的状态下也上抛
        SFLog.i(TAG, "onBleDisconnected");
        // A disconnect is expected only after the task has called waitingDeviceReboot; the module
        // then moves to IMAGE_CONNECTING and asks for a reconnect. Any other disconnect ends the
        // module with the given error.
        if (mainStatus == NorModuleStatus.WAITING_DEV_REBOOT) { // 期望断开状态
            SFLog.w(TAG, "mainStatus == NorV2ModuleStatus.WAITING_DEV_REBOOT,connect device again...");
            setMainStatus(NorModuleStatus.IMAGE_CONNECTING);
            this.callback.sfModuleReconnectRequest(this);
        } else {
            this.callback.sfModuleCompletion(this, false, error);
        }
    }

    @Override
    public void onNotifyData(byte[] notifyData) {
        SFLog.i(TAG, "onNotifyData =%d %s", notifyData.length, ByteUtil.hexSummary(notifyData));

        final SFOtaResponseResult parseResult;
        // The parser is picked by the version set at start; with version 0 (before start or after
        // clear) the data ends the module with a DEBUG_ERROR.
        if (norVersion == NorVersion.NOR_V1) {
            parseResult = OTANorV1ResponseFactory.parseData(notifyData);
        } else if (norVersion == NorVersion.NOR_V2) {
            parseResult = OTANorV2ResponseFactory.parseData(notifyData);

        } else {
            SFLog.e(TAG, "nor version is neither 1 nor 2.ver=%d", norVersion);
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "nor version is neither 1 nor 2. ver=" + norVersion));
            return;
        }

        // Successfully parsed responses are passed on only in DFU_IMAGE and dropped in other
        // statuses, while a parse error always ends the module.
        if (parseResult.isSuccess()) {
            if (mainStatus == NorModuleStatus.DFU_IMAGE) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageFileTask != null) {
                            imageFileTask.handleRspPacket(parseResult.getResponse());
                        }
                    }
                });
            }
        } else {
            completeWithError(parseResult.getError());
        }
    }

    @Override
    public void onBleWriteDone() {
        super.onBleWriteDone();
        SFLog.i(TAG, "onBleWriteDone");
        // Forwarded after the base class handles it, and only while transferring; posting keeps it
        // ordered with the response handling.
        if (mainStatus == NorModuleStatus.DFU_IMAGE) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageFileTask != null) {
                        imageFileTask.onBleWriteDone();
                    }
                }
            });
        }
    }

    @Override
    public void clear() {
        // The task is cleared and its timer stopped before the reference is dropped. The worker
        // thread is stopped last so queued runnables are discarded, and status NONE lets a new
        // start call proceed.
        pushInfo = null;
        norVersion = 0;
        if (imageFileTask != null) {
            imageFileTask.clear();
            imageFileTask.stopTimer();
            imageFileTask = null;
        }
        setMainStatus(NorModuleStatus.NONE);
        stopBackgroundThread();
    }


    @Override
    public void bleTaskOnProcess(SFTaskBase task, long uploadedSize, long totalSize) {
        if (callback != null) {
            callback.sfModuleFileProgress(this, uploadedSize, totalSize);
        }
    }

    public void startOTANorV2(NorV2PushInfo pushInfo) {
        SFLog.i(TAG, "startOTANorV2");
        // A second start while busy reports an error but leaves the running transfer untouched.
        if (mainStatus != NorModuleStatus.NONE) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "startOTANorV2,but mainStatus is not NorModuleStatus.NONE"));
            return;
        }

        norVersion = NorVersion.NOR_V2;

        //首次启动，准备后台线程
        startBackgroundThread();

        // The worker thread must exist before the task is built, because the task constructor
        // takes its handler.
        this.pushInfo = pushInfo;
        //创建Task，但先不启动Task
        this.imageFileTask = new SFOtaNorV2ImageFileTask(pushInfo, this, mBackgroundHandler);
        this.imageFileTask.setCallback(this);

        // These counts are only logged here; the task reads the push info itself.
        int fileCount = this.pushInfo.getImageFileCount();
        long totalFileLength = this.pushInfo.getImageTotalBytes();

        SFLog.i(TAG, "startOTANorV2:fileCount=%d,totalFileLength=%d", fileCount, totalFileLength);

        // The task's first step waits for the handshake that follows this reconnect request.
        setMainStatus(NorModuleStatus.INIT_CONNECTING);
        if (this.callback != null) {
            this.callback.sfModuleReconnectRequest(this);
        }
    }

    /**
     * Same sequence as startOTANorV2, but with the V1 task, so onNotifyData uses the V1 response
     * parser.
     */
    public void startOTANorV1(NorV1PushInfo pushInfo) {
        SFLog.i(TAG, "startOTANorV1");
        if (mainStatus != NorModuleStatus.NONE) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "startOTANorV1,but mainStatus is not NorModuleStatus.NONE"));
            return;
        }

        norVersion = NorVersion.NOR_V1;

        //首次启动，准备后台线程
        startBackgroundThread();

        this.pushInfo = pushInfo;
        //创建Task，但先不启动Task
        this.imageFileTask = new OTANorV1ImageFileTask(pushInfo, this, mBackgroundHandler);
        this.imageFileTask.setCallback(this);

        int fileCount = this.pushInfo.getImageFileCount();
        long totalFileLength = this.pushInfo.getImageTotalBytes();

        SFLog.i(TAG, "startOTANorV1:fileCount=%d,totalFileLength=%d", fileCount, totalFileLength);

        setMainStatus(NorModuleStatus.INIT_CONNECTING);
        if (this.callback != null) {
            this.callback.sfModuleReconnectRequest(this);
        }
    }

    private void resume() {
        // Does nothing if no task exists. If the callback says the link is handshaken, the init
        // step is posted to the worker; otherwise the status stays INIT_CONNECTING and another
        // reconnect is requested.
        if (imageFileTask != null) {
            if (this.callback.sfModuleIsHandShake()) {
                setMainStatus(NorModuleStatus.DFU_IMAGE);
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageFileTask.stepImageInitRequest();
                    }
                });
            } else {
                setMainStatus(NorModuleStatus.INIT_CONNECTING);
                this.callback.sfModuleReconnectRequest(this);
            }
        }
    }

    /**
     * Reports failure only; mainStatus, the task and the worker thread are left as they are.
     */
    private void completeWithError(SFError sfError) {
        if (this.callback != null) {
            this.callback.sfModuleCompletion(this, false, sfError);
        }
    }


    private void completeSuccess() {
        setMainStatus(5);
        if (this.callback != null) {
            this.callback.sfModuleCompletion(this, true, null);
        }
    }

    private void startBackgroundThread() {
        // A thread is created only when the thread or the handler is missing, so repeated calls
        // reuse one worker.
        if (mBackgroundThread == null || mBackgroundHandler == null) {
            Log.v(TAG, "startBackgroundThread");
            mBackgroundThread = new HandlerThread("CameraBackground");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    private void stopBackgroundThread() {
        Log.v(TAG, "stopBackgroundThread");
        try {
            if (mBackgroundHandler != null) {
                // Pending posts are removed first, so no queued response or write-done runnable
                // runs after the handler is dropped.
                mBackgroundHandler.removeCallbacksAndMessages(null);
                mBackgroundHandler = null;
            }
            if (mBackgroundThread != null) {
                mBackgroundThread.quitSafely();
                mBackgroundThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SFLog.e(TAG, e.toString());
        }
    }

    @Override
    public SFTaskBase getCurrentTask() {
        // Always returns null; the image task is reached through imageFileTask instead.
        return null;
    }

    @Override
    public void bleTaskOnTaskCompete(SFTaskBase task, boolean success, SFError error) {
        String strError = error == null ? "" : error.toString();
        SFLog.i(TAG, "bleTaskOnTaskCompete success=%s,error=%s", success, strError);
        if (success) {
            // Success is taken only from the two image task classes, matched by exact class;
            // success from any other task is ignored, while failure from any task is reported.
            if (task.getClass() == SFOtaNorV2ImageFileTask.class || task.getClass() == OTANorV1ImageFileTask.class) {
                completeSuccess();
            }
        } else {
            completeWithError(error);
        }
    }

    @Override
    public void sendFileTask(SFTaskBase task, byte[] data) {
        if (this.callback != null) {
            this.callback.sfModuleSendDataRequest(this, data);
        }
    }

    @Override
    public void waitingDeviceReboot() {
        SFLog.i(TAG, "waitingDeviceReboot");
        // Set by the task, so the next disconnect is treated as the device rebooting rather than
        // as a failure.
        setMainStatus(NorModuleStatus.WAITING_DEV_REBOOT);
    }
}
