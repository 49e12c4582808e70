/*
 * Runs one OTA push over BLE as a state machine whose stage is kept in mainStatus. startSol2Ota
 * builds a command task, a resource-file task and an image-file task, which share one background
 * handler, and then asks the host callback to connect. Handshake events move the module into the
 * version request or the file-init request, and commandTask can change the stage through
 * updateModuleStatus. Notify data and write-done events are posted to the background thread and
 * routed to the task that matches the current stage. Task completions chain command, then
 * resource, then image when present, then success; any failure ends the run with an error. A new
 * start needs status NONE, so clear must run between runs; clear also stops the background thread.
 */
package com.lordanix.sifliotasdk.modules.sol2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.module.SFModuleBase;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.task.SFTaskCallback;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2PushInfo;
import com.lordanix.sifliotasdk.modules.sol2.packet.Sol2ResponseFactory;
import com.lordanix.sifliotasdk.modules.sol2.task.ISol2TaskCallback;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2CommandTask;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2ImageFileTask;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2ResFileTask;
import com.lordanix.sifliotasdk.modules.sol2.task.Sol2UserCancelTask;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

public class Sol2Module extends SFModuleBase implements SFTaskCallback, ISol2TaskCallback {
    private final static String TAG = "Sol2Module";
    //处理耗时操作的线程等
    private Handler mBackgroundHandler;
    /**
     * Looper thread that backs mBackgroundHandler; it lives from startSol2Ota until clear.
     */
    private HandlerThread mBackgroundThread;
    ///===main thread define===
    private Handler mainHandler;
    ///===main thread define end===

    private volatile int mainStatus;
    /**
     * Task fields are created for each run and released in clear; background runnables null-check
     * them because clear may have nulled them before the runnable runs.
     */
    private Sol2CommandTask commandTask;
    private Sol2ResFileTask resFileTask;
    private Sol2ImageFileTask imageFileTask;
    private Sol2UserCancelTask userCancelTask;
    private Sol2PushInfo pushInfo;

    public Sol2Module() {
        super(TAG);
        // The status starts at NONE so that the first startSol2Ota call is accepted.
        this.setMainStatus(Sol2ModuleStatus.NONE);
        // Main-looper handler used only for the delayed reconnect; clear removes anything still
        // pending on it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void setMainStatus(int status) {
        mainStatus = status;
        SFLog.i(TAG, "Sol2Module status =" + status);
    }

    public int getMainStatus() {
        return mainStatus;
    }

    @Override
    public void onBleSearchTimeout() {
        // A search timeout counts only while connecting; in any other stage it is logged and
        // ignored.
        if (this.mainStatus == Sol2ModuleStatus.CONNECTING) {
            SFError error = new SFError(SFErrorCode.BLE_SEARCH_TIMEOUT, "搜索目标外设超时");
            this.callback.sfModuleCompletion(this, false, error);
        } else {
            SFLog.e(TAG, "[异常]SFPushFileModule处于状态" + mainStatus + ",收到了搜索超时消息");
        }

    }

