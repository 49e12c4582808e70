/*
 * Sends a device-side cancel for a Sol2 OTA transfer and reports the outcome as a failed task. A
 * caller invokes userCancel, which clears the sent flag and starts the base timer. The first later
 * response packet or write completion then sends one cancel request through the task callback.
 * When a response with command 0x39 arrives, the task ends through completeWithError: with a
 * user-cancel code for a Sol2DfuCancelResponse, or a debug code for any other packet class.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuCancelRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuCancelResponse;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class Sol2UserCancelTask extends SFTaskBase {
    private ISol2TaskCallback dataCallback;
    private SFOtaRequestPacket requestPacket;
    private final String TAG = "Sol2UserCancelTask";
    /**
     * Limits each userCancel to one cancel request; both entry points set it before sending.
     */
    private boolean isSentCancelRequest = false; // 是否已经发送了取消请求

    public Sol2UserCancelTask(ISol2TaskCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void handleRspPacket(SFOtaResponsePacket rspPacket) {
        if (!isSentCancelRequest) { // 任意数据回来，再来取消
            isSentCancelRequest = true;
            dfuCancelRequest();
        }
        // The packet that just triggered the request is still checked, so a 0x39 packet arriving
        // first both sends the request and ends the task.
        if (rspPacket.getCommandType() == 0x39) {
            handleDfuCancelResponse(rspPacket);
        }
    }

    public void onBleWriteDone() {
        SFLog.i(TAG, "onBleWriteDone");
        if (!isSentCancelRequest) { // 任意数据回来，再来取消
            isSentCancelRequest = true;
            dfuCancelRequest();
        }
    }

    public void userCancel() {
        SFLog.i(TAG, "userCancel");
        isSentCancelRequest = false; // 是否已经发送了取消请求
        startTimer();
    }

    public void clear() {
        stopTimer();
    }

    private void dfuCancelRequest() {
        SFLog.i(TAG, "dfuCancelRequest");
        Sol2DfuCancelRequest request = new Sol2DfuCancelRequest();
        requestPacket = request;
        sendData(request.mashal());
    }

    private void handleDfuCancelResponse(SFOtaResponsePacket rspPacket) {
        // Exact class comparison, so a subclass of Sol2DfuCancelResponse falls into the error
        // branch.
        if (rspPacket.getClass() == Sol2DfuCancelResponse.class) {
            Sol2DfuCancelResponse psPacket = (Sol2DfuCancelResponse) rspPacket;
            SFLog.w(TAG, "Sol2DfuCancelResponse receive device code:%d", psPacket.getResult());
        } else {
            SFLog.e(TAG, "packet is not Sol2DfuCancelResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuCancelResponse"));
            return;
        }
        stopTimer();
        // Even a proper cancel response is reported as a failed completion, so listeners see the
        // cancel as an error carrying the user-cancel code.
        completeWithError(new SFError(SFOTAErrorCode.V3_USER_CANCEL, "用户取消任务"));
    }

    private void sendData(byte[] data) {
        if (dataCallback != null) {
            dataCallback.sendFileTask(this, data);
        }
    }

    /**
     * Stops the timer before notifying; with no callback set, the task ends without telling
     * anyone.
     */
    private void completeWithError(SFError error) {
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, false, error);
        }
    }
}
