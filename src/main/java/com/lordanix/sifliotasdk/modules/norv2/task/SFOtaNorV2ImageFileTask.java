/*
 * Runs a firmware image transfer to a device as a state machine. It sends an init request carrying
 * control data, then for each image file a start request, its slices and an end request, and
 * finally a transmission-end request. Outgoing bytes go through dataCallback, and device replies
 * arrive in handleRspPacket, which checks each one against the last recorded request and routes it
 * by command type to a step method that sends the next request. Between replies, onBleWriteDone
 * chains further slices, so only one slice in each response-frequency group waits for the device.
 * The shared counters for file index, done slices and unanswered slices can be rewritten by resume
 * info, image-review mode and device loss checks, and results go to the callback inherited from
 * SFTaskBase.
 */
package com.lordanix.sifliotasdk.modules.norv2.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.model.OTAImageFile;
import com.lordanix.sifliotasdk.modules.nor.IOTANorImageTask;
import com.lordanix.sifliotasdk.modules.nor.IOTANorTaskCallback;
import com.lordanix.sifliotasdk.modules.nor.NorEndMode;
import com.lordanix.sifliotasdk.modules.nor.NorImageID;
import com.lordanix.sifliotasdk.modules.norv2.model.INorV2PushInfo;
import com.lordanix.sifliotasdk.modules.norv2.packet.NorV2MessageUtils;
import com.lordanix.sifliotasdk.modules.norv2.packet.request.OTANorV2ImageEndIndRequest;
import com.lordanix.sifliotasdk.modules.norv2.packet.request.OTANorV2ImageEndRequest;
import com.lordanix.sifliotasdk.modules.norv2.packet.request.OTANorV2ImageInitCompletedExt;
import com.lordanix.sifliotasdk.modules.norv2.packet.request.OTANorV2ImageInitRequestExt;
import com.lordanix.sifliotasdk.modules.norv2.packet.request.OTANorV2ImagePacketDataRequest;
import com.lordanix.sifliotasdk.modules.norv2.packet.request.OTANorV2ImageStartRequest;
import com.lordanix.sifliotasdk.modules.norv2.packet.request.OTANorV2TransEndRequest;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.NorV2ResumeInfos;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2ImageEndResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2ImageInitExtResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2ImagePacketDataResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2LosCheckRequest;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2TaskImageStartResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2TransEndResponse;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * SFTaskBase supplies setCountDown, stopTimer and the callback field used for progress and
 * completion, none of which are declared here.
 */
public class SFOtaNorV2ImageFileTask extends SFTaskBase implements IOTANorImageTask {
    private static final String TAG = "SFOtaNorV2ImageFileTask";
    private static final int NORMAL_TIME_OUT = 60; // 60s

    /**
     * Supplies image files, control data and the response frequency. clear sets it to null, and
     * replies and the 100 ms start runnable check for that null and stop.
     */
    private INorV2PushInfo pushInfo;

    // 所有Image的状态管理
    private int currentFileIndex;
    private Handler handler;
    private IOTANorTaskCallback dataCallback;

    // 当前Image的状态管理
    private int imageStatus;
    /**
     * Counts slices sent since the last one that needed a device reply. With a positive frequency
     * it stays in 0..frequency-1: with frequency 4 it cycles 0, 1, 2, 3, and the slice written at
     * 3 waits for a reply.
     */
    private int continueSendNoResponsePacketCount;
    /**
     * Counts the current file's slices treated as done, which is also the zero-based index of the
     * next slice to send.
     */
    private int completeSliceCount;
    /**
     * Is true from a loss-check request until the restart posted 1 s later, and no slice is sent
     * while it is set.
     */
    private boolean isLoseChecking;
    /**
     * Holds the end mode from the latest ImageStart reply, which decides whether
     * stepTransmissionEnd finishes at once or waits for the device.
     */
    private int endMode;
    /**
     * Holds the request that handleRspPacket matches each incoming reply against.
     */
    private SFOtaRequestPacket lastRequestPacket;
    /**
     * Is non-null only while image review is active, and keeps the device's resume point until the
     * image with that ID comes up.
     */
    private NorV2ResumeInfos resumeInfoCacheForImageReview;


    /**
     * Only stores references and zeroes counters. Nothing is sent until stepImageInitRequest is
     * called.
     */
    public SFOtaNorV2ImageFileTask(INorV2PushInfo pushInfo,
                                   IOTANorTaskCallback dataCallback,
                                   Handler handler) {
        this.pushInfo = pushInfo;
        this.dataCallback = dataCallback;
        this.handler = handler;
        currentFileIndex = 0;
        completeSliceCount = 0;
        // 初始化状态
        continueSendNoResponsePacketCount = 0;
        setImageStatus(SFOtaNorV2ImageFileTaskStatus.NONE);
    }

