/*
 * Ends a preview video transfer with a file end request followed by a total end request, each sent
 * through the data callback. endPreviewVideo enters WAITING_END. The file end request then goes
 * out when a BLE write completes or 500 ms pass, whichever comes first, because both paths check
 * that state before sending. Responses are paired against requestPacket. A zero file end result
 * sends total end, and a zero total end result completes the task successfully.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileEndRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileTotalEndRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileEndResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileTotalEndResponse;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class Sol2PreviewVideoEndTask extends SFTaskBase {
    /**
     * Countdown value set each time an end request is sent.
     */
    private static final int NORMAL_TIME_OUT = 20;

    private final String TAG = "Sol2PreviewVideoEndTask";

    private ISol2TaskCallback dataCallback;

    //cmd status
    private int resStatus;

    //用于延迟发送结束命令
    private Handler handler;

    /**
     * Pending request used for pairing responses. It stays null until the first end request is
     * sent, and handleRspPacket handles that case separately.
     */
    private SFOtaRequestPacket requestPacket;

    public Sol2PreviewVideoEndTask(ISol2TaskCallback dataCallback, Handler handler) {
        this.dataCallback = dataCallback;
        this.handler = handler;
    }

    private void setResStatus(int resStatus) {
        this.resStatus = resStatus;

        SFLog.i(TAG, "setResStatus=%d", resStatus);
    }

    /**
     * One of two ways out of WAITING_END. Once dfuFileEndRequest sets FILE_END, later write
     * completions do nothing.
     */
    public void onBleWriteDone() {
        if (resStatus == Sol2PreviewVideoEndTaskStatus.WAITING_END) {
            dfuFileEndRequest();
        }
    }

    /**
     * Removing all handler callbacks cancels a pending 500 ms fallback, so it cannot send after
     * clear. endPreviewVideo must not run afterwards, because handler is null.
     */
    public void clear() {
        SFLog.i(TAG, "clear");
        stopTimer();
        dataCallback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        requestPacket = null;

        isNoRspWriting = false;
    }

    public void handleRspPacket(SFOtaResponsePacket rsp) {
        SFLog.i(TAG, "handleRspPacket rsp command type =%d", rsp.getCommandType());

        // Before any end request is sent there is nothing to pair with. Type 55 still aborts, type
        // 50 sends the file end request at once, and every other type is ignored.
        if (requestPacket == null) {
            SFLog.w(TAG, "the requestPacket is null");
            if (rsp.getCommandType() == 55) {
                handleRemoteAbortResponse(rsp);
            } else if (rsp.getCommandType() == 50) {
                dfuFileEndRequest();
            }

            return;
        }

        if ((!CommandPairChecker.isCmdPairWithReqCmd(requestPacket.getCommandType(), rsp.getCommandType()))) {
            //命令不对应，不处理
            SFLog.w(TAG, "cmd not unpair req=%d,rsp=%d", requestPacket.getCommandType(), rsp.getCommandType());
            return;
        }

        // Once a request is pending, a paired type 50 response is only logged.
        if (rsp.getCommandType() == 50) {
            SFLog.w(TAG, "receive DFU_FILE_PACKET_RESPONSE_EXT,ignore");
        } else if (rsp.getCommandType() == 52) {
            handleDfuFileEndResponse(rsp);
        } else if (rsp.getCommandType() == 54) {
            handleDfuFileTotalEndResponse(rsp);
        } else if (rsp.getCommandType() == 55) {
            handleRemoteAbortResponse(rsp);
        } else {
            SFLog.e(TAG, "received unknown response packet type=%d", rsp.getCommandType());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "received unknown response packet type=" + rsp.getCommandType()));
        }
    }

    public void endPreviewVideo() {
        SFLog.i(TAG, "endPreviewVideo");

        // The status is set before the delay is posted, so both the delayed runnable and
        // onBleWriteDone see WAITING_END.
        setResStatus(Sol2PreviewVideoEndTaskStatus.WAITING_END);
        startTimer();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is the fallback when no write completion has arrived. If file end was
                // already sent, the status is no longer WAITING_END and this does nothing.
                if (resStatus == Sol2PreviewVideoEndTaskStatus.WAITING_END) {
                    SFLog.i(TAG, "500毫秒后仍然在等待结束，直接发送结束");
                    dfuFileEndRequest();
                }
            }
        }, 500);
    }

    /**
     * Restarts the timer and sets the countdown to NORMAL_TIME_OUT before sending. The request's
     * constructor arguments are fixed.
     */
    private void dfuFileEndRequest() {

        SFLog.i(TAG, "dfuFileEndRequest.");
        setResStatus(Sol2PreviewVideoEndTaskStatus.FILE_END);
        startTimer();
        setCountDown(NORMAL_TIME_OUT);
        //3)建立传输命令
        Sol2DfuFileEndRequest mashalRequest = new Sol2DfuFileEndRequest(false, 0x01, 0);
        this.requestPacket = mashalRequest;
        //4)发送数据包
        byte[] requestData = mashalRequest.mashal();
        sendData(requestData);

    }

    private void handleDfuFileEndResponse(SFOtaResponsePacket rsp) {
        SFLog.i(TAG, "handleDfuFileEndResponse");
        if (rsp.getClass() != Sol2DfuFileEndResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileEndResponse"));
            return;
        }

        Sol2DfuFileEndResponse resp = (Sol2DfuFileEndResponse) rsp;
        if (resp.getResult() != 0x0) {
            completeWithError(SFError.makeDevError(resp.getResult()));
            return;
        }

        // The total end request goes out only after a zero file end result.
        dfuFileTotalEndRequest();
    }

    private void dfuFileTotalEndRequest() {

        SFLog.i(TAG, "dfuFileTotalEndRequest");
        setResStatus(Sol2PreviewVideoEndTaskStatus.TOTAL_END);
        // Only the countdown is reset here; startTimer was already called when file end was sent.
        setCountDown(NORMAL_TIME_OUT);
        //3)建立传输命令
        Sol2DfuFileTotalEndRequest mashalRequest = new Sol2DfuFileTotalEndRequest();
        this.requestPacket = mashalRequest;
        //4)发送数据包
        byte[] requestData = mashalRequest.mashal();
        sendData(requestData);
    }

    private void handleDfuFileTotalEndResponse(SFOtaResponsePacket rsp) {
        SFLog.i(TAG, "dfuFileTotalEndResponse");
        if (rsp.getClass() != Sol2DfuFileTotalEndResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileTotalEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileTotalEndResponse"));
            return;
        }

        Sol2DfuFileTotalEndResponse resp = (Sol2DfuFileTotalEndResponse) rsp;
        if (resp.getResult() != 0x0) {
            completeWithError(SFError.makeDevError(resp.getResult()));
            return;
        }

        completeSuccess();
    }

    private void handleRemoteAbortResponse(SFOtaResponsePacket rsp) {
        SFLog.i(TAG, "onRemoteAbortResponse,result=%d", rsp.getResult());
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT, "Device abort:" + rsp.getResult()));
    }

    private void notifyProgress(long currentOffset, long total) {
        if (callback != null) {
            callback.bleTaskOnProcess(this, currentOffset, total);
        }
    }

    //task end
    private void completeWithError(SFError error) {
        // Both outcomes set DONE. A late 500 ms runnable or write completion then finds
        // WAITING_END gone and sends nothing.
        stopTimer();
        setResStatus(Sol2PreviewVideoEndTaskStatus.DONE);

        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, false, error);
        }
    }

    private void completeSuccess() {
        setResStatus(Sol2PreviewVideoEndTaskStatus.DONE);
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, true, null);
        }
    }

    /**
     * Once clear has set the callback to null, the data is dropped.
     */
    private void sendData(byte[] data) {
        if (dataCallback != null) {
            dataCallback.sendFileTask(this, data);
        }
    }
}
