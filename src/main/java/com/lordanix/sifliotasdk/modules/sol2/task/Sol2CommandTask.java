/*
 * Runs the opening command exchange of a Sol2 DFU transfer: a version request, a reboot command, a
 * file init request, then a file init completed request. Each request is marshalled and handed to
 * the data callback. Every send records its packet in requestPacket, and handleRspPacket acts only
 * on responses that CommandPairChecker pairs with it. A zero result moves to the next request; a
 * nonzero result, a wrong packet class or an abort ends the task with an error through the
 * inherited callback. commandStatus lets onBleWriteDone turn a written no-reboot command straight
 * into file init.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.Sol2ModuleStatus;
import com.lordanix.sifliotasdk.modules.sol2.model.ISol2PushInfo;
import com.lordanix.sifliotasdk.modules.sol2.model.ISol2ResPushInfo;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2ResourceFile;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileInitCompletedRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileInitRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuRebootCmdRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuVersionRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitCompletedResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuVersionResponse;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class Sol2CommandTask extends SFTaskBase {
    /**
     * Countdown value handed to setCountDown when the device reports that it must reboot, so that
     * wait gets a fresh limit.
     */
    private static final int NORMAL_TIME_OUT = 60;
    private static final String TAG = "Sol2CommandTask";
    /**
     * Transport and status sink. clear sets it to null, and after that sendData drops packets and
     * the module status update is skipped.
     */
    private ISol2TaskCallback dataCallback;
    /**
     * Supplies the OTA type, file count, total bytes, MD5 and try-resume flag used to build the
     * requests.
     */
    private ISol2PushInfo pushInfo;

    /**
     * Supplies the resource file count, path mode, first file name and block totals for the file
     * init completed request.
     */
    private ISol2ResPushInfo resPushInfo;

    //cmd status
    private int commandStatus;

    private Handler handler;

    /**
     * The last request sent. Every response is paired against it, so each request method assigns
     * it before calling sendData.
     */
    private SFOtaRequestPacket requestPacket;

    public Sol2CommandTask(ISol2PushInfo pushInfo,ISol2ResPushInfo resPushInfo,Handler handler,ISol2TaskCallback dataCallback) {
        this.dataCallback = dataCallback;
        this.handler = handler;
        this.pushInfo = pushInfo;
        this.resPushInfo = resPushInfo;
    }

    /**
     * Each status change is logged, so the step at which a failure happened shows in the log.
     */
    private void setCommandStatus(int ds) {
        this.commandStatus = ds;
        SFLog.i(TAG,"commandStatus changed=%d",ds);
    }

    /**
     * Kept from a successful file init response. dfuFileInitCompletedRequest reads its resume
     * state, file system block and resume count, so it must be set before that call.
     */
    private Sol2DfuFileInitResponse fileInitResponse;

    public Sol2DfuFileInitResponse getFileInitResponse() {
        return fileInitResponse;
    }

    /**
     * With no pending request the task fails at once. A response that does not pair with
     * requestPacket is only logged, and the task keeps waiting. Paired types 41, 44, 46 and 55 go
     * to their handlers, and any other paired type fails the task with a debug error.
     */
    public void handleRspPacket(SFOtaResponsePacket rsp) {
        SFLog.i(TAG,"handleRspPacket rsp command type =%d",rsp.getCommandType());
        if (requestPacket == null) {
            SFLog.e(TAG,"the requestPacket is null");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"the requestPacket is null"));
            return;
        }
        if((!CommandPairChecker.isCmdPairWithReqCmd(requestPacket.getCommandType(),rsp.getCommandType()))) {
            //命令不对应，不处理
            SFLog.w(TAG,"cmd not unpair req=%d,rsp=%d",requestPacket.getCommandType(),rsp.getCommandType());
            return;
        }
        if (rsp.getCommandType() == 41) {
            handleDfuVersionResponse(rsp);
        }
        else if (rsp.getCommandType() == 44) {
            handleDfuFileInitResponse(rsp);
        }
        else if (rsp.getCommandType() == 46) {
            handleDfuInitCompletedResponse(rsp);
        }
        else if (rsp.getCommandType() == 55) {
            handleRemoteAbortResponse(rsp);
        }
        else {
            SFLog.e(TAG,"received unknown response packet type=%d", rsp.getCommandType());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"received unknown response packet type=" + rsp.getCommandType()));
        }
    }

    /**
     * Starts the exchange. It sets VERSION_REQ and records a version request for the pushed OTA
     * type as the pending packet. It then starts the timer and sends the request.
     */
    public void dfuVersionReq() {
        int otaV3Type = pushInfo.getOtaV3Type();
        requestPacket = null;
        SFLog.i(TAG,"dfuVersionReq type=" + otaV3Type);
        setCommandStatus(Sol2CommandTaskStatus.VERSION_REQ);
        //3)建立传输命令
        Sol2DfuVersionRequest verCmd = new Sol2DfuVersionRequest(otaV3Type);
        requestPacket = verCmd;
        //4)发送命令包
        byte[] requestData = verCmd.mashal();
        startTimer();
        sendData(requestData);
    }

    /**
     * Only INIT_REBOOT chains into the file init request. That status is set when the device said
     * no reboot was needed. In INIT_REBOOT_WAIT, or in any other status, a finished write does
     * nothing here.
     */
    public void onBleWriteDone() {
        SFLog.i(TAG,"onBleWriteDone");
        if (commandStatus == Sol2CommandTaskStatus.INIT_REBOOT) {
            dfuFileInitRequest();
        }
    }

    /**
     * Stops the timer and drops every reference. Methods that read pushInfo, resPushInfo or
     * fileInitResponse must not run after this.
     */
    public void clear() {
        SFLog.i(TAG,"clear");
        stopTimer();
        dataCallback = null;
        fileInitResponse = null;
        pushInfo = null;
        resPushInfo = null;
        handler = null;
        requestPacket = null;
    }

    private void handleDfuVersionResponse(SFOtaResponsePacket rsp) {
        // The class must match exactly, so even a subclass of the expected response is rejected as
        // a debug error; the other handlers check their classes the same way.
        if (rsp.getClass() != Sol2DfuVersionResponse.class) {
            SFLog.e(TAG,"packet is not Sol2DfuVersionResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not Sol2DfuVersionResponse"));
            return;
        }

        Sol2DfuVersionResponse resp = (Sol2DfuVersionResponse) rsp;
        // A nonzero device result becomes a device error through SFError.makeDevError and ends the
        // task.
        if (resp.getResult() != 0x0) {
            SFLog.e(TAG,"Sol2DfuVersionResponse receive device code:%d",resp.getResult());
            completeWithError(SFError.makeDevError(resp.getResult()));
            return;
        }

        int version = resp.getOtaVersion();
        boolean needReboot = resp.isNeedReboot();
        dfuRebootCmd(version,needReboot);
    }

    /**
     * The reboot command is sent in both branches; only the state that follows differs. With
     * needReboot, the countdown is reset to NORMAL_TIME_OUT, status becomes INIT_REBOOT_WAIT and
     * the module status listener is told. Without it, the countdown resumes, and INIT_REBOOT makes
     * onBleWriteDone continue with file init once the write completes.
     */
    private void dfuRebootCmd(int version,boolean needReboot) {
        SFLog.i(TAG,"dfuRebootCmd watch ota version =" + version + ",needReboot=" + needReboot);
        //5)建立
        final Sol2DfuRebootCmdRequest rebootCmd = new Sol2DfuRebootCmdRequest(needReboot);
        this.requestPacket = rebootCmd;
        //6)发送命令包
        byte[] data = rebootCmd.mashal();

        if (needReboot) {
            setCountDown(NORMAL_TIME_OUT);
            setCommandStatus(Sol2CommandTaskStatus.INIT_REBOOT_WAIT);
            if (dataCallback != null) {
                dataCallback.updateModuleStatus(Sol2ModuleStatus.INIT_REBOOT_WAIT);
            }
            sendData(data);
        } else {
            //不reboot的时候，需要继续走文件传输
            resumeCountDown();
            setCommandStatus(Sol2CommandTaskStatus.INIT_REBOOT);
            sendData(data);
        }
    }

    /**
     * Sends the OTA type, file count, total bytes and a 16 byte MD5. The MD5 check runs before the
     * timer starts and before any status change, so a missing or wrongly sized MD5 fails at once
     * with V3_PUSH_FAIL_TO_GET_FILE_MD5.
     */
    public void dfuFileInitRequest() {
        SFLog.i(TAG,"dfuFileInitRequest");
        int otaV3Type = pushInfo.getOtaV3Type();
        //2)传文件的信息
        int fileCount = pushInfo.getTotalFileCount();
        long fileTotalBytes = pushInfo.getTotalBytes();
        byte[] md5 = pushInfo.getMd532();
        String md5Sum = ByteUtil.hexSummary(md5);
        SFLog.i(TAG,"dfuFileInitRequest otaV3Type=%d,fileCount=%d,totalBytes=%d,md5=%s",otaV3Type,fileCount,fileTotalBytes,md5Sum);
        if (md5 == null || md5.length != 16) {
            SFLog.e(TAG,"dfuFileInitRequest 16 bytes md5 required");
            completeWithError(new SFError(SFOTAErrorCode.V3_PUSH_FAIL_TO_GET_FILE_MD5,"16 bytes md5 required"));
            return;
        }

        startTimer();
        setCommandStatus(Sol2CommandTaskStatus.FILE_INIT);
        int totalBytes = (int) fileTotalBytes;
        //3)建立传输命令
        Sol2DfuFileInitRequest fileInitCmd = new Sol2DfuFileInitRequest(otaV3Type,fileCount,totalBytes,md5,1);
        this.requestPacket = fileInitCmd;
        //4)发送数据包
        byte[] requestData = fileInitCmd.mashal();
        sendData(requestData);
    }

    private void handleDfuFileInitResponse(SFOtaResponsePacket rsp) {
        SFLog.i(TAG,"handleDfuFileInitResponse");
        if (rsp.getClass() != Sol2DfuFileInitResponse.class) {
            SFLog.e(TAG,"packet is not Sol2DfuFileInitResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not Sol2DfuFileInitResponse"));
            return;
        }

        Sol2DfuFileInitResponse resp = (Sol2DfuFileInitResponse) rsp;
        if (resp.getResult() != 0) {
            SFLog.e(TAG,"Sol2DfuFileInitResponse receive device code:%d",resp.getResult());
            completeWithError(SFError.makeDevError(resp.getResult()));
            return;
        }
        // Saved before chaining, because the next request is built from its resume and block
        // fields.
        this.fileInitResponse = resp;
        SFLog.i(TAG,"init response:%s",resp.description());
        //继续传输
        dfuFileInitCompletedRequest();
    }

    /**
     * Builds the final init request from the stored file init response and the resource info.
     * Resuming needs both the local try-resume flag and a device resume state of 1. For example,
     * with try-resume on, device state 1 and a resume count of 3, the block total comes from
     * computeResFileNeedTotalBlock(fsblock, 3). With device state 0 it comes from
     * computeResFileNeedTotalBlock(fsblock, 0).
     */
    private void dfuFileInitCompletedRequest() {
        SFLog.i(TAG,"dfuFileInitCompletedRequest");
        int resumeState = 0;
        boolean resSendWithPath = false;
        boolean isResume = pushInfo.isTryResume();
        isResume = (isResume && (fileInitResponse.getResumeState() == 0x1));

        // Unlike isResume, the device's resume state is forwarded as is whenever try-resume is on,
        // even when it is not 1. With try-resume off, 0 is sent.
        resumeState = pushInfo.isTryResume() ? fileInitResponse.getResumeState() : 0;
        pushInfo.hasImageFile();
        resSendWithPath = resPushInfo.isSendWithFilePath();

        int fsblock = fileInitResponse.getFileSystemBlock();
        int lastSuccessFileNum = fileInitResponse.getResumeFileCount();

        // Resource files need a positive file system block to size against. A zero or negative
        // block fails with V3_FS_BLOCK_ZERO_FAIL when there are resources. With no resources, the
        // block total simply stays 0.
        if (fsblock <= 0 && resPushInfo.getResFileCount() > 0) {
            SFLog.i(TAG,"fsblock = %d,res file count=%d",fsblock,resPushInfo.getResFileCount());
            completeWithError(new SFError(SFOTAErrorCode.V3_FS_BLOCK_ZERO_FAIL,"fs block is zero"));
            return;
        }

        int resTotalBlock = 0;
        if (fsblock > 0) {
            if (isResume) {
                resTotalBlock = resPushInfo.computeResFileNeedTotalBlock(fsblock,lastSuccessFileNum);
            } else {
                resTotalBlock = resPushInfo.computeResFileNeedTotalBlock(fsblock,0);
            }
        }

        //文件名为第一个res文件的文件名
        String filename = null;
        // The name is needed only in path mode, and there a missing first resource file is a debug
        // error. Otherwise filename stays null in the request.
        Sol2ResourceFile resFileInfo = resPushInfo.getResFileAtIndex(0);
        if (resSendWithPath) {
            if (resFileInfo == null) {
                SFLog.e(TAG,"dfuFileInitCompletedRequest first resource file is null");
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"dfuFileInitCompletedRequest first resource file is null"));
                return;
            }
            filename = resFileInfo.getFileName();
        }

        // The countdown resumes here, and startTimer is not called a second time.
        resumeCountDown();
        SFLog.i(TAG,"dfuFileInitCompletedRequest-resume=%b,resFileWithPath=%b,fsBlock=%d,blockSize=%d,filename=%s",
            isResume,resSendWithPath,fsblock,resTotalBlock,filename);
        //3)建立传输命令
        Sol2DfuFileInitCompletedRequest fileInitCompletedCmd = new Sol2DfuFileInitCompletedRequest(resumeState,resSendWithPath,resTotalBlock,filename);
        this.requestPacket = fileInitCompletedCmd;
        //4)发送数据包
        byte[] requestData = fileInitCompletedCmd.mashal();
        sendData(requestData);
    }

    private void handleDfuInitCompletedResponse(SFOtaResponsePacket rsp) {
        SFLog.i(TAG,"handleDfuInitCompletedResponse");
        if (rsp.getClass() != Sol2DfuFileInitCompletedResponse.class) {
            SFLog.e(TAG,"packet is not Sol2DfuFileInitCompletedResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not Sol2DfuFileInitCompletedResponse"));
            return;
        }

        Sol2DfuFileInitCompletedResponse resp = (Sol2DfuFileInitCompletedResponse) rsp;
        if (resp.getResult() != 0) {
            SFLog.e(TAG,"handleDfuInitCompletedResponse receive device code:%d",resp.getResult());
            completeWithError(SFError.makeDevError(resp.getResult()));
            return;
        }

        // A zero result here ends the command exchange with success.
        completeSuccess();
    }

    /**
     * Any paired type 55 response fails the task with REMOTE_USER_ABORT and puts the device result
     * in the message.
     */
    private void handleRemoteAbortResponse(SFOtaResponsePacket rsp) {
        SFLog.i(TAG,"onRemoteAbortResponse,result=%d",rsp.getResult());
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT,"Device abort:" + rsp.getResult()));
    }

    /**
     * Passes this task along with the bytes, so the receiver knows which task sent them.
     */
    private void sendData(byte[] data) {
        if(dataCallback != null) {
            dataCallback.sendFileTask(this,data);
        }
    }

    //task end
    private void completeWithError(SFError error) {
        // On failure, status goes back to NONE, the timer stops, and false with the error is
        // reported to the inherited callback if one is set.
        setCommandStatus(Sol2CommandTaskStatus.NONE);
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this,false,error);
        }
    }

    /**
     * On success, status becomes DONE, the timer stops, and true with no error is reported.
     */
    private void completeSuccess() {
        setCommandStatus(Sol2CommandTaskStatus.DONE);
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this,true,null);
        }
    }
}
