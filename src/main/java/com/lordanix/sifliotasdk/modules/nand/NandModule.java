/*
 * Runs a NAND OTA push in two phases: resource files first, then an image file if the push info
 * has one. startOTANand builds both tasks around a shared pushInfo and a background Handler, sets
 * CONNECTING and asks the callback to reconnect. A handshake then calls resume, which switches to
 * RESOURCE and posts the resource task's init. Incoming notifications and write-done events are
 * parsed and routed by mainStatus to the active task on the background thread. Tasks hand outgoing
 * bytes back through sendFileTask and report results through bleTaskOnTaskCompete, which either
 * starts the image phase or finishes the module. clear returns everything to NONE so that
 * startOTANand can run again.
 */
package com.lordanix.sifliotasdk.modules.nand;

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
import com.lordanix.sifliotasdk.modules.nand.model.NandPushInfo;
import com.lordanix.sifliotasdk.modules.nand.packet.SFOtaNandResponseFactory;
import com.lordanix.sifliotasdk.modules.nand.task.ISFOtaNandTaskCallback;
import com.lordanix.sifliotasdk.modules.nand.task.SFOtaNandImageFileTask;
import com.lordanix.sifliotasdk.modules.nand.task.SFOtaNandResFileTask;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

public class NandModule extends SFModuleBase implements SFTaskCallback, ISFOtaNandTaskCallback {
    private static final String TAG = "NandModule";
    /**
     * Shared by both tasks; set in startOTANand and nulled in clear.
     */
    private NandPushInfo pushInfo;
    private SFOtaNandResFileTask resFileTask;
    private SFOtaNandImageFileTask imageFileTask;
    /**
     * Holds a NandModuleStatus constant. It decides which task receives responses and write-done
     * events, and startOTANand only proceeds from NONE.
     */
    private int mainStatus;
    private HandlerThread mBackgroundThread;
    /**
     * Bound to mBackgroundThread's looper; all task work is posted here so it runs one item at a
     * time off the caller's thread. It is null before startOTANand and after clear.
     */
    private Handler mBackgroundHandler;

    public NandModule() {
        super(TAG);
        this.setMainStatus(NandModuleStatus.NONE);
    }

    private void setMainStatus(int aStatus) {
        this.mainStatus = aStatus;
        SFLog.i(TAG, "NandModule status =" + mainStatus);
    }

    public int getMainStatus() {
        return mainStatus;
    }

    ///////////////////1.MODULE: 对外消息处理////////////////////
    @Override
    public void onBleSearchTimeout() {
        // A search timeout only ends the module while it is waiting for reconnection; in any other
        // state it is just logged.
        if (mainStatus == NandModuleStatus.CONNECTING) {
            SFError error = new SFError(SFErrorCode.BLE_SEARCH_TIMEOUT, "搜索目标外设超时");
            this.callback.sfModuleCompletion(this, false, error);

        } else {
            SFLog.e(TAG, "[异常]SFPushFileModule处于状态" + mainStatus + ",收到了搜索超时消息");
        }
    }

    @Override
    public void onBleFailedToConnect(SFError theError) {
        SFLog.i(TAG, "⚠️蓝牙Event:连接失败");
        // The incoming error is not passed on; a fixed connection-failure error is reported
        // instead.
        SFError error = new SFError(SFErrorCode.BLE_FAIL_TO_CONNECT, "蓝牙连接失败");
        this.callback.sfModuleCompletion(this, false, error);
    }

    @Override
    public void onBleHandShake() {
        // Only a handshake that arrives while CONNECTING starts the transfer; one that arrives
        // before start or mid-transfer is logged and ignored.
        if (mainStatus == NandModuleStatus.CONNECTING) {
            this.resume();
        } else {
            SFLog.i(TAG, "⚠️收到连接成功的蓝牙事件,当前Module状态为" + mainStatus);
        }
    }

    @Override
    public void onBleDisconnected(SFError theError) {
        SFLog.i(TAG, "onBleDisconnected");
        // Any disconnect ends the module with failure regardless of status, passing the received
        // error through.
        this.callback.sfModuleCompletion(this, false, theError);
    }