    private void setImageStatus(int status) {
        this.imageStatus = status;
        SFLog.i(TAG, "imageStatus changed=%d", status);
    }

    /**
     * Starts the exchange. Without control data the task fails before sending anything, but the
     * status has already been set to DFU_INIT.
     */
    @Override
    public void stepImageInitRequest() {
        SFLog.i(TAG,"otaNorV2StepImageInitRequest");
        setImageStatus(SFOtaNorV2ImageFileTaskStatus.DFU_INIT);
        byte[] ctrlData = pushInfo.getCtrlData();
        if (ctrlData == null || ctrlData.length == 0) {
            SFLog.e(TAG, "NorV2 ctrl data is null");
            completeWithError(new SFError(SFOTAErrorCode.NORV2_HCPU_CTRL_DATA_MISSING,
                    "NorV2 ctrl data is null"));
            return;
        }
        SFOtaRequestPacket requestPacket = new OTANorV2ImageInitRequestExt(ctrlData);
        // Recorded so the init reply can be matched by handleRspPacket.
        lastRequestPacket = requestPacket;
        sendData(requestPacket.mashal());
    }

    /**
     * Every device reply enters here. A null pushInfo means clear has run, so late replies are
     * dropped instead of driving a cleared task.
     */
    @Override
    public void handleRspPacket(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handleRspPacket rsp command type =%d", packet.getCommandType());
        if (pushInfo == null) {
            SFLog.w(TAG,"task has been clear,ignore.");
            return;
        }
        // 合法性check
        int responseTypeInt = packet.getCommandType();
        // Passes -1 when no request has been recorded yet, and leaves it to NorV2MessageUtils to
        // accept or reject such a reply.
        int requestTypeInt = -1;
        if (lastRequestPacket != null) {
            requestTypeInt = lastRequestPacket.getCommandType();
        }
        if (!NorV2MessageUtils.isRspMessageMatch(responseTypeInt, requestTypeInt)) {
            String error = String.format(
                    "response cmd & request cmd are not match. req=%d,rsp=%d", requestTypeInt, responseTypeInt);
            SFLog.e(TAG,error);
            completeWithError(new SFError(SFOTAErrorCode.NOR_V2_RSP_COMMAND_NOT_MATCH,error));
            return;
        }

        // Each known command type goes to its step handler. Any other type ends the task with an
        // error, as a request/response mismatch does above.
        if (packet.getCommandType() == 33) {
            stepImageInitResponse(packet);
        }
        else if (packet.getCommandType() == 7) {
            stepImageStartResponse(packet);
        }
        else if (packet.getCommandType() == 11) {
            stepImagePacketDataResponse(packet);
        }
        else if (packet.getCommandType() == 9) {
            stepImageEndResponse(packet);
        }
        else if (packet.getCommandType() == 13) { // 0x0D 传输结束
            stepImageTransmissionEndResponse(packet);
        }
        else if (packet.getCommandType() == 35) {
            onLoseCheck(packet);
        }
        else if (packet.getCommandType() == 37) {
            onRemoteAbortResponse(packet);
        }
        else {
            SFLog.e(TAG,"received unknown response packet type=%d",packet.getCommandType());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"received unknown response packet type=" + packet.getCommandType()));
        }
    }

    /**
     * Runs after a BLE write finishes. During data transfer this, not a device reply, is what
     * sends the next slice that needs no reply. Writes in other states, or during a loss check, do
     * nothing here.
     */
    @Override
    public void onBleWriteDone() {
        SFLog.i(TAG,"onBleWriteDone");
        if (imageStatus == SFOtaNorV2ImageFileTaskStatus.DFU_IMAGE && !isLoseChecking) {
            stepImagePacketDataNoResponse();
        }
    }

    @Override
    public void clear() {
        imageStatus = SFOtaNorV2ImageFileTaskStatus.NONE;
        pushInfo = null;
        currentFileIndex = 0;
        completeSliceCount = 0;
        lastRequestPacket = null;
        continueSendNoResponsePacketCount = 0;
    }

    // Action: ImageInit
    private void stepImageInitResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG,"otaNorV2StepImageInitResponse");
        if (packet.getClass() != OTANorV2ImageInitExtResponse.class) {
            SFLog.e(TAG,"packet is not SFOTANorV2ImageInitExtResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not SFOTANorV2ImageInitExtResponse"));
            return;
        }
        OTANorV2ImageInitExtResponse rspPacket = (OTANorV2ImageInitExtResponse) packet;
        // A nonzero result is passed on as a device error code.
        if (rspPacket.getResult() != 0) {
            SFLog.e(TAG,"receive device code:%d",rspPacket.getResult());
            completeWithError(SFError.makeDevError(rspPacket.getResult()));
            return;
        }
        boolean resume = false;
        NorV2ResumeInfos resumeInfos = rspPacket.getResumeInfos(); // 可能为空
        if (resumeInfos != null && pushInfo.isTryResume() ) {
            boolean isResumeRestart = resumeInfos.isResumeRestart();
            int imageIDValue = resumeInfos.getImageID();
            int resFrequency = resumeInfos.getRspFrequency();
            // An invalid or unlisted image ID ends the task rather than falling back to a fresh
            // transfer.
            if (!NorImageID.isImageIDValid(imageIDValue)) {
                SFLog.e(TAG,"❌Unknown ImageIDValue=%d",imageIDValue);
                completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_UNKOWN_IMAGE_ID,"Unknown ImageIDValue=" + imageIDValue));
                return;
            }
            int fileIndex = pushInfo.getImageFileIndexByID(imageIDValue);
            if (fileIndex < 0) {
                SFLog.e(TAG,"❌NorV2 Image列表中没有找到对应的ImageID=%d",imageIDValue);
                completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_ID_NOT_FOUND,"NorV2 Image列表中没有找到对应的ImageID=" + imageIDValue));
                return;
            }
            // 强制重新发送
            int completedCount = 0;
            // On a restart completedCount stays 0, so the image is resent from its first slice.
            // Otherwise the device's count must not exceed the file's slice count.
            if (!isResumeRestart) {
                completedCount = resumeInfos.getCompletedPacketCount();
                OTAImageFile file = pushInfo.getImageFileAtIndex(fileIndex);
                if (file.getSliceCount() < completedCount) {
                    SFLog.e(TAG,"❌completedCount(%d) Over fileSliceCount(%d),fileIndex=%d,fileImageID=%d,fileSize=%dL",completedCount,file.getSliceCount(),fileIndex,imageIDValue,file.getTotalBytes());
                    completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_DEVICE_COMPLETE_COUNT_INVALID,"Invalid Completed Count From Device"));
                    return;
                }
            }
            // A negative frequency skips resume: the file index, counters and pushInfo's frequency
            // keep their values. The validation failures above still end the task.
            if (resFrequency >= 0) {
                resume = true;
                this.currentFileIndex = fileIndex;

                // Passes the index of the file just before the resumed one; with fileIndex 0 the
                // argument is -1.
                this.pushInfo.completeToFileIndex(fileIndex - 1);
                this.pushInfo.setRspImageFrequency(resFrequency);  // 使用设备的RspNum
                completeSliceCount = completedCount;
                // Restores the position inside the current response group. For example, 10 done
                // slices with frequency 4 give 10 % 4 = 2, so the next slice goes out without a
                // reply and the one numbered 12 waits. The branch avoids a modulo by zero.
                if (resFrequency > 0) {
                    continueSendNoResponsePacketCount = completedCount % resFrequency;
                }
                else {
                    continueSendNoResponsePacketCount = 0;
                }
                SFLog.i(TAG,"▶️即将使用的resume条件: fileIndex=%d,completedCount=%d,ResponseFrequency=%d",currentFileIndex,completeSliceCount,pushInfo.getRspImageFrequency());
            }
            else {
                SFLog.e(TAG,"❌Invalid Response Frequency Value From Device: freq=%d.SDK will continue without try resume.",resFrequency);
            }
        }

        // notify process
        notifyProgress(pushInfo.getImageCompletedBytes(),pushInfo.getImageTotalBytes());
        // resumeInfos is passed even when resume is false, but it is read only when resume is
        // true.
        stepImageInitCompleted(resume,resumeInfos,rspPacket.isNeedReboot());
    }

    // Action: ImageInit Completed
    private void stepImageInitCompleted(boolean resume,NorV2ResumeInfos resumeInfoCacheForImageReview,boolean willReboot) {
        // Tells the device that init is done and whether a resume applies, then either waits for a
        // reboot or schedules the first ImageStart.
        SFLog.i(TAG,"stepImageInitCompleted resume=%b,resumeInfos=%s,willReboot=%b",resume, resumeInfoCacheForImageReview,willReboot);
        // Image review: the task restarts from file 0 and keeps the device info in the field, so
        // each ImageStart reply can decide whether to skip, resend or resume its image.
        if (resume && resumeInfoCacheForImageReview.isImageReview()) { // 进入image review模式
            this.resumeInfoCacheForImageReview = resumeInfoCacheForImageReview;
            currentFileIndex = 0;
            completeSliceCount = 0;
            SFLog.w(TAG,"⚠️⚠️即将进入ImageReview模式⚠️⚠️");
        }
        // In this branch nothing in this class schedules the next step; the task sits in
        // WAITING_DEV_REBOOT until stepImageStartRequest is called.
        if (willReboot) {
            if (dataCallback != null) {
                dataCallback.waitingDeviceReboot();
            }
            SFLog.i(TAG,"willReboot");
            setImageStatus(SFOtaNorV2ImageFileTaskStatus.WAITING_DEV_REBOOT);
            byte[] data = new OTANorV2ImageInitCompletedExt(resume).mashal();
            sendData(data);
        }
        else {
            SFLog.i(TAG,"will not Reboot.go after 100 ms...");
            byte[] data = new OTANorV2ImageInitCompletedExt(resume).mashal();
            sendData(data);
            // The start request follows 100 ms after the completed message. The pushInfo check
            // skips it if clear ran in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pushInfo != null) {
                        stepImageStartRequest();
                    }
                }
            },100);
        }
    }

    // Action: ImageStart Request
    @Override
    public void stepImageStartRequest() {
        // Announces the file at currentFileIndex with its size, slice count, response frequency
        // and image ID, so the index must already point at the file to send.
        SFLog.i(TAG,"stepImageStartRequest");
        setImageStatus(SFOtaNorV2ImageFileTaskStatus.FILE_START);
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        // Total bytes are narrowed to int for the request packet.
        int fileTotalBytes = (int)imageFile.getTotalBytes();
        int fileSliceCount = imageFile.getSliceCount();
        int rspImageFrequency = pushInfo.getRspImageFrequency();
        int imageID = imageFile.getImageID();
        SFLog.i(TAG,"ImageStartRequest: fileIndex=%d,imageID=%d,fileLength=%d,sliceCount=%d,rspFreq=%d",
                currentFileIndex,imageID,fileTotalBytes,fileSliceCount,rspImageFrequency);

        // The timer is restarted before each request that expects a reply.
        setCountDown(NORMAL_TIME_OUT);
        SFOtaRequestPacket requestPacket = new OTANorV2ImageStartRequest(fileTotalBytes,fileSliceCount,rspImageFrequency,imageID);
        lastRequestPacket = requestPacket;
        sendData(requestPacket.mashal());
    }

    // Action: Image Start Response
    private void stepImageStartResponse(SFOtaResponsePacket packet) {
        // Stores the end mode and handles image review, then sends the slice at
        // completeSliceCount, which is 0 on the normal path or the resumed count.
        SFLog.i(TAG,"stepImageStartResponse");
        if (packet.getClass() != OTANorV2TaskImageStartResponse.class) {
            SFLog.e(TAG,"packet is not OTANorV2TaskImageStartResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV2TaskImageStartResponse"));
            return;
        }
        OTANorV2TaskImageStartResponse rspPacket = (OTANorV2TaskImageStartResponse) packet;
        SFLog.i(TAG,"✅响应:result=%d,endMode=%d,skip=%b",rspPacket.getResult(),rspPacket.getEndMode(),rspPacket.isSkip());
        if (rspPacket.getResult() != 0) {
            SFLog.e(TAG,"receive device code:%d",rspPacket.getResult());
            completeWithError(SFError.makeDevError(rspPacket.getResult()));
            return;
        }
        // 进入DFU_IMAGE状态,开始发送数据
        setImageStatus(SFOtaNorV2ImageFileTaskStatus.DFU_IMAGE);
        this.endMode = rspPacket.getEndMode();
        if (resumeInfoCacheForImageReview != null) {
            OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
            if (imageFile == null) {
                SFLog.e(TAG,"OTAImageFile is null.index=%d",currentFileIndex);
                completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_FILE_NOT_EXIST,"ota image file is null."));
                return;
            }
            if (imageFile.getImageID() == resumeInfoCacheForImageReview.getImageID()) { // 可以开始续传，退出review模式
                boolean isResumeRestart = resumeInfoCacheForImageReview.isResumeRestart();
                // The cache is cleared here, so the files that follow take the normal path.
                int completedFileSliceCount = resumeInfoCacheForImageReview.getCompletedPacketCount();
                resumeInfoCacheForImageReview = null;
                if (isResumeRestart) {
                    completeSliceCount = 0;
                }
                else {
                    completeSliceCount = completedFileSliceCount;
                }
                int rspFrequency = pushInfo.getRspImageFrequency();
                // Uses the same group alignment as on resume. For example, 7 done slices with
                // frequency 3 give 1.
                continueSendNoResponsePacketCount = rspFrequency > 0 ? completeSliceCount % rspFrequency : 0;
                SFLog.i(TAG,"✅解除ImageReview模式，准备开始续传: fileIndex=%d,imageID=%d,completedFileSliceCount=%d",currentFileIndex,imageFile.getImageID(),completeSliceCount);
            }
            else { // Review 模式一直持续
                notifyProgress(pushInfo.getImageCompletedBytes(),pushInfo.getImageTotalBytes());
                if (rspPacket.isSkip()) { // skip 当前image
                    int currentFileIndexTemp = currentFileIndex;
                    currentFileIndexTemp ++;
                    // Skipping the last file ends the transfer without another ImageStart. For
                    // example, with 3 files and index 2, 3 > 2 leads to stepTransmissionEnd.
                    if (currentFileIndexTemp > pushInfo.getImageFileCount() -1) {
                        SFLog.w(TAG,"⚠️⚠️⚠️[ImageReview模式][异常]即将skip最后一个Image");
                        stepTransmissionEnd();
                    }
                    else {
                        currentFileIndex = currentFileIndexTemp;
                        SFLog.w(TAG,"⚠️[ImageReview模式]跳过Image: imageID=%d",imageFile.getImageID());
                        stepImageStartRequest();
                    }
                    // Returns before stepImagePacketData, because a skipped file sends no data.
                    return;
                }
                else { // 发送文件内容
                    // An image that does not match the resume point is resent from its first slice
                    // in a fresh response group.
                    completeSliceCount = 0;
                    continueSendNoResponsePacketCount = 0;
                    SFLog.w(TAG,"⚠️[ImageReview模式]准备重新发送Image文件: fileIndex=%d,imageID=%d",currentFileIndex,imageFile.getImageID());
                }
            }
        }
        stepImagePacketData(currentFileIndex,completeSliceCount);
    }

    // Action:  Image Packet Data
    private void stepImagePacketData(int fileIndex, int sliceIndex) {
        // Sends one slice of the file at currentFileIndex; the fileIndex argument appears only in
        // logs. When sliceIndex equals the slice count nothing is left, so the end request goes
        // out instead.
        SFLog.i(TAG,"stepImagePacketData fileIndex=%d,sliceIndex=%d",fileIndex,sliceIndex);
        int imageID = 0;
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (imageFile == null) {
            SFLog.e(TAG,"OTAImageFile is null.index=%d",currentFileIndex);
            completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_FILE_NOT_EXIST,"ota image file is null."));
            return;
        }
        imageID = imageFile.getImageID();

        if (sliceIndex == imageFile.getSliceCount()) {
            stepImageEndRequest();
            return;
        }
        try {
            byte[] sliceData = imageFile.getSliceData(sliceIndex);
            // The packet carries the one-based slice number, so slice 0 goes out as 1.
            sliceIndex ++;
            SFLog.i(TAG,"sending process:%d/%d",sliceIndex,imageFile.getSliceCount());
            boolean needRsp = false; // 每RspFreq个packet中的最后一个需要设备响应
            // With frequency 1 the target is 0, so every slice waits. With frequency 0 the target
            // is -1, which the counter never reaches.
            if (continueSendNoResponsePacketCount == pushInfo.getRspImageFrequency() - 1) {
                needRsp = true;
            }
            // A frequency of 0 or less skips the range check. A counter at or above a positive
            // frequency is treated as a fatal error.
            if (pushInfo.getRspImageFrequency() > 0) {
                if (continueSendNoResponsePacketCount >= pushInfo.getRspImageFrequency()) {
                    SFLog.e(TAG, "continueSendNoResponsePacketCount= %d OverRange responseFrequency=%d",continueSendNoResponsePacketCount,pushInfo.getRspImageFrequency());
                    completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"continueSendNoResponsePacketCount OverRange responseFrequency"));
                    return;
                }
            }
            // 检查loseChecking
            if (isLoseChecking) {
                // The slice is dropped rather than queued; delayRestartTimeoutHandler resends from
                // completeSliceCount after the pause.
                SFLog.w(TAG,"⚠️处于LoseChecking状态，暂停发送Image" + "PacketData(imageId=%d,fileIndex=%d)",imageID,fileIndex);
                return;
            }

            SFLog.i(TAG,"ImagePacketData needRsp=%b,fileIndex=%d,imageId=%d,fileProgress=%d/%d",
                    needRsp,fileIndex,imageID,sliceIndex,imageFile.getSliceCount());

            // A fresh timeout covers the wait for the write or the reply to this slice.
            setCountDown(NORMAL_TIME_OUT);
            SFOtaRequestPacket requestPacket = new OTANorV2ImagePacketDataRequest(imageID,sliceIndex,sliceData);
            lastRequestPacket = requestPacket;
            sendData(requestPacket.mashal());
        }
        catch (SFException ex) {
            // A failure reading slice data becomes a task error carrying the exception's code.
            SFLog.e(TAG,"stepImagePacketData exception.ex=%s",ex.toString());
            completeWithError(new SFError(ex.getCode(),ex.getMessage()));
        }
    }

    // Action:  Image Packet Data Response
    private void stepImagePacketDataResponse(SFOtaResponsePacket packet) {
        // A reply closes a response group. Progress is reported, then the count moves to the next
        // slice; after the last slice the file is marked complete and the end request is sent.
        SFLog.i(TAG,"stepImagePacketDataResponse");
        if (packet.getClass() != OTANorV2ImagePacketDataResponse.class) {
            SFLog.e(TAG,"packet is not OTANorV2ImagePacketDataResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV2ImagePacketDataResponse"));
            return;
        }
        OTANorV2ImagePacketDataResponse rspPacket = (OTANorV2ImagePacketDataResponse) packet;
        if (rspPacket.getResult() != 0) {
            SFLog.e(TAG,"receive device code:%d",rspPacket.getResult());
            completeWithError(SFError.makeDevError(rspPacket.getResult()));
            return;
        }

        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (imageFile == null) {
            SFLog.e(TAG,"NorV2 OTAImageFile is null.index=%d",currentFileIndex);
            completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_FILE_NOT_EXIST,"NorV2 ota image file is null."));
            return;
        }
        // Progress uses the count from before this reply, so it lags one slice behind.
        long completeBytes = imageFile.getCompleteBytes(completeSliceCount);
        // notify process
        notifyProgress(completeBytes + pushInfo.getImageCompletedBytes(), pushInfo.getImageTotalBytes());

        // Pre-increment: with 10 slices and a count of 9, ++ gives 10, which is not below 10, so
        // the file ends.
        if (++completeSliceCount < imageFile.getSliceCount()) {
            stepImagePacketData(currentFileIndex,completeSliceCount);
        }
        else {
            completeSliceCount = imageFile.getSliceCount();
            pushInfo.completeFile(imageFile);
            stepImageEndRequest();
        }
    }

    // Action: Image Packet Data No Response
    private void stepImagePacketDataNoResponse() {
        // Acts in place of a device reply for slices that need none. Unless the slice just written
        // closes a response group, it counts that slice as done and sends the next one. On a
        // group-closing slice the counter returns to 0 and the task waits for
        // stepImagePacketDataResponse.
        SFLog.i(TAG, "stepImagePacketDataNoResponse continueSend=%d,rspFrq=%d",continueSendNoResponsePacketCount,pushInfo.getRspImageFrequency());
        if (pushInfo == null) {
            SFLog.w(TAG,"stepImagePacketDataNoResponse pushInfo is null,ignore.");
            return;
        }
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);

        if (imageFile == null) {
            String errMeg  = "NorImageFile not found.fileIndex=" + currentFileIndex;
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, errMeg));
            return;
        }

        boolean needRspFirst = false;
        // With frequency 4 and the counter at 3, the slice just written closes the group. At 0 to
        // 2 the counter is bumped and the next slice is sent.
        if (continueSendNoResponsePacketCount == pushInfo.getRspImageFrequency() - 1) {
            needRspFirst = true;
        }
        if (!needRspFirst) {
            continueSendNoResponsePacketCount ++;
            // notify process
            long completeBytes = imageFile.getCompleteBytes(completeSliceCount);
            notifyProgress(completeBytes + pushInfo.getImageCompletedBytes(), pushInfo.getImageTotalBytes());

            // If the last slice went out without needing a reply, no end request is sent here; the
            // count is pinned at the slice count while waiting.
            if (++completeSliceCount < imageFile.getSliceCount()) {
                SFLog.i(TAG, "need response = false,continue send file data continueSend=%d", continueSendNoResponsePacketCount);
                stepImagePacketData(currentFileIndex, completeSliceCount);
            } else {
                SFLog.i(TAG, "need response = false,file send complete.wait response...");
                completeSliceCount = imageFile.getSliceCount();
            }
        }
        else {
            SFLog.i(TAG,"need response = true,wait response...");
            // Reset here so the group after the reply starts counting from 0.
            continueSendNoResponsePacketCount = 0;
        }
    }

    // Action: ImageEndRequest
    private void stepImageEndRequest() {
        // Tells the device the current image is finished and whether more follow. For example,
        // with 3 files, index 1 sends hasMoreImage true and index 2 sends false.
        SFLog.i(TAG,"stepImageEndRequest");
        setImageStatus(SFOtaNorV2ImageFileTaskStatus.FILE_END);
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (imageFile == null) {
            String errMeg  = "NorImageFile not found.fileIndex=" + currentFileIndex;
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, errMeg));
            return;
        }
        setCountDown(NORMAL_TIME_OUT);
        int imageID = imageFile.getImageID();
        boolean hasMoreImage = currentFileIndex < pushInfo.getImageFileCount() -1;
        SFLog.i(TAG,"stepImageEndRequest fileIndex=%d,imageID=%d,fileCount=%d,hasMoreImage=%b",currentFileIndex,imageID,pushInfo.getImageFileCount(),hasMoreImage);
        SFOtaRequestPacket requestPacket = new OTANorV2ImageEndRequest(imageID,hasMoreImage);
        lastRequestPacket = requestPacket;
        byte[] sendData = requestPacket.mashal();
        sendData(sendData);
    }

    // Action: Image End Response
    private void stepImageEndResponse(SFOtaResponsePacket packet) {
        // On success it marks the file complete, then either starts the next file or ends the
        // transfer after the last one.
        SFLog.i(TAG,"stepImageEndResponse");
        if (packet.getClass() != OTANorV2ImageEndResponse.class) {
            SFLog.e(TAG,"packet is not OTANorV2ImageEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV2ImageEndResponse"));
            return;
        }
        OTANorV2ImageEndResponse rspPacket = (OTANorV2ImageEndResponse)packet;

        if (rspPacket.getResult() != 0) {
            SFLog.e(TAG,"stepImageEndResponse receive device code:%d",rspPacket.getResult());
            completeWithError(SFError.makeDevError(rspPacket.getResult()));
            return;
        }

        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (imageFile != null) {
            pushInfo.completeFile(imageFile);
            boolean hasNextFile = currentFileIndex < pushInfo.getImageFileCount() -1;
            if (hasNextFile) {
                currentFileIndex ++;
                // The counters are reset so the next file starts at slice 0 in a new response
                // group.
                completeSliceCount = 0;
                continueSendNoResponsePacketCount = 0;
                stepImageStartRequest();
            }
            else {
                stepTransmissionEnd();
            }
        }
        else {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"stepImageEndResponse ImageFile not found.fileIndex=" + currentFileIndex));
        }
    }

    /**
     * Sends the transmission-end request. With NO_SEND the task succeeds right after sending;
     * otherwise it waits for the reply handled in stepImageTransmissionEndResponse. TOTAL_END
     * keeps onBleWriteDone from sending more slices.
     */
    private void stepTransmissionEnd() {
        SFLog.i(TAG,"stepTransmissionEnd end_mode=%d",endMode);
        setCountDown(NORMAL_TIME_OUT);
        setImageStatus(SFOtaNorV2ImageFileTaskStatus.TOTAL_END);
        if ((endMode == NorEndMode.NO_SEND)) {
            SFLog.i(TAG,"end with NorEndMode.NO_SEND");

            SFOtaRequestPacket requestPacket = new OTANorV2TransEndRequest();
            lastRequestPacket = requestPacket;
            sendData(requestPacket.mashal());
            // completeSuccess stops the timer that was just started.
            completeSuccess();
        }
        else {
            SFLog.i(TAG,"end with waiting...");
            SFOtaRequestPacket requestPacket = new OTANorV2TransEndRequest();
            lastRequestPacket = requestPacket;
            sendData(requestPacket.mashal());
        }
    }

    // Action: Image Transaction End Response
    private void stepImageTransmissionEndResponse(SFOtaResponsePacket packet) {
        // With SEND_CMD, the device's result is echoed back as an EndInd before it is checked, so
        // the echo goes out even when the result reports a failure.
        SFLog.i(TAG,"stepImageTransmissionEndResponse");
        if (packet.getClass() != OTANorV2TransEndResponse.class) {
            SFLog.e(TAG,"packet is not OTANorV2TransEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV2TransEndResponse"));
            return;
        }
        OTANorV2TransEndResponse rspPacket = (OTANorV2TransEndResponse)packet;
        if (endMode == NorEndMode.SEND_CMD) {
            SFLog.i(TAG,"ℹ️向设备发送End IND消息");
            // The result is sent as one unsigned byte, so only 0 to 255 fit.
            if ((rspPacket.getResult() > 255) || (rspPacket.getResult() < 0)) {
                SFLog.e(TAG,"❌Result值超过UInt8范围，无法发送EndInd指令.result=%d", rspPacket.getResult());
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "Result Value Over Flow"));
                return;
            }
            byte[] sendData = new OTANorV2ImageEndIndRequest(rspPacket.getResult()).mashal();
            sendData(sendData);
        }
        if (rspPacket.getResult() != 0) {
            SFLog.e(TAG,"stepImageTransmissionEndResponse receive device code:%d",rspPacket.getResult());
            completeWithError(SFError.makeDevError(rspPacket.getResult()));
            return;
        }
        SFLog.i(TAG,"✅✅✅NorV2 OTA成功");
        // Success is reported 50 ms after the reply is handled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeSuccess();
            }
        },50);
    }

    private void onLoseCheck(SFOtaResponsePacket packet) {
        // Handles the device's loss-check request. It rewinds to the slice count the device
        // reports, adopts its response frequency and pauses sending for 1 s, after which
        // delayRestartTimeoutHandler resends from that slice.
        SFLog.i(TAG,"onLoseCheck");
        if (packet.getClass() != OTANorV2LosCheckRequest.class) {
            SFLog.e(TAG,"packet is not SFOTANorV2LosCheckRequest");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not SFOTANorV2LosCheckRequest"));
            return;
        }
        OTANorV2LosCheckRequest rspPacket = (OTANorV2LosCheckRequest)packet;
        SFLog.w(TAG,"⚠️收到LoseCheckRequest: result=%d,rspFreq=%d,completedCount=%d",rspPacket.getResult(),rspPacket.getRspFrequency(),rspPacket.getCompletedCount());

        // A zero frequency, or a count at or past the file's end, leaves the transfer as it was.
        if (rspPacket.getRspFrequency() == 0) {
            SFLog.w(TAG,"⚠️LoseCheckRequest.RspFreq==0，忽略LoseCheckRequest");
            return;
        }

        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (imageFile == null) {
            String errMeg  = "NandImageFile not found.fileIndex=" + currentFileIndex;
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, errMeg));
            return;
        }

        int sliceCount = imageFile.getSliceCount();
        if ((sliceCount <= rspPacket.getCompletedCount())) {
            SFLog.w(TAG,"⚠️completedCount(%d)大于等于resFile切片总量(%d),忽略LoseCheckRequest",rspPacket.getCompletedCount(),sliceCount);
            return;
        }

        // For example, if the device reports 20 done with frequency 5, the next slice sent is
        // index 20, numbered 21, at the start of a fresh group of 5.
        completeSliceCount = rspPacket.getCompletedCount();
        pushInfo.setRspImageFrequency(rspPacket.getRspFrequency());
        // 初始化状态
        continueSendNoResponsePacketCount = 0;
        // Set before the delay so that onBleWriteDone and stepImagePacketData send nothing during
        // the pause.
        isLoseChecking = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRestartTimeoutHandler();
            }
        }, 1000);
    }

    private void onRemoteAbortResponse(SFOtaResponsePacket packet) {
        // Any abort ends the task as a remote abort, with the device's result carried only in the
        // message.
        SFLog.i(TAG,"onRemoteAbortResponse,result=%d",packet.getResult());
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT,"Device abort:" + packet.getResult()));
    }
    // timer
    private void delayRestartTimeoutHandler() {
        // The flag check drops a retry when no loss check is active. The status must still be
        // DFU_IMAGE, so a cleared or finished task sends nothing.
        SFLog.i(TAG,"delayRestartTimeoutHandler");
        if (!isLoseChecking) {
            SFLog.w(TAG,"⚠️不在loseChecking状态，忽略针对LoseCheck的重发");
            return;
        }
        isLoseChecking = false;
        if (imageStatus == SFOtaNorV2ImageFileTaskStatus.DFU_IMAGE) {
            SFLog.i(TAG,"重发文件数据...");
            stepImagePacketData(currentFileIndex, completeSliceCount);
        }
        else {
            SFLog.w(TAG,"status is not SFOtaNorV2ImageFileTaskStatus.DFU_IMAGE,ignore.");
        }
    }

    // Notify Progress
    private void notifyProgress(long completed, long total) {
        // Without a listener the progress values are discarded.
        if (callback != null) {
            callback.bleTaskOnProcess(this,completed,total);
        }
    }

    // Complete
    private void completeWithError(SFError error) {
        // Reports failure through the inherited callback; the timer and imageStatus are left as
        // they are.
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this,false,error);
        }
    }

    private void completeSuccess() {
        // Stops the timer and moves to DONE before telling the listener.
        SFLog.i(TAG,"completeSuccess");
        stopTimer();
        setImageStatus(SFOtaNorV2ImageFileTaskStatus.DONE);
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this,true,null);
        }
    }
    // BLE SendDataSDK
    private void sendData(byte[] data) {
        // Every outgoing packet goes through dataCallback.sendFileTask; with no dataCallback
        // nothing is sent.
        if (dataCallback != null) {
            dataCallback.sendFileTask(this,data);
        }
    }
}
