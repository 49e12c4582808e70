/*
 * Drives the host side of a NAND image transfer as a state machine. It sends an init request
 * carrying control data and may adopt a resume point reported by the device. Then, for each image
 * file, it sends a start request, the file's slices and an end request, and finally a
 * transmission-end request. Two inputs advance it: handleRspPacket routes device responses by
 * command type, and onBleWriteDone sends the next slice or the start request after each finished
 * write, depending on imageStatus. Both paths share currentFileIndex, completeSliceCount and
 * continueSendNoResponsePacketCount; outgoing bytes go to dataCallback, progress and the result go
 * to the inherited callback, and the caller starts with stepImageInitRequest.
 */
package com.lordanix.sifliotasdk.modules.nand.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.model.OTAImageFile;
import com.lordanix.sifliotasdk.modules.nand.model.INandImagePushInfo;
import com.lordanix.sifliotasdk.modules.nand.model.NandImageID;
import com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu.SFOTANandHcpuTaskImageEndRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu.SFOTANandHcpuTaskImageInitCompletedExt;
import com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu.SFOTANandHcpuTaskImageInitRequestExt;
import com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu.SFOTANandHcpuTaskImagePacketData;
import com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu.SFOTANandHcpuTaskImageStartRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu.SFOTANandHcpuTaskImageTransEndRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.response.SFOTANandLosCheckRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.HcpuResumeInfos;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageEndResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageInitExtResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImagePacketDataResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageStartResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageTransEndResponse;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * Timers and the callback that receives progress and completion come from SFTaskBase; this class
 * only reloads the countdown and reports through that callback.
 */
public class SFOtaNandImageFileTask extends SFTaskBase {
    static final private String TAG = "SFOtaNandImageFileTask";
    /**
     * NORMAL_TIME_OUT is given to setCountDown for short request and reply exchanges;
     * LONG_TIME_OUT is the floor that setCountDownMin180 applies at the start and end of a file.
     */
    static final private int NORMAL_TIME_OUT = 60;
    static final private int LONG_TIME_OUT = 180;
    /**
     * Holds the image file list, the response frequency and completed-file bytes; clear() sets it
     * to null, which makes handleRspPacket drop every later packet.
     */
    private INandImagePushInfo pushInfo;
    private ISFOtaNandTaskCallback dataCallback;
    /**
     * Decides what onBleWriteDone does and whether a delayed lose-check resend still sends
     * anything.
     */
    private int imageStatus;
    /**
     * Index into pushInfo's file list; it only moves forward in stepImageEndResponse, or jumps to
     * the device's file on resume.
     */
    private int currentFileIndex;
    /**
     * Slices of the current file counted as done, which is also the zero-based index of the next
     * slice to send.
     */
    private int completeSliceCount;
    /**
     * Slices sent since the last one that waited for a device response; it is compared with the
     * response frequency to decide when to stop and wait.
     */
    private int continueSendNoResponsePacketCount;
    /**
     * Set between a lose-check request and its delayed resend; while set, neither write
     * completions nor stepImagePacketData send slices.
     */
    private boolean isLoseChecking;
    /**
     * 用于LoseCheck后延时重发
     */
    private Handler handler;

    /**
     * 生成一个管理Image文件发送的task对象
     *
     * @param pushInfo     Image文件的pushInfo
     * @param dataCallback 通讯数据的回调
     * @param handler      用于延时任务的Handler
     */
    public SFOtaNandImageFileTask(INandImagePushInfo pushInfo, ISFOtaNandTaskCallback dataCallback, Handler handler) {
        this.pushInfo = pushInfo;
        this.dataCallback = dataCallback;
        this.handler = handler;

        // Both start at zero, so without a resume the transfer begins at the first slice of the
        // first file.
        currentFileIndex = 0;
        completeSliceCount = 0;
    }

    private void setImageStatus(int status) {
        this.imageStatus = status;
        SFLog.i(TAG, "imageStatus changed=%d", status);
    }