    @Override
    public void onNotifyData(final byte[] aNotifydata) {
        SFLog.i(TAG, "onNotifyData =%d %s", aNotifydata.length, ByteUtil.hexSummary(aNotifydata));

        final SFOtaResponseResult rspResult = SFOtaNandResponseFactory.parseData(aNotifydata);
        // A packet that fails to parse ends the module with the parser's error and is not routed
        // to any task.
        if (rspResult.isSuccess()) {
            if (this.mainStatus == NandModuleStatus.RESOURCE) {
                SFLog.i(TAG, "data will handle by resFileTask");
                // Posting keeps response handling on the background thread, in order with task
                // init and write-done work.
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resFileTask.handleRspPacket(rspResult.getResponse());
                    }
                });
            } else if (this.mainStatus == NandModuleStatus.IMAGE) {
                SFLog.i(TAG, "data will handle by imageFileTask");
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageFileTask.handleRspPacket(rspResult.getResponse());
                    }
                });
            } else {
                // Responses arriving in NONE, CONNECTING or DONE are dropped.
                SFLog.w(TAG, "⚠️received response data,main status is neither NandModuleStatus.RESOURCE nor NandModuleStatus.IMAGE");
            }
        } else {
            this.completeWithError(rspResult.getError());
        }
    }

    @Override
    public void onBleWriteDone() {
        super.onBleWriteDone();
        SFLog.i(TAG, "onBleWriteDone");
        if (this.mainStatus == NandModuleStatus.RESOURCE) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resFileTask != null) {
                        resFileTask.onBleWriteDone();
                    }
                }
            });
        } else if (this.mainStatus == NandModuleStatus.IMAGE) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resFileTask != null) {
                        imageFileTask.onBleWriteDone();
                    }
                }
            });
        }
    }

    @Override
    public void clear() {
        pushInfo = null;
        // Each task is cleared and its timer stopped so that no timeout fires after the module has
        // reset.
        if (resFileTask != null) {
            resFileTask.clear();
            resFileTask.stopTimer();
        }
        if (imageFileTask != null) {
            imageFileTask.clear();
            imageFileTask.stopTimer();
        }
        this.setMainStatus(NandModuleStatus.NONE);
        // Removes every pending posted runnable, so responses queued before clear are never
        // handled.
        this.stopBackgroundThread();
    }

    ///////////////////2.TASK:  Delegate////////////////////
    @Override
    public SFTaskBase getCurrentTask() {
        return null;
    }

    @Override
    public void bleTaskOnTaskCompete(SFTaskBase theTask, boolean success, SFError error) {
        String desc = error == null ? "" :error.toString();
        SFLog.i(TAG,"bleTaskOnTaskCompete " +"success=%s,error=%s",success,desc);
        if (success) {
            // Exact class comparison: a subclass of either task would match neither branch.
            if (theTask.getClass() == SFOtaNandResFileTask.class) {
                // When the resource phase succeeds, the image phase starts directly on the calling
                // thread, with no new reconnect.
                if (pushInfo.hasImageFile()){
                    this.setMainStatus(NandModuleStatus.IMAGE);
                    imageFileTask.stepImageInitRequest();
                }else {
                    this.completeSuccess();
                }
            } else if (theTask.getClass() == SFOtaNandImageFileTask.class) {
                this.completeSuccess();
            }
        } else {
            // A failure from either task ends the module with that task's error.
            this.completeWithError(error);
        }
    }

    @Override
    public void bleTaskOnProcess(SFTaskBase theTask, long done, long total) {
        if (this.callback != null) {
            this.callback.sfModuleFileProgress(this, done, total);
        }
    }

    @Override
    public void sendFileTask(SFTaskBase theTask, byte[] data) {
        if (this.callback != null) {
            this.callback.sfModuleSendDataRequest(this, data);
        }
    }

    //////////////////3.MODULE:微内部函数//////////////////
    public void startOTANand(NandPushInfo info) {
        SFLog.i(TAG, "startOTANand");
        // A call made while a transfer is active fails without touching the current state; clear
        // must reset the module to NONE first.
        if (this.mainStatus != NandModuleStatus.NONE) {
            SFError error = new SFError(SFOTAErrorCode.DEBUG_ERROR, "startOTANand,but mainStatus is not NandModuleStatus.NONE");
            this.completeWithError(error);
            return;
        }

        // Started before the tasks are built because both constructors receive mBackgroundHandler.
        startBackgroundThread();
        this.pushInfo = info;
        resFileTask = new SFOtaNandResFileTask(this.pushInfo, this, mBackgroundHandler);
        resFileTask.setCallback(this);
        imageFileTask = new SFOtaNandImageFileTask(this.pushInfo, this, mBackgroundHandler);
        imageFileTask.setCallback(this);

        int totalFileCount = this.pushInfo.getResFileCount();
        long totalFileLength = this.pushInfo.getResTotalBytes();
        // Always 0 and used only in the log line below.
        int updatetype = 0;
        // Resource slices are prepared here, before any task work is posted.
        this.pushInfo.makeResSlice();
        SFLog.i(TAG, "startOTANand-FileInitStart:fileCount=%d,totalFileLength=%d,version=%d",
                totalFileCount, totalFileLength, updatetype);

        //请求重连
        this.setMainStatus(NandModuleStatus.CONNECTING);
        if (this.callback != null) {
            // The transfer continues from onBleHandShake once the link is re-established.
            this.callback.sfModuleReconnectRequest(this);
        }
    }

    private void resume() {
        if (this.resFileTask != null) {
            // If the link is not handshaken, the module stays CONNECTING and asks for reconnection
            // again, so the next handshake retries resume.
            if (this.callback.sfModuleIsHandShake()) {
                this.setMainStatus(NandModuleStatus.RESOURCE);
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resFileTask.otaNandResFileInit();
                    }
                });
            } else {
                this.setMainStatus(NandModuleStatus.CONNECTING);
                this.callback.sfModuleReconnectRequest(this);
            }
        }
    }

    /**
     * mainStatus is left unchanged here, so clear is required before another startOTANand.
     */
    private void completeWithError(SFError error) {
        if (this.callback != null) {
            this.callback.sfModuleCompletion(this, false, error);
        }
    }

    private void completeSuccess() {
        this.setMainStatus(NandModuleStatus.DONE);
        if (this.callback != null) {
            this.callback.sfModuleCompletion(this, true, null);
        }
    }

    private void startBackgroundThread() {
        // An existing thread and handler are reused; a new pair is created only after clear has
        // nulled them.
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
                // A null token removes all posted runnables and messages for this handler.
                mBackgroundHandler.removeCallbacksAndMessages(null);
                mBackgroundHandler = null;
            }
            if (mBackgroundThread != null) {
                // quitSafely lets the looper finish messages already due, then stops it.
                mBackgroundThread.quitSafely();
                mBackgroundThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SFLog.e(TAG, e.toString());
        }
    }
}