    @Override
    public void onBleFailedToConnect(SFError error) {
        // A failed connection is reported as completion with an error whatever the current stage
        // is.
        SFLog.i(TAG, "⚠️蓝牙Event:连接失败");
        SFError mError = new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "蓝牙连接失败");
        this.callback.sfModuleCompletion(this, false, mError);
    }

    @Override
    public void onBleHandShake() {
        // The same handshake event means different things by stage: in CONNECTING it starts the
        // version request, and in INIT_REBOOT_WAIT it resumes after the device reboot.
        if (this.mainStatus == Sol2ModuleStatus.CONNECTING) {
            resumeAfterConnected();
        } else if (mainStatus == Sol2ModuleStatus.INIT_REBOOT_WAIT) {
            resumeAfterReboot();
        } else {
            SFLog.i(TAG, "⚠️收到连接成功的蓝牙事件,当前Module状态为" + this.mainStatus);
        }
    }

    @Override
    public void onBleDisconnected(SFError e) {
        SFLog.i(TAG, "onBleDisconnected");
        // The delayed reConnect issues a disconnect request followed by a reconnect request; the
        // mainHandler post stays pending until it runs or clear removes it.
        if (this.mainStatus != Sol2ModuleStatus.INIT_REBOOT_WAIT) {
            //非升级过程的断开事件，直接上传
            this.callback.sfModuleCompletion(this, false, e);
        } else {
            //升级时跳过此事件，并延时2秒再次重连
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reConnect();
                }
            }, 2000);
        }
    }

    @Override
    public void onNotifyData(byte[] data) {
        SFLog.i(TAG, "onNotifyData =%d %s", data.length, ByteUtil.hexSummary(data));
        // The data is parsed once on the calling thread; a parse failure ends the run with an
        // error and leaves mainStatus unchanged.
        final SFOtaResponseResult rspResult = Sol2ResponseFactory.parseData(data);
        if (rspResult.isSuccess()) {
            //数据已生成了对应的回复包对象

            if (this.mainStatus == Sol2ModuleStatus.VERSION_REQ || this.mainStatus == Sol2ModuleStatus.INIT_REBOOT_WAIT || this.mainStatus == Sol2ModuleStatus.DFU_FILE_INIT) {
                //正处于命令的处理流程中，交给commandTask处理此响应
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read once into a local, so the null check and the call use
                        // the same reference.
                        Sol2CommandTask task = commandTask;
                        if (task != null) {
                            task.handleRspPacket(rspResult.getResponse());
                        }
                    }
                });
            } else if (this.mainStatus == Sol2ModuleStatus.RESOURCE) {
                //正处于资源文件的处理流程中，交给resFileTask处理此响应
                SFLog.i(TAG, "data will handle by resFileTask");
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Sol2ResFileTask task = resFileTask;
                        if (task != null) {
                            task.handleRspPacket(rspResult.getResponse());
                        }
                    }
                });
            } else if (this.mainStatus == Sol2ModuleStatus.IMAGE) {
                //正处于固件文件的处理流程，交给imageFileTask处理此响应
                SFLog.i(TAG, "data will handle by imageFileTask");
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Sol2ImageFileTask task = imageFileTask;
                        if (task != null) {
                            task.handleRspPacket(rspResult.getResponse());
                        }
                    }
                });
            } else if (this.mainStatus == Sol2ModuleStatus.USER_CANCEL) {
                //正处于用户取消升级流程，交给userCancelTask处理此消息
                SFLog.i(TAG, "data will handle by userCancelTask");
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userCancelTask != null) {
                            userCancelTask.handleRspPacket(rspResult.getResponse());
                        }
                    }
                });
            } else {
                // Responses in NONE, LOADING_FILE, CONNECTING or DONE are only logged and then
                // dropped.
                SFLog.w(TAG, "⚠️received response data,main status is neither Sol2ModuleStatus.RESOURCE nor Sol2ModuleStatus.IMAGE");
            }

        } else {
            this.completeWithError(rspResult.getError());
        }
    }

    @Override
    public void onBleWriteDone() {
        // Among the command stages, only VERSION_REQ forwards write completion; INIT_REBOOT_WAIT
        // and DFU_FILE_INIT do not.
        super.onBleWriteDone();
        SFLog.i(TAG, "onBleWriteDone");
        if (this.mainStatus == Sol2ModuleStatus.VERSION_REQ) {
            //正处于命令交互流程中，forward到commandTask
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (commandTask != null) {
                        commandTask.onBleWriteDone();
                    }
                }
            });

        } else if (Sol2ModuleStatus.RESOURCE == this.mainStatus) {
            //正处于发送资源文件的阶段，forward到resFileTask
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resFileTask != null) {
                        resFileTask.onBleWriteDone();
                    }
                }
            });

        } else if (Sol2ModuleStatus.IMAGE == this.mainStatus) {
            //正处于发送固件文件的阶段，forward到imageFileTask
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageFileTask != null) {
                        imageFileTask.onBleWriteDone();
                    }
                }
            });


        } else if (Sol2ModuleStatus.USER_CANCEL == this.mainStatus) {
            //正处于用户取消升级流流程中，forward到userCancelTask
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (userCancelTask != null) {
                        userCancelTask.onBleWriteDone();
                    }
                }
            });

        }
    }

    @Override
    public void clear() {
        // Cancels a pending delayed reconnect so that it cannot fire after the run is torn down.
        mainHandler.removeCallbacksAndMessages(null);
        pushInfo = null;
        // Each task is cleared and detached from this callback before its field is nulled, so late
        // events from a task no longer reach the module.
        if (this.commandTask != null) {
            commandTask.clear();
            commandTask.setCallback(null);
            commandTask = null;
        }

        if (resFileTask != null) {
            resFileTask.clear();
            resFileTask.setCallback(null);
            resFileTask = null;
        }

        if (imageFileTask != null) {
            imageFileTask.clear();
            imageFileTask.setCallback(null);
            imageFileTask = null;
        }

        if (userCancelTask != null) {
            userCancelTask.clear();
            userCancelTask.setCallback(null);
            userCancelTask = null;
        }

        // Resetting to NONE is what lets startSol2Ota run again; the background thread is stopped
        // last, and queued runnables are dropped.
        setMainStatus(Sol2ModuleStatus.NONE);
        stopBackgroundThread();
    }

    @Override
    public void bleTaskOnTaskCompete(SFTaskBase task, boolean success, SFError error) {
        String errorSummary = error == null ? "" : error.toString();
        SFLog.i(TAG, "bleTaskOnTaskCompete success=%s,error=%s", success, errorSummary);

        // Classes are compared exactly, so a successful Sol2UserCancelTask, or any class not
        // listed here, matches no branch and nothing is reported.
        if (success) {
            if (task.getClass() == Sol2CommandTask.class) {
                Sol2CommandTask commandTask = (Sol2CommandTask) task;
                //资源文件发送过程
                this.setMainStatus(Sol2ModuleStatus.RESOURCE);
                // The resource phase starts with the file-init response that commandTask received;
                // resFileTask exists because startSol2Ota created it.
                resFileTask.otaV3ResFileStart(commandTask.getFileInitResponse());
            } else if (task.getClass() == Sol2ResFileTask.class) {
                //bin文件发送过程
                if (pushInfo.hasImageFile()) {
                    this.setMainStatus(Sol2ModuleStatus.IMAGE);
                    // This uses the commandTask field, not the local from the branch above, to
                    // pass the same file-init response to the image phase.
                    imageFileTask.otaV3FirmwareFileStart(commandTask.getFileInitResponse());
                } else {
                    //该升级包没有bin文件，只有res文件，不需要发bin文件
                    completeSuccess();
                }
            } else if (task.getClass() == Sol2ImageFileTask.class) {
                completeSuccess();
            }

        } else {
            // A failure from any task ends the run with that error; mainStatus is not changed, so
            // clear is still required before a restart.
            this.completeWithError(error);
        }

    }

    @Override
    public void bleTaskOnProcess(SFTaskBase task, long total, long current) {
        // Progress totals are passed to the host unchanged.
        if (this.callback != null) {
            this.callback.sfModuleFileProgress(this, total, current);
        }
    }

    @Override
    public void sendFileTask(SFTaskBase task, byte[] data) {
        // Tasks do not write to BLE themselves; their bytes go to the host through this callback.
        if (this.callback != null) {
            this.callback.sfModuleSendDataRequest(this, data);
        }
    }

    /**
     * commandTask/resFileTask/imageFileTask 调用 请求重连蓝牙
     */
    @Override
    public void reConnect() {
        // The disconnect request is always issued before the reconnect request, and nothing is
        // done when no callback is set.
        SFLog.i(TAG, "reConnect...");
        if (this.callback != null) {
            this.callback.sfModuleDisconnectRequest(Sol2Module.this);
            this.callback.sfModuleReconnectRequest(Sol2Module.this);
        }
    }

    /**
     * commandTask调用 更新模块状态
     * @param status
     */
    @Override
    public void updateModuleStatus(int status){
        // The value is not validated; any int is stored and logged.
        setMainStatus(status);
    }
    ///=====interface method define end ======

    ///=====public method define begin=====

    /**
     * 启动ota流程
     *
     * @param pushInfo 升级包文件数据
     */
    public void startSol2Ota(Sol2PushInfo pushInfo) {
        SFLog.i(TAG, "startSol2Ota");
        // A call after DONE without clear is rejected here: the error goes through the callback,
        // and nothing is thrown.
        if (this.mainStatus != Sol2ModuleStatus.NONE) {
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "startSol2Ota,but mainStatus is not Sol2ModuleStatus.NONE"));
            return;
        }

        // The thread must exist before the tasks are built, because each task is given
        // mBackgroundHandler.
        this.startBackgroundThread();

        this.pushInfo = pushInfo;
        this.resFileTask = new Sol2ResFileTask(this.pushInfo, this,mBackgroundHandler);
        this.resFileTask.setCallback(this);

        this.imageFileTask = new Sol2ImageFileTask(this.pushInfo, this,mBackgroundHandler);
        this.imageFileTask.setCallback(this);

        // The same pushInfo object fills both of the first two constructor arguments.
        this.commandTask = new Sol2CommandTask(this.pushInfo, this.pushInfo, mBackgroundHandler,this);
        this.commandTask.setCallback(this);

        int fileCount = this.pushInfo.getTotalFileCount();
        long totalFileLength = this.pushInfo.getTotalBytes();
        // The version is always 0 here and is only logged.
        int version = 0;

        this.pushInfo.makeResSlice();
        SFLog.i(TAG, "Sol2Module-startSol2Ota:fileCount=%d,totalFileLength=%d,version=%d", fileCount, totalFileLength, version);

        // CONNECTING must be set before the reconnect request, so that onBleHandShake and
        // onBleSearchTimeout recognise the stage.
        this.setMainStatus(Sol2ModuleStatus.CONNECTING);

        if (this.callback != null) {
            this.callback.sfModuleReconnectRequest(Sol2Module.this);
        }
    }

    /**
     * 用户主动发起取消升级.
     *
     * @return boolean 返回true，是正常渠道，并且会走到最后的bleTaskOnTaskComplete回调.
     * 返回false,未正确开始执行,拒绝接受请求到,上层UI应直接拆除升级界面.
     */
    public boolean userCancel() {
        SFLog.i(TAG, "userCancel");

        // A null pushInfo means startSol2Ota has not run or clear has since reset it.
        if (this.pushInfo == null) {
            //尚未走到上传middle层方法 - return false
            return false;
        }
        Boolean hasResFile = pushInfo.hasResFile();
        Boolean hasBinFile = pushInfo.hasImageFile();
        if (!hasResFile && !hasBinFile) {
            //既没有图片,也没有bin文件,直接返回false
            return false;
        }
        // When an image file exists, only the image task's stage decides: an image status of 6
        // still allows a cancel, while 7 or higher returns false. Without an image file, a
        // resource status of 5 allows a cancel and 6 or higher refuses it.
        if (hasBinFile) {
            // 7: Sol2ImageFileTaskStatus.TOTAL_END
            if (this.imageFileTask.getImageStatus() >= 7) {
                SFLog.i(TAG, "bin file status is Sol2ImageFileTaskStatus.TOTAL_END,can not cancel.");
                return false;
            }
        } else {
            // 6: Sol2ResFileTaskStatus.TOTAL_END
            if (resFileTask.getResStatus() >= 6) {
                SFLog.i(TAG, "res file status is Sol2ResFileTaskStatus.TOTAL_END,can not cancel.");
                return false;
            }
        }

        //到达这里,说明bin文件未传送完毕(if有bin文件的话);res文件未传送完毕(无bin文件时)
        setMainStatus(Sol2ModuleStatus.USER_CANCEL);
        // The earlier stages' timers are stopped before the cancel exchange begins.
        if (commandTask != null) {
            commandTask.stopTimer();
        }
        if (resFileTask != null) {
            resFileTask.stopTimer();
        }
        if (imageFileTask != null) {
            imageFileTask.stopTimer();
        }

        // The status is already USER_CANCEL, so responses and write completions now route to this
        // task, and its result returns through bleTaskOnTaskCompete.
        this.userCancelTask = new Sol2UserCancelTask(this);
        this.userCancelTask.setCallback(this);
        this.userCancelTask.userCancel();

        return true;
    }

    ///===public method define end ===

    ///===private method begin===
    private void resumeAfterConnected() {
        SFLog.i(TAG, "resumeAfterConnected");
        // A null commandTask means clear has run, so the handshake is ignored.
        if (this.commandTask != null) {
            // If the handshake is not actually complete, the stage stays CONNECTING and another
            // reconnect is requested.
            if (this.callback.sfModuleIsHandShake()) {
                this.setMainStatus(Sol2ModuleStatus.VERSION_REQ);
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandTask.dfuVersionReq();
                    }
                });
            } else {
                this.setMainStatus(Sol2ModuleStatus.CONNECTING);
                this.callback.sfModuleReconnectRequest(Sol2Module.this);
            }
        }
    }

    private void resumeAfterReboot() {
        SFLog.i(TAG, "resumeAfterReboot");
        if (this.commandTask != null) {
            // After a reboot, a confirmed handshake moves the run to DFU_FILE_INIT and sends the
            // file-init request; otherwise it keeps waiting and asks to reconnect.
            if (this.callback.sfModuleIsHandShake()) {
                this.setMainStatus(Sol2ModuleStatus.DFU_FILE_INIT);
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandTask.dfuFileInitRequest();
                    }
                });
            } else {
                this.setMainStatus(Sol2ModuleStatus.INIT_REBOOT_WAIT);
                this.callback.sfModuleReconnectRequest(Sol2Module.this);
            }
        }
    }

    /**
     * Only reports the error; mainStatus is left as it was.
     */
    private void completeWithError(SFError error) {
        if (this.callback != null) {
            this.callback.sfModuleCompletion(this, false, error);
        }
    }

    private void completeSuccess() {
        // DONE is set before the callback, so the callback already sees the final stage, and a new
        // start is refused until clear.
        setMainStatus(Sol2ModuleStatus.DONE);
        if (this.callback != null) {
            this.callback.sfModuleCompletion(this, true, null);
        }
    }
    ///===private method end===

    ///===后台线程相关 begin===
    private void startBackgroundThread() {
        // An existing thread and handler are reused, so repeated starts do not create extra
        // threads.
        if (this.mBackgroundThread == null || this.mBackgroundHandler == null) {
            Log.v(TAG, "startBackgroundThread");
            this.mBackgroundThread = new HandlerThread("Sol2ModuleBackground");
            this.mBackgroundThread.start();
            this.mBackgroundHandler = new Handler(this.mBackgroundThread.getLooper());
        }

    }

    private void stopBackgroundThread() {
        Log.v(TAG, "stopBackgroundThread");
        try {
            if (mBackgroundHandler != null) {
                // Pending runnables are removed before the looper is told to quit, so queued task
                // work is dropped rather than run.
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
    ///===后台线程相关 end===


    @Override
    public SFTaskBase getCurrentTask() {
        // Always returns null; this module does not expose its tasks.
        return null;
    }
}
