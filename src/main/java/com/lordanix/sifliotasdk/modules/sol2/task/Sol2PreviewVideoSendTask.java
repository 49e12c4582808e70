/*
 * Sends one video frame to the device as a series of sized slices and reports each frame's success
 * or failure to the base task callback. setInitResponse must run first to supply the slice length
 * and the response frequency. sendVideoFrame then splits the frame and writes slice 0 through
 * dataCallback. Each onBleWriteDone advances to the next slice, or, when that slice asked for a
 * reply, waits in FILE_DATA_WAIT_RSP until handleRspPacket routes a matching device response.
 * resStatus, sendIndex and requestPacket decide which of these entry points acts, and halfway
 * through a frame dataCallback is asked to prepare the next one.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflicore.util.FpsCounter;
import com.lordanix.sifliotasdk.error.SFOTADevErrorCode;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.SFWatchfaceVideoDataRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.SFWatchfaceVideoDataType;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.SFWatchfaceVideoDataErrorResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFilePacketResponse;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

import java.util.ArrayList;

public class Sol2PreviewVideoSendTask extends SFTaskBase {

    private static final String TAG = "Sol2PreviewVideoSendTask";
    /**
     * Fallback slice size in bytes, used by makeSendPackets when the init response gave no
     * positive slice length.
     */
    private static final int DEFAULT_MAX_DATA_LEN = 10240;
    private static final int NORMAL_TIME_OUT = 20;

    /**
     * Fraction of a frame's slices that must be written before makeNextFrame is requested; with 3
     * slices it fires after the second write (2/3 is about 0.67).
     */
    private static final float MAKE_NEXT_FRAME_PROGRESS = 0.5F;

    /**
     * Keeps makeNextFrame to at most once per frame; it is reset in sendVideoFrame and again
     * before the forced request after a lose check.
     */
    private boolean hasNotifyMakeFrame;
    private Handler handler;
    /**
     * Holds one of the Sol2PreviewVideoSendTaskStatus codes; onBleWriteDone acts only in
     * FILE_DATA, and handleDfuFilePacketResponse continues only in FILE_DATA_WAIT_RSP.
     */
    private int resStatus;

    private boolean taskBusy;
    private int maxDataLen;
    /**
     * Index into sendPackets of the next slice to write; it advances only after the write of the
     * current slice completes.
     */
    private int sendIndex;
    private long fileInvervalTime;

    private long sendFileBeginTIme;
    private long sendFileEndTIme;

    private long makePacketTime;
    private long sendPacketStartTIme;
    private long sendPacketEndTIme;

    private boolean hasClear = false;

    private ISol2PreviewVideoSendTaskCallback dataCallback;
    /**
     * A slice response that arrived before its write completed, held so onBleWriteDone can replay
     * it once.
     */
    private Sol2DfuFilePacketResponse delayHandleRsp;

    /**
     * Frames completed successfully since the last init response; incremented on success, zeroed
     * on error, on clear and by setInitResponse.
     */
    private long sendImageCount;

    /**
     * Running slice number across frames, so the response frequency count carries on from frame to
     * frame instead of restarting with each frame.
     */
    private long sendSliceCount;

    private String fileName;
    /**
     * True while waiting out the 500 ms pause after a video error response; slice responses are
     * ignored and no slice is written.
     */
    private boolean isLoseChecking;

    /**
     * Makes the next frame's first slice carry mode bit 1 in its reserved flag.
     */
    private boolean isFirstFrameAfterLoseCheck;

    /**
     * Counts video error responses; once its count exceeds 2 the frame ends with an error.
     */
    private FpsCounter errorFpsCounter;

    private Sol2DfuFileInitResponse initResponse;
    /**
     * Slice count of the current frame, computed by makeSendPackets.
     */
    private int total;
    private ArrayList<SFWatchfaceVideoDataRequest> sendPackets;
    /**
     * Slice most recently written; responses are paired against its command type, and its needRsp
     * decides whether to wait for a reply.
     */
    private SFWatchfaceVideoDataRequest requestPacket;


    public Sol2PreviewVideoSendTask(ISol2PreviewVideoSendTaskCallback dataCallback, Handler handler) {
        this.dataCallback = dataCallback;
        this.handler = handler;
        this.taskBusy = false;
        setResStatus(Sol2PreviewVideoSendTaskStatus.None);
        sendPackets = new ArrayList<>();
        sendImageCount = 0;
        sendSliceCount = 0;
        errorFpsCounter = new FpsCounter();
    }

    private void setResStatus(int status) {
        this.resStatus = status;
        SFLog.i(TAG, "setResStatus=%d", status);
    }


    public boolean isBusy() {
        return taskBusy;
    }

    public int getResStatus() {
        return resStatus;
    }

    public long getSendImageCount() {
        return sendImageCount;
    }

    /**
     * Must be called before sendVideoFrame; it zeroes the image count and takes the device's slice
     * length only when that length is positive.
     */
    public void setInitResponse(Sol2DfuFileInitResponse initResponse) {
        this.initResponse = initResponse;
        this.sendImageCount = 0;
        updateMaxDataLen(initResponse.getResSliceLength());
    }


    /**
     * Calls made while a frame is still in flight are dropped, not queued, so the caller must wait
     * for completion or for makeNextFrame before sending again.
     */
    public void sendVideoFrame(final byte[] frame) {
        SFLog.i(TAG, "sendVideoFrame %d", frame.length);
        if (taskBusy) {
            SFLog.w(TAG, "sendVideoFrame,taskBusy = true,ignore.");
            return;
        }

        if (initResponse == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "initResponse is null"));
            return;
        }

        setResStatus(Sol2PreviewVideoSendTaskStatus.MAKE_PACKET);

        fileName = createFileName();
        SFLog.i(TAG, String.format("sendVideoFrame len=%d,filename=%s", frame.length, fileName));

        hasNotifyMakeFrame = false;
        taskBusy = true;
        sendFileBeginTIme = timeNow();


        try {
            // Both counters wrap to 0 before the next increment could overflow a long.
            if (sendImageCount >= 9223372036854775806L) {
                sendImageCount = 0;
            }
            if (sendSliceCount >= 9223372036854775806L) {
                sendSliceCount = 0;
            }
            // The lose-check flag goes only into this frame's packets and is cleared right after,
            // so it applies to exactly one frame.
            makeSendPackets(frame, isFirstFrameAfterLoseCheck ? (byte) 0x01 : 0x0);
            isFirstFrameAfterLoseCheck = false;
        } catch (SFException e) {
            completeWithError(new SFError(e.getCode(), e.getMessage()));
            return;
        }

        //开始发送
        setResStatus(Sol2PreviewVideoSendTaskStatus.FILE_DATA);
        //开启超时监控
        this.startTimer();
        long mashalTime = timeNow();
        // Slice timing is measured from here for the first slice, and from each write completion
        // after that.
        sendPacketStartTIme = timeNow();

        SFLog.i(TAG, "make packets time= %df", mashalTime - sendFileBeginTIme);
        makePacketTime = mashalTime - sendFileBeginTIme;


        sendIndex = 0;
        sendPacetWithIndex(sendIndex);

    }


    /**
     * After this call, responses are ignored and no data or next-frame requests reach the caller;
     * both counters restart at 0.
     */
    public void clear() {
        SFLog.i(TAG, "clear");
        this.hasClear = true;
        this.stopTimer();
        this.dataCallback = null;
        this.handler = null;
        this.requestPacket = null;
        isNoRspWriting = false;
        sendImageCount = 0;
        sendSliceCount = 0;
    }

    /**
     * A response is ignored after clear, or when its command does not pair with the last written
     * slice. Command types 50, 55 and 60 go to slice, abort and video error handling; any other
     * paired type fails the frame.
     */
    public void handleRspPacket(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handleRspPacket rsp command type =%d", packet.getCommandType());
        if (hasClear) {
            SFLog.w(TAG, "task has been clear,ignore");
            return;
        }
        if (requestPacket == null) {
            SFLog.e(TAG, "the requestPacket is null");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "the requestPacket is null"));
            return;
        }

        Boolean cmdPaired = CommandPairChecker.isCmdPairWithReqCmd(requestPacket.getCommandType(), packet.getCommandType());
        if (!cmdPaired) {
            SFLog.w(TAG, "cmd not unpair req=%d,rsp=%d", requestPacket.getCommandType(), packet.getCommandType());
            return;

        }

        if (packet.getCommandType() == 50) {
            handleDfuFilePacketResponse(packet);
        } else if (packet.getCommandType() == 55) {
            handleRemoteAbortResponse(packet);
        } else if (packet.getCommandType() == 60) {
            handlePreviewVideoErrorResponse(packet);
        } else {
            SFLog.e(TAG, "received unknown response packet type=%d", packet.getCommandType());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "received unknown response packet type=" + packet.getCommandType()));
        }
    }

    /**
     * Called when a slice write finishes. The two checks must run in this order: the first may
     * move the status from FILE_DATA to FILE_DATA_WAIT_RSP, which lets a response that came before
     * the write finished be replayed in the same call.
     */
    public void onBleWriteDone() {
        //检测是否处于等待回包状态
        if (resStatus == Sol2PreviewVideoSendTaskStatus.FILE_DATA) {
            handleSendPacketNoResponse();
        }
        //若收到过sol2DfuFilePacketResponse，但onBleWriteDone回调尚未收到,则需要重新处理一次

        if (resStatus == Sol2PreviewVideoSendTaskStatus.FILE_DATA_WAIT_RSP && delayHandleRsp != null) {
            SFLog.w(TAG, "delayHandleRsp exist. handle it...");
            handleDfuFilePacketResponse(delayHandleRsp);
        }
    }

    private void updateMaxDataLen(int dataLen) {
        if (dataLen > 0) {
            SFLog.i(TAG, "updateMaxDataLen =%d", dataLen);
            maxDataLen = dataLen;
        }
    }

    /**
     * Decides whether a slice asks the device to reply. A frequency of 1 or less means every
     * slice; otherwise only slice numbers divisible by it. With frequency 4 and slices 7, 8 and 9,
     * only 8 replies.
     */
    private boolean getNeedRspWithSliceIndex(long sliceIndex) {
        long frequency = initResponse.getResResponseFrequency();
        if (frequency <= 0 || frequency == 1) {
            return true;
        }
        if (sliceIndex % frequency == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void handleDfuFilePacketResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handleDfuFilePacketResponse");
        if (packet.getClass() != Sol2DfuFilePacketResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFilePacketResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFilePacketResponse"));
            return;
        }
        if (isLoseChecking){
            SFLog.w(TAG, "isLoseChecking = true,ignore");
            return;
        }

        Sol2DfuFilePacketResponse sol2DfuFilePacketResponse = (Sol2DfuFilePacketResponse) packet;
        // A response while still in FILE_DATA means the write callback has not arrived yet. The
        // first such response (handle count 0) is marked and stashed; a response already marked
        // fails the frame.
        if (resStatus != Sol2PreviewVideoSendTaskStatus.FILE_DATA_WAIT_RSP) {
            //如果收到了sol2DfuFilePacketResponse但是还在发送data,则需要延迟处理代包
            if (sol2DfuFilePacketResponse.getHandleCount() == 0) {
                SFLog.w(TAG, "frame data is writing, but Sol2DfuFilePacketResponse received!!!,it will handle after onBleWriteDone");
                sol2DfuFilePacketResponse.setHandleCount(sol2DfuFilePacketResponse.getHandleCount() + 1);
                delayHandleRsp = sol2DfuFilePacketResponse;
            } else {
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "frame data is writing, but Sol2DfuFilePacketResponse received!!!"));
            }
            return;
        }
        // Results 0, packet index error and packet verify error all let sending continue; any
        // other device code ends the frame with that device error.
        if (sol2DfuFilePacketResponse.getResult() != 0 && sol2DfuFilePacketResponse.getResult() != SFOTADevErrorCode.V3_PACKET_INDEX_ERROR && sol2DfuFilePacketResponse.getResult() != SFOTADevErrorCode.V3_PACKET_VERIFY_ERROR) {

            SFLog.e(TAG, "Sol2DfuFilePacketResponse receive device code:%d", sol2DfuFilePacketResponse.getResult());
            completeWithError(SFError.makeDevError(sol2DfuFilePacketResponse.getResult()));
        } else {
            //收到回包时立即执行，清除标记
            delayHandleRsp = null;
            //还有分片没发，继续发下一个分片
            if (sendIndex < this.sendPackets.size()) {
                sendPacetWithIndex(sendIndex);
            } else {
                //否则发送完成
                completeSuccess();
            }

        }
    }

    /**
     * Ends the frame at once with REMOTE_USER_ABORT, carrying the device result in the message.
     */
    private void handleRemoteAbortResponse(SFOtaResponsePacket packet) {
        //远端abort，立即终止本次send任务
        SFLog.i(TAG, "onRemoteAbortResponse,result=%d", packet.getResult());
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT, "Device abort:" + packet.getResult()));
    }

    private void handlePreviewVideoErrorResponse(SFOtaResponsePacket packet) {
        SFLog.w(TAG, "handlePreviewVideoErrorResponse");
        if (packet.getClass() != SFWatchfaceVideoDataErrorResponse.class) {
            SFLog.e(TAG, "packet is not SFWatchfaceVideoDataErrorResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not SFWatchfaceVideoDataErrorResponse"));
            return;
        }
        errorFpsCounter.recordFrame();
        int errorCount = errorFpsCounter.getFrameCount();
        SFLog.w(TAG, "error count=%d", errorCount);
        if (errorCount > 2) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "too many packet error response."));
            return;
        }
        // Pauses writing and slice-response handling; after 500 ms on the handler the frame is
        // ended as a success, so the next frame restarts the stream.
        isLoseChecking = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRestartTimeoutHandler();
            }
        }, 500);
    }

    /**
     * Does nothing if the lose check has already been cleared. Otherwise it flags the next frame,
     * forces a makeNextFrame request at progress 1 and reports success so the caller sends a new
     * frame.
     */
    private void delayRestartTimeoutHandler() {
        SFLog.i(TAG, "delayRestartTimeoutHandler");
        if (!isLoseChecking) {
            SFLog.w(TAG, "⚠️不在loseChecking状态，忽略针对LoseCheck的重发");
            return;
        }
        isLoseChecking = false;
        isFirstFrameAfterLoseCheck = true;
        hasNotifyMakeFrame = false;
        notifyFrameProgress(1);
        completeSuccess();

    }

    private void notifyProgress(long sended, long total) {
        if (callback != null) {
            callback.bleTaskOnProcess(this, sended, total);
        }
    }

    /**
     * A single-slice frame reaches progress 1.0 after its only write and so requests the next
     * frame at once.
     */
    private void notifyFrameProgress(float progress) {
        if (!hasNotifyMakeFrame && progress >= MAKE_NEXT_FRAME_PROGRESS) {
            SFLog.i(TAG, "make next frame %.1f", progress);
            hasNotifyMakeFrame = true;
            //每一打包的数据，发送到50%时要求打包下一包
            if (dataCallback != null) {
                dataCallback.makeNextFrame(progress);
            }

        }
    }

    /**
     * Errors zero the image count while successes increment it; both paths stop the timer and
     * clear taskBusy, so sendVideoFrame accepts a new frame.
     */
    private void completeWithError(SFError e) {
        stopTimer();
        setResStatus(Sol2PreviewVideoSendTaskStatus.DONE);
        taskBusy = false;
        sendImageCount = 0;
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, false, e);
        }
    }

    private void completeSuccess() {
        setResStatus(Sol2PreviewVideoSendTaskStatus.DONE);
        stopTimer();
        taskBusy = false;
        sendImageCount++;
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, true, null);
        }
    }

    private void sendData(byte[] data) {
        if (this.dataCallback != null) {
            this.dataCallback.sendFileTask(this, data);
        }
    }

    /**
     * Writes one slice. The status is set to FILE_DATA before the write so that the following
     * onBleWriteDone advances the index; while a lose check is active nothing is written.
     */
    private void sendPacetWithIndex(int index) {
        SFLog.i(TAG, "sendPacetWithIndex=%d,count=%d,imageCount=%d,sliceCount=%d", index, sendPackets.size(), sendImageCount, sendSliceCount);
        if (index < 0) {
            SFLog.i(TAG, "sendPacetWithIndex index out of range.index=%d", index);
        }

        if (isLoseChecking) {
            SFLog.w(TAG, "⚠️处于LoseChecking状态，暂停发送,index=%d", index);
            return;
        }

        long packetBeginTime = timeNow();
        setResStatus(Sol2PreviewVideoSendTaskStatus.FILE_DATA);

        SFWatchfaceVideoDataRequest packet = this.sendPackets.get(index);
        // Stored before writing, so a response or write completion that arrives during sendData
        // sees this slice.
        this.requestPacket = packet;

        byte[] data = packet.mashal();
        long packetMashalTime = timeNow();

        SFLog.i(TAG, "mashal time=%d,type=%d,needRsp=%b", packetMashalTime - packetBeginTime, packet.getDataType(), packet.isNeedRsp());

        if (callback != null) {
            sendData(data);
            long sendTime = timeNow();
            sendPacketEndTIme = sendTime;
            SFLog.i(TAG, "video packet send time=%d,readyTime=%d", sendTime - sendPacketStartTIme, packetMashalTime - sendPacketStartTIme);
        }
    }

    /**
     * Runs after every slice write, whether or not a reply is expected. It advances both counters,
     * resumes the countdown and reports frame progress, then either waits for the reply or writes
     * the next slice, completing when none remain.
     */
    private void handleSendPacketNoResponse() {
        SFLog.i(TAG, "handleSendPacketNoResponse");
        if (requestPacket == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "handleSendPacketNoResponse requestPacket is null"));
            return;
        }

        long sendTime = timeNow();
        sendPacketStartTIme = sendTime;
        SFLog.i(TAG, "packet invertal time = %df", sendTime - sendPacketEndTIme);

        sendIndex += 1;
        sendSliceCount += 1;
        resumeCountDown();
        notifyFrameProgress(getFrameProgress());

        if (requestPacket.isNeedRsp()) {
            SFLog.i(TAG, "needRsp = true,waiting for rsp...");
            setResStatus(Sol2PreviewVideoSendTaskStatus.FILE_DATA_WAIT_RSP);
        } else {
            if (sendIndex < this.sendPackets.size()) {
                sendPacetWithIndex(sendIndex);
            } else {
                SFLog.i(TAG, "need rsp = false,complete success");
                completeSuccess();
            }

        }


    }


    /**
     * Frames of up to maxDataLen bytes become one SINGLE packet; larger ones become FIRST, any
     * CONTINUE, and LAST slices. For example, 25000 bytes at 10240 gives slices of 10240, 10240
     * and 4520 bytes. Only a FIRST or SINGLE slice carries extraInfo.
     */
    private void makeSendPackets(byte[] allData, byte extraInfo) throws SFException {
        SFLog.i(TAG, "makeSendPackets maxDataLen=%d,imageCount=%d", maxDataLen, sendImageCount);


        if (maxDataLen <= 0) {
            maxDataLen = DEFAULT_MAX_DATA_LEN;
            SFLog.w(TAG, "maxDataLen=0,reset with %d instead", DEFAULT_MAX_DATA_LEN);
        }

        sendPackets.clear();

        if (allData.length <= maxDataLen) {
            //不需要分包
            //发送总包
            total = 1;
            boolean needRsp = getNeedRspWithSliceIndex(sendSliceCount + 1);
            byte reservedFlag = makeReservedFlag(needRsp, extraInfo);

            SFWatchfaceVideoDataRequest packet = new SFWatchfaceVideoDataRequest(SFWatchfaceVideoDataType.SINGLE, allData.length, 1, allData.length, allData, reservedFlag, needRsp);
            sendPackets.add(packet);
        } else {
            // Ceiling division: 25000 / 10240 is 2 with a remainder of 4520, so total is 3.
            total = allData.length / maxDataLen + ((allData.length % maxDataLen) > 0 ? 1 : 0);
            //分包开始
            int reqIndex = 1;
            for (int i = 0; i < allData.length; i += maxDataLen) {
                byte[] reqData;
                // The final slice takes whatever remains, which can be shorter than maxDataLen.
                if (i + maxDataLen < allData.length) {
                    reqData = ByteUtil.copyFrom(allData, i, maxDataLen);
                } else {
                    reqData = ByteUtil.copyFrom(allData, i, allData.length - i);
                }
                SFWatchfaceVideoDataRequest packet;
                if (reqIndex == 1) {
                    boolean needRsp = getNeedRspWithSliceIndex(sendSliceCount + reqIndex);
                    byte reservedFlag = makeReservedFlag(needRsp, extraInfo);
                    packet = new SFWatchfaceVideoDataRequest(SFWatchfaceVideoDataType.FIRST, allData.length, reqIndex, reqData.length, reqData, reservedFlag, needRsp);
                } else if (reqIndex == total) {
                    boolean needRsp = getNeedRspWithSliceIndex(sendSliceCount + reqIndex);
                    byte reservedFlag = makeReservedFlag(needRsp, (byte) 0);
                    packet = new SFWatchfaceVideoDataRequest(SFWatchfaceVideoDataType.LAST, allData.length, reqIndex, reqData.length, reqData, reservedFlag, needRsp);
                } else {
                    boolean needRsp = getNeedRspWithSliceIndex(sendSliceCount + reqIndex);
                    byte reservedFlag = makeReservedFlag(needRsp, (byte) 0);
                    packet = new SFWatchfaceVideoDataRequest(SFWatchfaceVideoDataType.CONTINUE, allData.length, reqIndex, reqData.length, reqData, reservedFlag, needRsp);
                }
                sendPackets.add(packet);

                reqIndex++;
            }
        }


        SFLog.i(TAG, "makeSendPackets done count=%d", total);

        for (SFWatchfaceVideoDataRequest p : sendPackets) {
            SFLog.i(TAG, "packet type=%d", p.getDataType());
        }
    }


    private long timeNow() {
        return System.currentTimeMillis();
    }

    /**
     * Fraction of slices written so far, or 0 when no packets exist.
     */
    private float getFrameProgress() {
        if (sendPackets.size() == 0) {
            return 0;
        }
        return ((float) sendIndex / sendPackets.size());
    }


    private String createFileName() {
        return "";
    }

    /**
     * Bit 0 is the reply request and bit 1 is the low bit of mode. needRsp true with mode 1 gives
     * 0b11 = 3; needRsp false with mode 0 gives 0.
     */
    private byte makeReservedFlag(boolean needRsp, byte mode) {
        byte rspFlag = (byte) (needRsp ? 0x01 : 0x00);
        byte modeFlag = (byte) (mode & 0x01);
        byte r1 = (byte) (modeFlag << 1);
        byte r2 = rspFlag;
        return (byte) (r1 | r2);
    }
}
