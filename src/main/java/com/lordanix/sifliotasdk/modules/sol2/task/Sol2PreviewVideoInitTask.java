/*
 * Runs a fixed handshake with a device to prepare a preview-video transfer. The steps are version
 * request, reboot command, file init, init-completed and file start, and each successful response
 * sends the next request. Every outgoing packet is kept in requestPacket so that an incoming
 * response can be checked as its pair; unpaired responses are dropped. commandStatus records the
 * current step, and onBleWriteDone reads it to move from the no-reboot command to file init. A
 * nonzero device result, a wrong packet class, a device abort or an unknown command ends the task
 * with an error, while the file-start response ends it with success.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.Sol2PreviewModuleStatus;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileInitCompletedRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileInitRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuRebootCmdRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuResourceFileStartRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuVersionRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitCompletedResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileStartResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuVersionResponse;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3Type;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class Sol2PreviewVideoInitTask extends SFTaskBase {

    private static final String TAG = "Sol2PreviewVideoInitTask";

    /**
     * Countdown value applied only on the path where the device reports that it must reboot before
     * the handshake can continue.
     */
    private static final int NORMAL_TIME_OUT = 60;
    /**
     * Receives outgoing bytes and module-status updates; it is set to null by clear, after which
     * sendData sends nothing.
     */
    private ISol2TaskCallback dataCallback;
    private Handler handler;

    /**
     * Last request sent; handleRspPacket pairs each response against it, and a null value ends the
     * task with a debug error.
     */
    private SFOtaRequestPacket requestPacket;
    private int commandStatus;
    /**
     * Stored by dfuVersionReq and copied into the file init request; it stays 0 if file init runs
     * before any version request.
     */
    private int phoneType;
    /**
     * Set only after a file init response with result 0, and read by the init-completed step; it
     * is null before that point and after clear.
     */
    private Sol2DfuFileInitResponse fileInitResponse;

    public Sol2PreviewVideoInitTask(ISol2TaskCallback callback, Handler handler) {
        this.dataCallback = callback;
        this.handler = handler;
    }

    private void setCommandStatus(int v) {
        commandStatus = v;
        SFLog.i(TAG, "commandStatus changed=%d", v);
    }

    public Sol2DfuFileInitResponse getFileInitResponse() {
        return fileInitResponse;
    }

    /**
     * Entry point for every device response. A response that does not pair with the pending
     * request is logged and ignored without ending the task. A response that pairs but has an
     * unhandled command type ends the task with an error.
     */
    public void handleRspPacket(SFOtaResponsePacket responsePacket) {
        SFLog.i(TAG, "handleRspPacket rsp command type =%d", responsePacket.getCommandType());
        if (requestPacket == null) {
            SFLog.e(TAG, "the requestPacket is null");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "the requestPacket is null"));
            return;
        }
        Boolean isPairCmd = CommandPairChecker.isCmdPairWithReqCmd(requestPacket.getCommandType(), responsePacket.getCommandType());
        if (!isPairCmd) {
            SFLog.w(TAG, "cmd not unpair req=%d,rsp=%d", requestPacket.getCommandType(), responsePacket.getCommandType());
            return;
        }
        // Command types map to handlers: 41 version, 44 file init, 46 init completed, 55 remote
        // abort, 48 file start.
        if (responsePacket.getCommandType() == 41) {
            handleDfuVersionResponse(responsePacket);
        }
        else if (responsePacket.getCommandType() == 44) {
            handleDfuFileInitResponse(responsePacket);
        }
        else if (responsePacket.getCommandType() == 46) {
            handleDfuInitCompletedResponse(responsePacket);
        }
        else if (responsePacket.getCommandType() == 55) {
            handleRemoteAbortResponse(responsePacket);
        } else if(responsePacket.getCommandType() == 48){
            handleDfuFileStartResponse(responsePacket);
        }
        else {
            SFLog.e(TAG, "received unknown response packet type=%d", responsePacket.getCommandType());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "received unknown response packet type=" + responsePacket.getCommandType()));
        }
    }

    /**
     * Starts the handshake and must be called first; the type argument is remembered as the phone
     * type, not as the OTA type.
     */
    public void dfuVersionReq(int type) {
        phoneType = type;
        int otaType = OtaV3Type.OTA_PREVIEW_VIDEO;
        requestPacket = null;
        SFLog.i(TAG, "dfuVersionReq type=%d,phone type=%d", otaType, phoneType);
        setCommandStatus(Sol2CommandTaskStatus.VERSION_REQ);
        Sol2DfuVersionRequest packet = new Sol2DfuVersionRequest(otaType);
        requestPacket = packet;
        byte[] data = packet.mashal();
        // The timer is started before sending so that it already covers the wait for the version
        // response.
        startTimer();
        sendData(data);
    }

    /**
     * Reacts only in INIT_REBOOT; in every other state writes are ignored and the next step waits
     * for a response instead.
     */
    public void onBleWriteDone() {
        SFLog.i(TAG, "onBleWriteDone");
        // the reboot command without reboot has been written, continue with file init
        if (commandStatus == Sol2CommandTaskStatus.INIT_REBOOT) {
            dfuFileInitRequest();
        }
    }

    /**
     * Stops the timer and drops the callback, handler and stored packets; commandStatus and
     * phoneType keep their values.
     */
    public void clear() {
        SFLog.i(TAG, "clear");
        stopTimer();

        dataCallback = null;
        fileInitResponse = null;
        handler = null;
        requestPacket = null;
    }

    private void handleDfuVersionResponse(SFOtaResponsePacket responsePacket) {
        // Exact class comparison, so a subclass of the expected response type is also rejected.
        if (responsePacket.getClass() != Sol2DfuVersionResponse.class ) {
            SFLog.e(TAG, "packet is not Sol2DfuVersionResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuVersionResponse"));
            return;
        }
        Sol2DfuVersionResponse responseV3 = (Sol2DfuVersionResponse) responsePacket;
        if (responseV3.getResult() != 0) {
            SFLog.e(TAG, "Sol2DfuVersionResponse receive device code:%d", responseV3.getResult());
            completeWithError(SFError.makeDevError(responseV3.getResult()));
            return;
        }
        // The device's reboot flag decides which branch dfuRebootCmd takes.
        dfuRebootCmd(responseV3.getOtaVersion(), responseV3.isNeedReboot());
    }

    /**
     * Both branches send the same packet, built from needReboot; only the timer handling and
     * status differ.
     */
    private void dfuRebootCmd(int otaVersion, boolean needReboot) {
        SFLog.i(TAG, "dfuRebootCmd watch ota version =" + otaVersion + ",needReboot=" + needReboot);
        Sol2DfuRebootCmdRequest requestPacket = new Sol2DfuRebootCmdRequest(needReboot);
        this.requestPacket = requestPacket;
        byte[] data = requestPacket.mashal();
        if(needReboot)
        {
            // Reboot path: sets a fresh countdown, enters INIT_REBOOT_WAIT and tells the module.
            // No method in this class moves forward from that state.
            setCountDown(NORMAL_TIME_OUT);
            setCommandStatus(Sol2CommandTaskStatus.INIT_REBOOT_WAIT);
            if (dataCallback != null) {
                dataCallback.updateModuleStatus(Sol2PreviewModuleStatus.INIT_REBOOT_WAIT);
            }
            sendData(data);
        }
        else
        {
            // No-reboot path: the countdown resumes and the state becomes INIT_REBOOT, so the
            // write-done callback then starts file init.
            resumeCountDown();
            setCommandStatus(Sol2CommandTaskStatus.INIT_REBOOT);
            sendData(data);
        }
    }

    /**
     * Public so it can also be started from outside. It sends fixed values: a 16-byte digest
     * buffer, a file count of 0 and a total size of 0, with the long size narrowed to int.
     */
    public void dfuFileInitRequest() {
        SFLog.i(TAG, "dfuFileInitRequest");
        int otaV3Type = OtaV3Type.OTA_PREVIEW_VIDEO;
        byte[] md5Data = new byte[16];
        int fileCount = 0;
        long totalBytes = 0;
        String hexSummary = ByteUtil.hexSummary(md5Data);
        SFLog.i(TAG, "dfuFileInitRequest otaV3Type=%d,fileCount=%d,totalBytes=%d,md5=%s,phoneType=%d", otaV3Type, fileCount, totalBytes, hexSummary, phoneType);
        startTimer();
        // FILE_INIT is the last status this task sets before DONE or NONE; the later steps do not
        // change it.
        setCommandStatus(Sol2CommandTaskStatus.FILE_INIT);
        Sol2DfuFileInitRequest requestV3 = new Sol2DfuFileInitRequest(otaV3Type, fileCount, (int)totalBytes, md5Data, 0);
        requestV3.setPhoneType(phoneType);
        this.requestPacket = requestV3;
        sendData(requestV3.mashal());
    }

    private void handleDfuFileInitResponse(SFOtaResponsePacket responsePacket) {
        SFLog.i(TAG, "handleDfuFileInitResponse");
        if (responsePacket.getClass() != Sol2DfuFileInitResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileInitResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileInitResponse"));
            return;
        }
        Sol2DfuFileInitResponse responseV3 = (Sol2DfuFileInitResponse) responsePacket;
        if (responseV3.getResult() != 0) {
            SFLog.e(TAG, "Sol2DfuFileInitResponse receive device code:%d", responseV3.getResult());
            completeWithError(SFError.makeDevError(responseV3.getResult()));
            return;
        }
        // Stored before the next call because dfuFileInitCompletedRequest reads its file-system
        // block from this field.
        fileInitResponse = responseV3;

        SFLog.i(TAG, "init response:%s", responseV3.description());
        dfuFileInitCompletedRequest();
    }

    /**
     * Sends init-completed with resume off, block size 0 and an empty filename. The file-system
     * block is read only for the log line, and the countdown resumes instead of restarting.
     */
    private void dfuFileInitCompletedRequest() {
        SFLog.i(TAG, "dfuFileInitCompletedRequest");
        int fsBlock = fileInitResponse.getFileSystemBlock();
        int blockSize = 0;
        fileInitResponse.getResumeFileCount();
        boolean resFileWithPath = false;
        boolean resume = false;
        resumeCountDown();
        String filename = "";
        SFLog.i(TAG, "dfuFileInitCompletedRequest-resume=%b,resFileWithPath=%b,fsBlock=%d,blockSize=%d,filename=%s", resume, resFileWithPath, fsBlock, blockSize, filename);
        Sol2DfuFileInitCompletedRequest requestV3 = new Sol2DfuFileInitCompletedRequest(0, resume, blockSize, filename);

        this.requestPacket = requestV3;
        byte[] data = requestV3.mashal();
        sendData(data);
    }

    /**
     * A zero result leads to the file start request; any other result ends the task with the
     * device's code.
     */
    private void handleDfuInitCompletedResponse(SFOtaResponsePacket responsePacket) {
        SFLog.i(TAG, "handleDfuInitCompletedResponse");
        if (responsePacket.getClass() != Sol2DfuFileInitCompletedResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileInitCompletedResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileInitCompletedResponse"));
            return;
        }
        Sol2DfuFileInitCompletedResponse responseV3 = (Sol2DfuFileInitCompletedResponse) responsePacket;
        if (responseV3.getResult() != 0) {
            SFLog.e(TAG, "handleDfuInitCompletedResponse receive device code:%d", responseV3.getResult());
            completeWithError(SFError.makeDevError(responseV3.getResult()));
            return;
        }
        dfuFileStartReqeust();
    }

    /**
     * Builds a resource file start request with 1 as the first argument and zero or empty values
     * for the rest; the timer is left running.
     */
    private void dfuFileStartReqeust() {
        SFLog.i(TAG, "dfuFileStartReqeust");
        Sol2DfuResourceFileStartRequest requestV3 = new Sol2DfuResourceFileStartRequest(1,  0, 0, 0, 0, "");
        this.requestPacket = requestV3;
        byte[] data = requestV3.mashal();
        sendData(data);
    }

    /**
     * Last step of the handshake: a zero result completes the task with success.
     */
    private void handleDfuFileStartResponse(SFOtaResponsePacket responsePacket) {
        SFLog.i(TAG, "handDfuFileStartResponse");
        if (responsePacket.getClass() != Sol2DfuFileStartResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileStartResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileStartResponse"));
            return;
        }
        Sol2DfuFileStartResponse responseV3 = (Sol2DfuFileStartResponse) responsePacket;
        if (responseV3.getResult() != 0) {
            SFLog.e(TAG, "Sol2DfuFileStartResponse receive device code:%d", responseV3.getResult());
            completeWithError(SFError.makeDevError(responseV3.getResult()));
            return;
        }
        completeSuccess();
    }

    /**
     * Every abort ends the task with REMOTE_USER_ABORT whatever the result value; the value is
     * only added to the message.
     */
    private void handleRemoteAbortResponse(SFOtaResponsePacket responseV3) {
        SFLog.i(TAG, "onRemoteAbortResponse,result=%d", responseV3.getResult());
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT, "Device abort:" + responseV3.getResult()));
    }

    /**
     * Outgoing bytes pass through dataCallback with this task as sender; when it is null the data
     * is silently dropped.
     */
    private void sendData(byte[] data) {
        if (dataCallback != null) {
            dataCallback.sendFileTask(this, data);
        }
    }

    /**
     * Reports through the inherited callback, not dataCallback, so completion can still be
     * reported after dataCallback is cleared.
     */
    private void completeWithError(SFError error) {
        setCommandStatus(Sol2CommandTaskStatus.NONE);
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, false, error);
        }
    }

    /**
     * Sets DONE and stops the timer, then reports success with no error object.
     */
    private void completeSuccess() {
        setCommandStatus(Sol2CommandTaskStatus.DONE);
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, true, null);
        }
    }
}
