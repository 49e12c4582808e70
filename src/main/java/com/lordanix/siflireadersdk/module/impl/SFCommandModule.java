/*
 * Drives one BLE reader task at a time. startTask stores the task, and if the link has handshaken
 * it marshals the task's packet, starts its timer and asks the module callback to send it;
 * otherwise it requests a reconnect and waits for onBleHandShake to resume the task. Incoming
 * notifications are parsed by SFReaderReponsePacketFactory and handed to the current task. The
 * task reports completion and progress back through SFTaskCallback, and these are forwarded to the
 * module callback. Link failures become failed completions with reader error codes, and clear()
 * detaches the task and resets the state.
 */
package com.lordanix.siflireadersdk.module.impl;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.module.SFModuleBase;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.task.SFTaskCallback;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflireadersdk.error.SFReaderErrorCode;
import com.lordanix.siflireadersdk.packet.SFReaderReponsePacketFactory;
import com.lordanix.siflireadersdk.packet.response.SFReaderResponsePacket;
import com.lordanix.siflireadersdk.task.SFReaderBLETaskBase;

public class SFCommandModule extends SFModuleBase implements SFTaskCallback {

    private final static String TAG = "SFCommandModule";

    // status
    private int mainStatus = 0x00;

    private static SFCommandModule mInstance = null;

    /**
     * Set by startTask in status 0x00 or 0x01, and set back to null only by clear().
     */
    private SFReaderBLETaskBase currentTask;

    public SFCommandModule(String moduleId) {
        super(moduleId);
    }

    /**
     * Creates a shared instance on first call with a fixed module id; the public constructor still
     * allows separate instances.
     */
    public static SFCommandModule getInstance() {
        if(mInstance == null) {
            mInstance = new SFCommandModule("SFCommandModule");
        }
        return mInstance;
    }

    public void startTask(SFReaderBLETaskBase task) {
        SFLog.i(TAG, "startTask");
        // Status 0x00 is idle, 0x01 is waiting for a handshake and 0x02 is sending. Only clear()
        // returns to 0x00, so a finished task alone does not let a new one start. In 0x01 a later
        // task replaces the waiting one, so only the newest is sent after the handshake.
        if(mainStatus == 0x00) {
            // last task is done, and current task is null
            // save this task and resume this task
            setCurrentTask(task);
            if(callback.sfModuleIsHandShake()) {
                byte[] data = task.getSendPacket().mashal();
                // The status moves to 0x02 before the send, so a startTask call during the send is
                // only logged.
                mainStatus = 0x02;
                task.startTimer();
                this.callback.sfModuleSendDataRequest(this, data);
            } else {
                mainStatus = 0x01;
                // Status 0x01 makes onBleHandShake resume this task once the link is ready.
                this.callback.sfModuleReconnectRequest(this);
            }
        } else if(mainStatus == 0x01) {
            // current task is waiting to start
            // save this task, and later, it will be called
            setCurrentTask(task);
        } else if(mainStatus == 0x02) {
            // In status 0x02 the new task is never stored; it is dropped after logging.
            if(currentTask == null) {
                SFLog.e(TAG, "❌current task is sending, but no task there");
                return;
            }
            // current task is sending, just log it
            SFLog.i(TAG, "current task is sending, please try later");
        }
    }

    /**
     * Sends the current task again, or requests another reconnect if the link has not yet
     * handshaken; mainStatus is left as it is.
     */
    public void resume() {
        if(this.currentTask != null) {
            if(this.callback.sfModuleIsHandShake()) {
                byte[] data = this.currentTask.getSendPacket().mashal();
                this.currentTask.startTimer();
                this.callback.sfModuleSendDataRequest(this, data);
            } else {
                this.callback.sfModuleReconnectRequest(this);
            }
        }
    }

    private void setCurrentTask(SFReaderBLETaskBase task) {
        SFLog.i(TAG, "current Task Changed");
        this.currentTask = task;
        // Registers this module as the task's callback, so completion and progress come back
        // through bleTaskOnTaskCompete and bleTaskOnProcess.
        currentTask.setCallback(this);

    }

    private void setMainStatus(int status) {
        mainStatus = status;
        SFLog.i(TAG, "设置CommandModuleStatus=" + status);
    }