    /**
     * Entry point: reports the starting progress, starts the timer and sends the init request
     * built from the control data, whose reply is handled by stepImageInitResponse. With no image
     * files the task succeeds at once without sending anything.
     */
    public void stepImageInitRequest() {
        SFLog.i(TAG, "otaNandHCPUStepImageInitRequest");
        if (!pushInfo.hasImageFile()) {
            SFLog.i(TAG, "there is no image files.Hcpu flow finished.");
            completeSuccess();
            return;
        }
        notifyProgress(pushInfo.getImageCompletedBytes(), pushInfo.getImageTotalBytes());
        byte[] ctrlData = pushInfo.getCtrlData();
        if (ctrlData == null) {
            SFLog.e(TAG, "nand hcpu ctrl data is null");
            completeWithError(new SFError(SFOTAErrorCode.NAND_HCPU_CTRL_DATA_MISSING, "nand hcpu ctrl data is null"));
            return;
        }

        setImageStatus(SFOtaNandImageFileTaskStatus.INIT);
        // The timer is started only here; later steps just reload the countdown, and
        // completeSuccess stops it.
        startTimer();
        setCountDown(NORMAL_TIME_OUT);
        SFOTANandHcpuTaskImageInitRequestExt reqPkt = new SFOTANandHcpuTaskImageInitRequestExt(ctrlData);
        sendData(reqPkt.mashal());
    }

