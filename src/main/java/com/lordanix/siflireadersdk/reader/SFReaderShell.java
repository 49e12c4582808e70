/*
 * Runs one reader task at a time over BLE. startTask requires no active module, a target mac and
 * Bluetooth on, then reclaims the BLE callback, clears caches and starts an SFCommandModule with
 * the task. On completion, sfModuleCompletion builds an SFReaderResult from the sent command,
 * first response and received files, reports it, and clears caches.
 */
package com.lordanix.siflireadersdk.reader;

import com.lordanix.siflicore.blecore.SFBLEManager;
import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.module.IModule;
import com.lordanix.siflicore.shell.SFBleShell;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflireadersdk.error.SFReaderErrorCode;
import com.lordanix.siflireadersdk.module.impl.SFCommandModule;
import com.lordanix.siflireadersdk.packet.response.SFReaderResponsePacket;
import com.lordanix.siflireadersdk.result.SFReaderResult;
import com.lordanix.siflireadersdk.task.SFReaderBLETaskBase;
import com.lordanix.siflireadersdk.task.SFReaderFileTask;

class SFReaderShell
        extends SFBleShell {

    private static final String TAG = "SFReaderShell";

    private static SFReaderShell mInstance;

    private int shellStatus = 0;
    private SFReaderShellCallback readerShellCallback;

    /**
     * Registers with the BLE manager on construction, so creating the singleton is enough to
     * receive its events.
     */
    public SFReaderShell() {
        super();
        setCateID((byte) 0x03);
        SFBLEManager.getInstance().setManagerCallback(this);

    }

    public static SFReaderShell getInstance() {
        if (mInstance == null) {
            mInstance = new SFReaderShell();
        }
        return mInstance;
    }

    public void setReaderShellCallback(SFReaderShellCallback _readerShellCallback) {
        readerShellCallback = _readerShellCallback;
    }

    public void startTask(SFReaderBLETaskBase task, String targetMac) {
        SFLog.i(TAG,"startTask version="+SFReaderVersion.Version);
        // A non-null currentModule means a task is still running; the new task is dropped with
        // only a log, and no completion reaches the caller.
        if (currentModule != null) {
            SFLog.e(TAG, "Manager正忙:" + currentModule.getName() + " is working!");
            return;
        }

        if (targetMac == null || targetMac.isEmpty()) {
            SFLog.e(TAG, "target mac is null or empty");
            return;
        }

        // When Bluetooth is off and a reader callback is set, failure is reported at once with a
        // result holding only the sent command type.
        if(!SFBLEManager.getInstance().isBleEnable()){
            SFError error = new SFError(SFReaderErrorCode.BLE_NOT_ENABLE,"蓝牙不可用");
            if (readerShellCallback != null) {
                SFReaderResult result = new SFReaderResult(task.getSendPacket().getCommandType());
                readerShellCallback.readerShellComplete(false,result,error);
                return;
            }
        }
        resetBLEManagerCallbackToSelf();
        clearCaches();
        this.targetMac = targetMac;

        SFCommandModule module = new SFCommandModule("SFCommandModule");
        this.currentModule = module;
        module.setCallback(this);
        module.startTask(task);
    }

    @Override
    public void sfModuleCompletion(IModule module, boolean success, SFError error) {
        SFLog.i(TAG, String.format("readerShellComplete success=%s,error=%s", success, error));

        SFTaskBase taskBase = module.getCurrentTask();
        if (taskBase != null) {
            SFReaderBLETaskBase readerBLETaskBase = (SFReaderBLETaskBase)taskBase;

            // Stays 0xFF when no response packet arrived; such a result then has the send command,
            // 0xFF and a null response packet.
            int responseCommand = 0xFF;
            int sendCommand = readerBLETaskBase.getSendPacket().getCommandType();
            SFReaderResponsePacket rcvPacket = readerBLETaskBase.firstResponsePacket();
            if(rcvPacket != null){
                responseCommand = rcvPacket.getCommandType();
            }

            SFReaderResult result = new SFReaderResult(sendCommand);
            result.setResponseCommand(responseCommand);
            result.setResponsePacket(rcvPacket);
            // Exact class comparison: only an SFReaderFileTask itself, not a subclass, has its
            // received files copied into the result.
            if (taskBase.getClass() == SFReaderFileTask.class) {
                SFReaderFileTask readerFileTask = (SFReaderFileTask)taskBase;

                result.getRcvFiles().addAll(readerFileTask.getRcvFileList());
            }

            if (readerShellCallback != null) {
                readerShellCallback.readerShellComplete(success, result,error);
            }
        }
        // Runs even when the module had no current task, in which case no callback is made.
        clearCaches();
    }

}