    //region SFBleManagerListener

    @Override
    public void onBleSearchTimeout() {
        if (mainStatus == 0x01) {
            // 1代表JustStart
            SFError err = new SFError(SFReaderErrorCode.BLE_SEARCH_TIMEOUT, "搜索目标外设超时");
            callback.sfModuleCompletion(this, false, err);
        } else {
            String msg = "[异常]SFCommandModule处于状态" + mainStatus + ",收到了搜索超时消息";
            SFLog.e(TAG, msg);
        }
    }

    @Override
    public void onBleFailedToConnect(SFError err) {
        SFLog.i(TAG, "⚠️蓝牙Event:连接失败");
        // The incoming error is not forwarded, and the status is left unchanged.
        SFError err2 = new SFError(SFReaderErrorCode.BLE_FAIL_TO_CONNECT, "蓝牙连接失败");
        callback.sfModuleCompletion(this, false, err2);
    }

    @Override
    public void onBleHandShake() {
        // A handshake in status 0x00 or 0x02 is only logged, so one that follows a reconnect
        // requested by resume() in 0x02 does not send the task.
        if (mainStatus == 0x01) {
            // just start
            setMainStatus(0x02);
            // resume the started task
            this.resume();
        } else {
            String msg = "⚠️收到连接成功的蓝牙事件,当前Module状态为" + this.mainStatus;
            SFLog.i(TAG, msg);
        }
    }

    @Override
    public void onBleDisconnected(SFError err) {

        SFLog.i(TAG, "onBleDisconnected");

        // A disconnect is reported as a failed completion in any status, and the status stays
        // unchanged until clear().
        SFError err2 = new SFError(SFReaderErrorCode.BLE_DISCONNECTED, "蓝牙断开");
        callback.sfModuleCompletion(this, false, err2);
    }

    @Override
    public void onNotifyData(byte[] data) {
        String logData = ByteUtil.hexSummary(data);

        SFLog.i(TAG, "onNotifyData");
        SFLog.d(TAG, "received ble data:" + logData);

        // Exceptions from the parser and from the task's handleRspPacket both land in the catch
        // below.
        try {
            SFReaderResponsePacket reponsePacket = SFReaderReponsePacketFactory.parseReponsePacket(data);
            // A packet that arrives with no current task is parsed and then discarded.
            if(currentTask != null) {
                currentTask.handleRspPacket(reponsePacket);
            }
        } catch (Exception e) {
            SFLog.e(TAG, e.toString());
            if(this.currentTask != null) {
                // The task's timer is stopped before the failure is reported.
                this.currentTask.stopTimer();
            }
            if(this.callback != null) {
                SFError err = new SFError(SFReaderErrorCode.SF_READER_FAIL_TO_PARSE_RSP_DATA, "解析数据失败", e.toString());
                this.callback.sfModuleCompletion(this, false, err);
            }
        }
    }

    //endregion

    @Override
    public void clear() {
        SFLog.i(TAG, "clear");

        // close currentTask
        if(currentTask != null) {
            // The callback is detached first, so the stopped task can no longer report into this
            // module.
            currentTask.setCallback(null);
            currentTask.stopTimer();
        }
        currentTask = null;
        this.mainStatus = 0x00;
    }

    @Override
    public SFTaskBase getCurrentTask() {
        return this.currentTask;
    }

    // SFTaskCallback
    @Override
    public void bleTaskOnTaskCompete(SFTaskBase task, boolean succ, SFError err) {
        SFLog.i(TAG, "bleTaskOnTaskCompete success =" + succ);
        if(this.callback != null) {
            // The result is forwarded as it is; the task stays current and the status stays
            // unchanged until clear().
            this.callback.sfModuleCompletion(this, succ, err);
        }else{
            SFLog.e(TAG, "bleTaskOnTaskCompete calling, but callback is null");
        }
    }

    @Override
    public void bleTaskOnProcess(SFTaskBase task, long cur, long total) {
        if(this.callback != null) {
            // Progress passes through unchanged, with the current count first and the total
            // second.
            this.callback.sfModuleFileProgress(this, cur, total);
        }else{
            SFLog.e(TAG, "bleTaskOnProcess calling, but callback is null");
        }
    }
}