    /**
     * Each known command type goes to its step method; an unknown type ends the task with an
     * error.
     */
    public void handleRspPacket(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handleRspPacket rsp command type =%d", packet.getCommandType());
        if (pushInfo == null) {
            SFLog.w(TAG, "task has been clear.ignore.");
            return;
        }

        if (packet.getCommandType() == 33) {
            stepImageInitResponse(packet);
        } else if (packet.getCommandType() == 7) {
            stepImageStartResponse(packet);
        } else if (packet.getCommandType() == 11) {
            stepImagePacketDataResponse(packet);
        } else if (packet.getCommandType() == 9) {
            stepImageEndResponse(packet);
        } else if (packet.getCommandType() == 13) {
            stepImageTransmissionEndResponse(packet);
        } else if (packet.getCommandType() == 35) {
            onLoseCheck(packet);
        } else if (packet.getCommandType() == 37) {
            onRemoteAbortResponse(packet);
        } else {
            SFLog.e(TAG, "received unknown response packet type=%d", packet.getCommandType());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "received unknown response packet type=" + packet.getCommandType()));
        }
    }

    /**
     * Paces the data phase: in FILE_DATA every finished slice write leads to
     * stepImagePacketDataNoResponse, which sends the next slice or waits for a response. In
     * INIT_COMPLETE, the write of the init-completed packet is what triggers the first start
     * request; other states ignore the event.
     */
    public void onBleWriteDone() {
        SFLog.i(TAG, "onBleWriteDone");
        if (imageStatus == SFOtaNandImageFileTaskStatus.FILE_DATA) {
            if (!isLoseChecking) {
                stepImagePacketDataNoResponse();
            }
        } else if (imageStatus == SFOtaNandImageFileTaskStatus.INIT_COMPLETE) {
            stepImageStartRequest();
        }
    }

    /**
     * Resets the progress counters and drops pushInfo so responses that arrive afterwards are
     * ignored.
     */
    public void clear() {
        pushInfo = null;
        imageStatus = SFOtaNandImageFileTaskStatus.None;
        currentFileIndex = 0;
        completeSliceCount = 0;
        continueSendNoResponsePacketCount = 0;
    }

    //region private methods
    private void stepImageInitResponse(SFOtaResponsePacket packet) {
        // Rejects a failed init reply. If the device sent resume info and pushInfo allows
        // resuming, it moves the task to the device's file and slice before sending
        // init-completed.
        SFLog.i(TAG, "otaNandHCPUStepImageInitResponse");
        // Stays false on every path that skips resume, so init-completed then tells the device
        // that no resume is used.
        boolean needResumeTransfer = false;
        if (packet.getClass() != SFOTANandHcpuTaskImageInitExtResponse.class) {
            SFLog.e(TAG, "packet is not SFOTANandHcpuTaskImageInitExtResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not SFOTANandHcpuTaskImageInitExtResponse"));
            return;
        }
        SFOTANandHcpuTaskImageInitExtResponse rsp = (SFOTANandHcpuTaskImageInitExtResponse) packet;
        if (rsp.getResult() != 0) {
            SFLog.e(TAG, "receive device code:%d", rsp.getResult());
            completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }
        HcpuResumeInfos resumeInfo = rsp.getResumeInfos();
        //判断resume可行性
        if (resumeInfo != null && pushInfo.isTryResume()) {
            //resume_restart标记
            boolean resumeRestart = resumeInfo.isResumeRestart();
            //前端image_id
            int frontImageID = resumeInfo.getImageID();
            //前端已收到的切片number
            int completedCount = 0;
            int respondFrequency = resumeInfo.getRspFrequency();

            // The device's image ID must be valid and must also be in the push list; otherwise the
            // task fails rather than starting over.
            if (!NandImageID.isImageIDValid(frontImageID)) {
                SFLog.e(TAG, "❌Unknown ImageIDValue=%d", frontImageID);
                completeWithError(new SFError(SFOTAErrorCode.NAND_HCPU_UNKOWN_IMAGE_ID, "Unknown ImageIDValue=" + frontImageID));
                return;
            }

            int imageFileIndexFromFrontImageID = pushInfo.getImageFileIndexByID(frontImageID);
            if (imageFileIndexFromFrontImageID < 0) {
                SFLog.e(TAG, "❌Image列表中没有找到对应的ImageID=%d", frontImageID);
                completeWithError(new SFError(SFOTAErrorCode.NAND_HCPU_IMAGE_ID_NOT_FOUND, "Image列表中没有找到对应的ImageID=" + frontImageID));
                return;
            }

            //如果不是启动新的传输
            if (!resumeRestart) {
                // When resumeRestart is set, completedCount stays 0 and the device's file is sent
                // again from its first slice. A count equal to the slice count is accepted, and
                // stepImagePacketData then goes straight to that file's end request.
                completedCount = resumeInfo.getCompletedPacketCount();
                OTAImageFile currentFile = pushInfo.getImageFileAtIndex(imageFileIndexFromFrontImageID);

                //设备返回的已完成数量不能超过文件切片总数
                if (currentFile.getSliceCount() < completedCount) {
                    SFLog.e(TAG, "❌completedCount(%d) Over fileSliceCount(%d),fileIndex=%d,fileImageID=%d,fileSize=%dL",
                            completedCount, currentFile.getSliceCount(), imageFileIndexFromFrontImageID,
                            currentFile.getTotalBytes());
                    completeWithError(new SFError(SFOTAErrorCode.NAND_HCPU_IMAGE_DEVICE_COMPLETE_COUNT_INVALID, "Invalid Completed Count From Device"));
                    return;
                }
            }

            // A negative frequency skips resume but keeps the task going: index and counters keep
            // their values and init-completed goes out with resume false.
            if (respondFrequency < 0) {
                SFLog.e(TAG, "❌Invalid Response Frequency Value From Device: freq=%d.SDK will continue without try resume.", respondFrequency);
            } else {
                needResumeTransfer = true;

                //修改resume相关数据到SDK
                currentFileIndex = imageFileIndexFromFrontImageID;
                pushInfo.setRspImageFrequency(respondFrequency);
                // Marks the files before the resumed one as complete in pushInfo; when resuming at
                // index 0 the argument is -1.
                pushInfo.completeImageFileToIndex(currentFileIndex - 1);
                completeSliceCount = completedCount;
                if (respondFrequency > 0) {
                    // Keeps responses on slice numbers that are multiples of the frequency. For
                    // example, 25 slices done with frequency 10 gives 5, so the next response is
                    // awaited after slice number 30. A frequency of 0 leaves the counter at 0.
                    continueSendNoResponsePacketCount = completedCount % respondFrequency;
                } else {
                    continueSendNoResponsePacketCount = 0;
                }

                SFLog.i(TAG, "▶️即将使用的resume条件: fileIndex=%d,completedCount=%d,ResponseFrequency=%d",
                        currentFileIndex, completeSliceCount, pushInfo.getRspImageFrequency());
            }
        }

        // Progress is reported again because resume may have changed the completed totals.
        notifyProgress(pushInfo.getImageCompletedBytes(), pushInfo.getImageTotalBytes());
        stepImageInitCompletedExt(needResumeTransfer);
    }

    /**
     * Tells the device whether resume is used and sets INIT_COMPLETE, so the write completion of
     * this packet, not a response, leads to stepImageStartRequest.
     */
    private void stepImageInitCompletedExt(boolean ImageInitCompletedUseResume) {
        SFLog.i(TAG, "stepImageInitCompletedExt resume=%b,fileIndex=%d,completedCount=%d,rspFreq=%d",
                ImageInitCompletedUseResume, currentFileIndex,
                completeSliceCount,
                pushInfo.getRspImageFrequency());
        setImageStatus(SFOtaNandImageFileTaskStatus.INIT_COMPLETE);
        setCountDown(NORMAL_TIME_OUT);
        SFOTANandHcpuTaskImageInitCompletedExt initCompletedExt = new SFOTANandHcpuTaskImageInitCompletedExt(ImageInitCompletedUseResume);
        sendData(initCompletedExt.mashal());
    }

    /**
     * Announces the current file with its length, slice count, response frequency and image ID;
     * the countdown is sized by the file length.
     */
    private void stepImageStartRequest() {
        SFLog.i(TAG, "stepImageStartRequest");
        OTAImageFile currentFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        int fileLength = (int) currentFile.getTotalBytes();
        int sliceLength = currentFile.getSliceCount();
        int respondFrequency = pushInfo.getRspImageFrequency();
        int imageID = currentFile.getImageID();

        SFLog.i(TAG, "ImageStartRequest: fileIndex=%d,imageID=%d,fileLength=%d,sliceCount=%d,rspFreq=%d", currentFileIndex, imageID, fileLength, sliceLength, respondFrequency);

        setImageStatus(SFOtaNandImageFileTaskStatus.FILE_START);
        setCountDownMin180(fileLength);

        SFOTANandHcpuTaskImageStartRequest imageStartReq = new SFOTANandHcpuTaskImageStartRequest(fileLength, sliceLength, respondFrequency, imageID);
        sendData(imageStartReq.mashal());
    }

    /**
     * On a zero result it enters FILE_DATA and sends the slice at completeSliceCount: 0 for a new
     * file, or the resumed index.
     */
    private void stepImageStartResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "stepImageStartResponse cmdType=%d", packet.getResult());
        if (packet.getClass() != SFOTANandHcpuTaskImageStartResponse.class) {
            SFLog.e(TAG, "packet is not SFOTANandHcpuTaskImageStartResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not SFOTANandHcpuTaskImageStartResponse"));
            return;
        }
        SFOTANandHcpuTaskImageStartResponse rsp = (SFOTANandHcpuTaskImageStartResponse) packet;
        if (rsp.getResult() != 0) {
            SFLog.e(TAG, "receive device code:%d", rsp.getResult());
            completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }
        setImageStatus(SFOtaNandImageFileTaskStatus.FILE_DATA);
        stepImagePacketData(currentFileIndex, completeSliceCount);
    }

    /**
     * Sends the slice at fileSliceIndex of the given file. When the index equals the slice count,
     * it instead marks the file complete and sends the end request.
     */
    private void stepImagePacketData(int fileIndex, int fileSliceIndex) {
        SFLog.i(TAG, "stepImagePacketData fileIndex=%d,sliceIndex=%d", fileIndex, fileSliceIndex);
        OTAImageFile file = pushInfo.getImageFileAtIndex(fileIndex);
        int imageID = file.getImageID();
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + fileIndex));
            return;
        }
        if (fileSliceIndex == file.getSliceCount()) {
            pushInfo.completeFile(file);
            stepImageEndRequest();
        } else {
            byte[] sliceData;
            try {
                sliceData = file.getSliceData(fileSliceIndex);

                // The device receives one-based slice numbers: index 0 goes out as slice 1.
                fileSliceIndex++;

                // The counter is reset whenever a response is awaited, so reaching the frequency
                // here ends the task with an error; a frequency of 0 turns the check off.
                if (pushInfo.getRspImageFrequency() > 0 &&
                        continueSendNoResponsePacketCount >= pushInfo.getRspImageFrequency()) {
                    SFLog.e(TAG, "continueSendNoResponsePacketCount= %d OverRange responseFrequency=%d",
                            continueSendNoResponsePacketCount, pushInfo.getRspImageFrequency());
                    completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "continueSendNoResponsePacketCount OverRange responseFrequency"));
                    return;
                }
                //避免LoseCheck延时重发切片的过程中被onBleWriteDone触发再次调用本函数导致重复发送滞后的切片
                if (isLoseChecking) {
                    SFLog.w(TAG, "⚠️处于LoseChecking状态，暂停发送ImagePacketData(imageId=%d,fileIndex=%d)", imageID, fileIndex);
                    return;
                }

                // Each slice reloads the countdown, so the limit applies per slice rather than per
                // file.
                setCountDown(NORMAL_TIME_OUT);
                SFOTANandHcpuTaskImagePacketData packetData = new SFOTANandHcpuTaskImagePacketData(imageID, fileSliceIndex, sliceData);
                sendData(packetData.mashal());
            } catch (SFException e) {
                completeWithError(new SFError(e.getCode(), e.getMessage()));
            }
        }
    }

    /**
     * Runs after a slice write completes. With frequency 4, counter values 0, 1 and 2 count the
     * slice and send the next at once; at 3 the counter resets and stepImagePacketDataResponse
     * counts that slice. With frequency 0 the target is -1, never matched, so every slice is
     * counted on write completion alone.
     */
    private void stepImagePacketDataNoResponse() {
        SFLog.i(TAG, "stepImagePacketDataNoResponse continueSend=%d,rspFrq=%d"
                , continueSendNoResponsePacketCount, pushInfo.getRspImageFrequency());
        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + currentFileIndex));
            return;
        }

        boolean needResponse = continueSendNoResponsePacketCount == (pushInfo.getRspImageFrequency() - 1);
        if (needResponse) {
            //等待文件响应
            SFLog.i(TAG, "need response = true,wait response...");
            continueSendNoResponsePacketCount = 0;
        } else {
            continueSendNoResponsePacketCount++;
            // Progress is reported with the slice count from before the increment, plus the bytes
            // of files already completed in pushInfo.
            notifyProgress(file.getCompleteBytes(completeSliceCount) + pushInfo.getImageCompletedBytes(), pushInfo.getImageTotalBytes());
            completeSliceCount++;

            if (completeSliceCount < file.getSliceCount()) {
                //发送下一切片
                SFLog.i(TAG, "need response = false,continue send file data continueSend=%d", continueSendNoResponsePacketCount);
                stepImagePacketData(currentFileIndex, completeSliceCount);
            } else {
                // The count is pinned at the slice count. A data response arriving now takes the
                // last branch of stepImagePacketDataResponse, whose clamp undoes its increment,
                // and then the file is finished.
                SFLog.i(TAG, "need response = false,file send complete.wait response...");
                completeSliceCount = file.getSliceCount();//防止因错误递增
            }
        }
    }

    /**
     * A successful response counts the slice that expected it. It then sends the next slice or,
     * once all slices are counted, completes the file and sends the end request.
     */
    private void stepImagePacketDataResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "stepImagePacketDataResponse");
        if (packet.getClass() != SFOTANandHcpuTaskImagePacketDataResponse.class) {
            SFLog.e(TAG, "packet is not SFOTANandHcpuTaskImagePacketDataResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not SFOTANandHcpuTaskImagePacketDataResponse"));
            return;
        }
        SFOTANandHcpuTaskImagePacketDataResponse rsp = (SFOTANandHcpuTaskImagePacketDataResponse) packet;
        if (rsp.getResult() != 0) {
            SFLog.e(TAG, "stepImagePacketDataResponse receive device code:%d", rsp.getResult());
            completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }
        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + currentFileIndex));
            return;
        }
        notifyProgress(file.getCompleteBytes(completeSliceCount) + pushInfo.getImageCompletedBytes(), pushInfo.getImageTotalBytes());
        completeSliceCount++;
        if (completeSliceCount < file.getSliceCount()) {
            stepImagePacketData(currentFileIndex, completeSliceCount);
        } else {
            completeSliceCount = file.getSliceCount();//防止因错误递增
            pushInfo.completeFile(file);
            stepImageEndRequest();
        }
    }

    /**
     * Sets FILE_END and tells the device the current image is finished and whether more follow;
     * the countdown is sized by the file again.
     */
    private void stepImageEndRequest() {
        SFLog.i(TAG, "stepImageEndRequest");
        setImageStatus(SFOtaNandImageFileTaskStatus.FILE_END);
        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + currentFileIndex));
            return;
        }
        setCountDownMin180((int) file.getTotalBytes());
        int imageID = file.getImageID();
        // With 3 files, index 1 gives 1 < 2, so more images follow; index 2 gives false.
        boolean hasMoreImage = currentFileIndex < pushInfo.getImageFileCount() - 1 ? true : false;

        SFLog.i(TAG, "stepImageEndRequest fileIndex=%d,imageID=%d,fileCount=%d,hasMoreImage=%b", currentFileIndex, imageID, pushInfo.getImageFileCount(), hasMoreImage);
        SFOTANandHcpuTaskImageEndRequest sfota_nand_hcpu_image_end_request_create = new SFOTANandHcpuTaskImageEndRequest(imageID, hasMoreImage);
        sendData(sfota_nand_hcpu_image_end_request_create.mashal());
    }

    /**
     * On success it either moves to the next file or, after the last one, requests the end of the
     * whole transmission.
     */
    private void stepImageEndResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "stepImageEndResponse");
        if (packet.getClass() != SFOTANandHcpuTaskImageEndResponse.class) {
            SFLog.e(TAG, "packet is not SFOTANandHcpuTaskImageEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not SFOTANandHcpuTaskImageEndResponse"));
            return;
        }
        SFOTANandHcpuTaskImageEndResponse rsp = (SFOTANandHcpuTaskImageEndResponse) packet;
        if (rsp.getResult() != 0) {
            SFLog.e(TAG, "stepImageEndResponse receive device code:%d", rsp.getResult());
            completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }
        boolean hasMoreImage = currentFileIndex < pushInfo.getImageFileCount() - 1;
        if (hasMoreImage) {
            // Per-file counters are reset so the next file starts at slice 0 with a fresh response
            // window.
            currentFileIndex++;
            completeSliceCount = 0;
            continueSendNoResponsePacketCount = 0;
            stepImageStartRequest();
        } else {
            //最后一个Image文件传输完成
            stepImageTransmissionEnd();
        }
    }

    /**
     * Sets TOTAL_END; a zero result in stepImageTransmissionEndResponse then completes the task.
     */
    private void stepImageTransmissionEnd() {
        SFLog.i(TAG, "stepImageTransmissionEnd");
        setCountDown(NORMAL_TIME_OUT);
        setImageStatus(SFOtaNandImageFileTaskStatus.TOTAL_END);
        SFOTANandHcpuTaskImageTransEndRequest transEndRequest = new SFOTANandHcpuTaskImageTransEndRequest();
        sendData(transEndRequest.mashal());
    }

    private void stepImageTransmissionEndResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "stepImageTransmissionEndResponse");
        if (packet.getClass() != SFOTANandHcpuTaskImageTransEndResponse.class) {
            SFLog.e(TAG, "packet is not SFOTANandHcpuTaskImageTransEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not SFOTANandHcpuTaskImageTransEndResponse"));
            return;
        }
        SFOTANandHcpuTaskImageTransEndResponse rsp = (SFOTANandHcpuTaskImageTransEndResponse) packet;

        if (rsp.getResult() != 0) {
            SFLog.e(TAG, "stepImageTransmissionEndResponse receive device code:%d", rsp.getResult());
            completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }
        completeSuccess();
    }

    /**
     * The device asks to roll back to a completed count. This replaces completeSliceCount and the
     * frequency, resets the no-response counter and pauses sending, and delayRestartTimeoutHandler
     * resends from that slice 1000 ms later. A frequency of 0, or a count at or past the slice
     * count, leaves the state untouched.
     */
    private void onLoseCheck(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "onLoseCheck");
        if (packet.getClass() != SFOTANandLosCheckRequest.class) {
            SFLog.e(TAG, "packet is not SFOTANandLosCheckRequest");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not SFOTANandLosCheckRequest"));
            return;
        }
        SFOTANandLosCheckRequest request = (SFOTANandLosCheckRequest) packet;
        SFLog.w(TAG, "⚠️收到LoseCheckRequest: result=%d,rspFreq=%d,completedCount=%d", request.getResult(),
                request.getRspFrequency(), request.getCompletedCount());

        if (request.getRspFrequency() == 0) {
            SFLog.w(TAG, "⚠️LoseCheckRequest.RspFreq==0，忽略LoseCheckRequest");
            return;
        }
        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + currentFileIndex));
            return;
        }
        //超出界限
        int sliceCount = file.getSliceCount();
        // With 40 slices, a count of 40 is ignored, while 39 resends from index 39.
        if (sliceCount <= request.getCompletedCount()) {
            SFLog.w(TAG, "⚠️completedCount(%d)大于等于resFile切片总量(%d),忽略LoseCheckRequest",
                    request.getCompletedCount(), sliceCount);
            return;
        }
        //重新记录completeSliceCount
        completeSliceCount = request.getCompletedCount();
        pushInfo.setRspImageFrequency(request.getRspFrequency());
        continueSendNoResponsePacketCount = 0;
        isLoseChecking = true;

        //延时1秒后重发
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRestartTimeoutHandler();
            }
        }, 1000);
    }

    /**
     * Every packet of this type ends the task with a user-abort error that carries the device's
     * result code; the result is not checked first.
     */
    private void onRemoteAbortResponse(SFOtaResponsePacket packet) {
        int result = packet.getResult();
        SFLog.i(TAG, "onRemoteAbortResponse,result=%d", result);
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT, "Device abort:" + result));
    }

    /**
     * Does nothing if the flag was already cleared. Otherwise it clears the flag and resends from
     * completeSliceCount, but only while still in FILE_DATA.
     */
    private void delayRestartTimeoutHandler() {
        SFLog.i(TAG, "delayRestartTimeoutHandler");
        if (!isLoseChecking) {
            SFLog.w(TAG, "⚠️不在loseChecking状态，忽略针对LoseCheck的重发");
            return;
        }
        isLoseChecking = false;
        if (imageStatus == SFOtaNandImageFileTaskStatus.FILE_DATA) {
            SFLog.i(TAG, "重发文件数据...");
            stepImagePacketData(currentFileIndex, completeSliceCount);
        } else {
            SFLog.w(TAG, "status is not SFOtaNandImageFileTaskStatus.FILE_DATA,ignore.");
        }
    }

    /**
     * Progress is dropped when no callback is set.
     */
    private void notifyProgress(long current, long total) {
        if (callback != null) {
            callback.bleTaskOnProcess(this, current, total);
        }
    }

    /**
     * Reports failure only; unlike completeSuccess, it does not touch the timer or imageStatus.
     */
    private void completeWithError(SFError err) {
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, false, err);
        }
    }

    /**
     * Stops the timer and sets DONE before reporting success.
     */
    private void completeSuccess() {
        SFLog.i(TAG, "completeSuccess");
        stopTimer();
        setImageStatus(SFOtaNandImageFileTaskStatus.DONE);
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, true, null);
        }
    }

    /**
     * Every outgoing packet passes through dataCallback; when it is null nothing is sent.
     */
    private void sendData(byte[] data) {
        if (dataCallback != null) {
            dataCallback.sendFileTask(this, data);
        }
    }

    /***
     * 按文件大小设置超时时间,最少180秒
     * @param fileBytes Image的实际byte数
     */
    private void setCountDownMin180(long fileBytes) {
        // Uses 0.7 per whole MiB with integer division, so 1.5 MiB counts as 1. For example, 300
        // MiB gives 210, which is used; 100 MiB gives 70, which is raised to 180.
        float secondsPerMiB = 0.7f;
        long norTimer_1M = fileBytes / (1024 * 1024);

        int normalCountDown = (int) (norTimer_1M * secondsPerMiB);
        if (normalCountDown < LONG_TIME_OUT) {
            setCountDown(LONG_TIME_OUT);
        } else {
            setCountDown(normalCountDown);
        }
        // The logged value is the computed one, which may be below the countdown actually set.
        SFLog.i(TAG, "setCountDownMin180 %d", normalCountDown);
    }
    //endregion
}
