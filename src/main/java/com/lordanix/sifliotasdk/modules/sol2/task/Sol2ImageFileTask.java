/*
 * Drives the host side of a firmware image push as a state machine. otaV3FirmwareFileStart
 * reslices the images and sends the control data. Each device reply arriving through
 * handleRspPacket is routed by command type and imageStatus to a handler that checks it and sends
 * the next request, while onBleWriteDone advances the run of data packets that need no reply. The
 * steps run control start, control end, then for each image a start, its slices and an end, and
 * finally a total end that completes the task. currentFileIndex, completeSliceCount and
 * continueSendNoResponsePacketCount hold the position in the stream, and resume, index-correction
 * and lose-check replies rewrite them.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflicore.util.HexUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.sifliotasdk.error.SFOTADevErrorCode;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.model.OTAImageFile;
import com.lordanix.sifliotasdk.modules.sol2.model.ISol2ImagePushInfo;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuCtrlFileStartRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileEndRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFilePacketRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileTotalEndRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuImageFileStartRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuLoseCheckAcceptRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuCtrlFileStartResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileEndResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFilePacketResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileStartResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileTotalEndResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuLoseCheckFinishResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuLoseCheckReqResponse;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3ImageID;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * OTA V3 image文件push任务类
 */

public class Sol2ImageFileTask extends SFTaskBase {

    private static final String TAG = "Sol2ImageFileTask";
    /**
     * Countdown passed to setCountDown for the control, packet and total-end steps; the image
     * start and image end steps use setCountDownMin180 instead.
     */
    private static final int NORMAL_TIME_OUT = 60;
    /**
     * Floor for the size-based countdown of setCountDownMin180, three times NORMAL_TIME_OUT.
     */
    private static final int LONG_TIME_OUT = 60 * 3;
    /**
     * Kept from otaV3FirmwareFileStart; later only its OTA version is read, in onBleWriteDone, to
     * choose how a lose-check round resumes.
     */
    private Sol2DfuFileInitResponse initResponse;
    /**
     * Current step from Sol2ImageFileTaskStatus; it picks the handler for a reply whose command
     * type two steps share, and it decides whether onBleWriteDone sends more data.
     */
    private int imageStatus;

    /**
     * Source of image files, slices, response frequency and byte totals; clear sets it to null,
     * after which handleRspPacket ignores replies.
     */
    private ISol2ImagePushInfo pushInfo;
    /**
     * Receives every marshalled request through sendData.
     */
    private ISol2TaskCallback dataCallback;

    /**
     * Index, in the push info's image list, of the file being sent.
     */
    private int currentFileIndex;
    /**
     * Slices of the current file that are done, which is also the index of the next slice to send.
     */
    private int completeSliceCount;

    /**
     * 连续发送的无需回复的文件包数量
     */
    private int continueSendNoResponsePacketCount;

    /**
     * Set when the device asks for a lose check; while it is set no data packet is sent, until
     * delayRestartTimeoutHandler clears it.
     */
    private boolean isLoseChecking;

    /**
     * Whether the control start reply gave a usable resume point; the first image start request
     * and the first slice index depend on it.
     */
    private boolean imageResume = false;

    /**
     * Used only to post the delayed lose-check accept.
     */
    private Handler handler;

    /**
     * Last request sent; a reply must pair with its command type or it is dropped.
     */
    private SFOtaRequestPacket requestPacket;

    /**
     * The position starts at the first file and slice; nothing is sent until
     * otaV3FirmwareFileStart is called.
     */
    public Sol2ImageFileTask(ISol2ImagePushInfo pushInfo, ISol2TaskCallback dataCallback, Handler handler) {
        super();
        this.pushInfo = pushInfo;
        this.dataCallback = dataCallback;
        this.handler = handler;
        this.currentFileIndex = 0;
        this.completeSliceCount = 0;
    }

    private void setImageStatus(int status) {
        this.imageStatus = status;
        SFLog.i(TAG, "imageStatus changed=%d", status);
    }


    public int getImageStatus() {
        return imageStatus;
    }

    /**
     * Entry point of the push. The device's slice length is required. When it is positive, the
     * images are resliced to it and the device's response frequency is stored before the control
     * data goes out. A length of zero or less ends the task with an error and sends nothing.
     */
    public void otaV3FirmwareFileStart(Sol2DfuFileInitResponse fileInitResponse) {
        SFLog.i(TAG, "otaV3FirmwareFileStart");
        this.initResponse = fileInitResponse;
        setCurrentFileIndex(0);
        completeSliceCount = 0;
        if (initResponse.getBinSliceLength() > 0) {
            pushInfo.reSliceImageFile(initResponse.getBinSliceLength());
            pushInfo.setRspImageFrequency(initResponse.getBinResponseFrequency());
            dfuCtrlFileStartRequest();
        } else {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "otaV3FirmwareFileStart error.init response getResSliceLength <= 0"));
        }
    }

    /**
     * Routes a device reply. Replies that arrive after clear, or before any request has been sent,
     * are not handled. A reply that does not pair with the last request is only logged and
     * dropped, so late or duplicate replies cannot move the state.
     */
    public void handleRspPacket(SFOtaResponsePacket rspPacket) {
        SFLog.i(TAG, "handleRspPacket rsp command type =%d", rspPacket.getCommandType());

        if (pushInfo == null) {
            SFLog.w(TAG, "task has been clear.ignore.");
            return;
        }

        if (requestPacket == null) {
            SFLog.e(TAG, "the requestPacket is null");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "the requestPacket is null"));
            return;
        }

        //重要判断：若发过去的req命令和当前收到rsp命令不配对，则忽略。
        Boolean isPaired = CommandPairChecker.isCmdPairWithReqCmd(requestPacket.getCommandType(), rspPacket.getCommandType());
        if (!isPaired) {
            SFLog.w(TAG, "cmd not unpair req=%d,rsp=%d", requestPacket.getCommandType(), rspPacket.getCommandType());
            return;
        }

        // Command types 48 and 52 serve both the control file and the image files, so imageStatus
        // picks the handler: SEND_CTRL_DATA or CTRL_FILE_END means the control step, and any other
        // status means the image step.
        if (rspPacket.getCommandType() == 48) {

            if (imageStatus == Sol2ImageFileTaskStatus.SEND_CTRL_DATA) {
                handleDfuCtrlFileStartResponse(rspPacket);
            } else {
                handleDfuImageFileStartResponse(rspPacket);
            }

        } else if (rspPacket.getCommandType() == 50) {
            handleDfuFilePacketResponse(rspPacket);

        } else if (rspPacket.getCommandType() == 52) {

            if (imageStatus == Sol2ImageFileTaskStatus.CTRL_FILE_END) {
                handleDfuCtrlFileEndResponse(rspPacket);
            } else {
                handleDfuImageFileEndResponse(rspPacket);
            }

        } else if (rspPacket.getCommandType() == 54) {
            handleDfuFileTotalEndResponse(rspPacket);

        } else if (rspPacket.getCommandType() == 55) {
            handleRemoteAbortResponse(rspPacket);

        } else if (rspPacket.getCommandType() == 35) {
            handleLoseCheckResponse(rspPacket);

        } else if (rspPacket.getCommandType() == 58) {
            handleLoseCheckFinishResponse(rspPacket);

        } else {
            // Any other type ends the task with an error.
            SFLog.e(TAG, "received unknown response packet type=%d", rspPacket.getCommandType());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "received unknown response packet type=" + rspPacket.getCommandType()));
        }

    }

    /**
     * Called after a write completes. In FILE_DATA it sends the next slice that needs no reply.
     * After the lose-check accept is written, devices reporting OTA version below 2 resume sending
     * at once, while newer ones wait for the type 58 reply. Other statuses do nothing here.
     */
    public void onBleWriteDone() {
        SFLog.i(TAG, "onBleWriteDone");
        if (imageStatus == Sol2ImageFileTaskStatus.FILE_DATA) {
            dfuFilePacketRequestNoResponse();

        } else if (imageStatus == Sol2ImageFileTaskStatus.FILE_DATA_LOSE_CHECK_RSP) {
            //版本低于2的设备不会回复lose check finish，直接继续发送
            if (initResponse.getOtaVersion() < 2) {
                dfuSendDataAfterLoseReqRsp();
            } else {
                SFLog.i(TAG, "device ota version =%d,wait lose check finish rsp", initResponse.getOtaVersion());
            }
        }
    }

    public void clear() {
        // Stops the timer and resets the position, the counters and the last request; with
        // pushInfo null, handleRspPacket ignores later replies.
        SFLog.i(TAG, "clear");
        stopTimer();
        pushInfo = null;
        imageStatus = Sol2ImageFileTaskStatus.None;
        currentFileIndex = 0;
        completeSliceCount = 0;
        continueSendNoResponsePacketCount = 0;
        requestPacket = null;
        isNoRspWriting = false;
    }

    private void dfuCtrlFileStartRequest() {
        // First request of the flow. With no image files the task succeeds at once without sending
        // anything, and missing control data ends it with an error. Otherwise the timer starts
        // here; the image start request is the only other step that calls startTimer.
        SFLog.i(TAG, "dfuCtrlFileStartRequest");

        if (!pushInfo.hasImageFile()) {
            SFLog.i(TAG, "there is no image files.Hcpu flow finished.");
            completeSuccess();
            return;
        }

        notifyProgress(pushInfo.getCompletedBytes(), pushInfo.getTotalBytes());

        byte[] v3HcpuCtrlData = pushInfo.getCtrlData();
        if (v3HcpuCtrlData == null) {
            SFLog.e(TAG, "nand hcpu ctrl data is null");
            completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_CTRL_DATA_MISSING, "V3 hcpu ctrl data is null"));
            return;
        }

        // SEND_CTRL_DATA must be set before sending so that the type 48 reply reaches the control
        // handler.
        setImageStatus(Sol2ImageFileTaskStatus.SEND_CTRL_DATA);
        startTimer();
        setCountDown(NORMAL_TIME_OUT);
        Sol2DfuCtrlFileStartRequest request = new Sol2DfuCtrlFileStartRequest(v3HcpuCtrlData);
        requestPacket = request;
        sendData(request.mashal());

    }

    private void handleDfuCtrlFileStartResponse(SFOtaResponsePacket rspPacket) {
        // Checks the control start reply. When the device reports a resume state and the push info
        // allows resume, four checks validate the resume point before it is adopted. A failure in
        // any of the first three ends the task. A negative frequency only drops resume, and the
        // push then starts from the first file. Either way, the control file end request follows.
        SFLog.i(TAG, "handleDfuCtrlFileStartResponse");

        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuCtrlFileStartResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuCtrlFileStartResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuCtrlFileStartResponse"));
            return;
        }
        Sol2DfuCtrlFileStartResponse response = (Sol2DfuCtrlFileStartResponse) packet;

        if (response.getResult() == 0) {

            //判断设备是否处于resume状态
            Boolean isTryResume = false;
            // Resume is considered only when the device and the push info both agree; otherwise
            // the push starts from file 0 and imageResume ends up false.
            if (response.isResumeState() && pushInfo.isTryResume()) {

                // A completed count of 0 skips the slice-count bound check below.
                Boolean isResumeZero = (response.getCompletedSliceCount() == 0L);
                //ImageID
                int imageId = response.getImageId();
                int responseFrequency = response.getBinResponseFrequency();

                //=========检测问题1:resume imageId有效性检测

                if (!OtaV3ImageID.isImageIDValid(imageId)) {
                    SFLog.e(TAG, "❌Unknown ImageIDValue=%d", imageId);
                    completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_UNKOWN_IMAGE_ID, "Unknown ImageIDValue=" + imageId));
                    return;
                }

                //=========检测问题2:resume imageId在image列表中是否存在

                int fileIndex = pushInfo.getImageFileIndexByID(imageId);
                // The device names the image by ID, and that ID's position in the local list
                // becomes the file to resume.
                if (fileIndex < 0) {
                    SFLog.e(TAG, "❌Image列表中没有找到对应的ImageID=%d", imageId);
                    completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_IMAGE_ID_NOT_FOUND, "Image列表中没有找到对应的ImageID=" + imageId));
                    return;
                }


                //=========检测问题3：resume completed count是否有效
                int trueResumeCompleteCount;
                if (isResumeZero) {
                    trueResumeCompleteCount = 0;
                } else {
                    trueResumeCompleteCount = (int) response.getCompletedSliceCount();
                    OTAImageFile file = pushInfo.getImageFileAtIndex(fileIndex);
                    // A count equal to the slice count passes; dfuFilePacketRequest then sees
                    // sliceIndex equal to sliceCount and ends that file without sending data.
                    if (file.getSliceCount() < trueResumeCompleteCount) {
                        SFLog.e(TAG, "❌completedCount(%d) Over fileSliceCount(%d),fileIndex=%d,fileImageID=%d,fileSize=%dL", trueResumeCompleteCount, file.getSliceCount(), fileIndex, imageId, file.getTotalBytes());
                        completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_IMAGE_DEVICE_COMPLETE_COUNT_INVALID, "Invalid Completed Count From Device"));
                        return;
                    }
                }


                //=========检测问题4：resume Response Frequency
                //responseFrequency可以为0 意味 所有数据包都带response，所以此项检查仅需要判断是否小于0即可
                if (responseFrequency >= 0) {

                    isTryResume = true;
                    currentFileIndex = fileIndex;
                    // Marks every file before the resume file as complete so byte progress counts
                    // them; with fileIndex 0 the argument is -1.
                    pushInfo.completeImageFileToIndex(fileIndex - 1);
                    pushInfo.setRspImageFrequency(responseFrequency);
                    completeSliceCount = trueResumeCompleteCount;

                    // Realigns the no-reply counter to the device's cycle. For example, 10
                    // completed slices with frequency 4 gives 10 % 4 = 2. Slice 10 then goes out
                    // without a reply and slice 11 waits for one, the same as in a cycle that
                    // began at slice 0.
                    if (responseFrequency > 0) {
                        continueSendNoResponsePacketCount = trueResumeCompleteCount % responseFrequency;
                    } else {
                        continueSendNoResponsePacketCount = 0;
                    }

                    SFLog.i(TAG, "▶️即将使用的resume条件: fileIndex=%d,completedCount=%d,ResponseFrequency=%d", currentFileIndex, completeSliceCount, pushInfo.getRspImageFrequency());

                } else {
                    SFLog.e(TAG, "❌Invalid Response Frequency Value From Device: freq=%d.SDK will continue without try resume.", responseFrequency);
                }
            }

            // Progress here includes any files that resume marked complete.
            notifyProgress(pushInfo.getCompletedBytes(), pushInfo.getTotalBytes());

            //resume有效时 currentFileIndex + completeSliceCount 为有效resume信息
            this.imageResume = isTryResume;

            dfuCtrlFileEndRequest();
        } else {
            SFLog.e(TAG, "receive device code:%d", response.getResult());
            completeWithError(SFError.makeDevError(response.getResult()));
        }

    }


    private void dfuImageFileStartRequest(boolean isTryResume) {
        // Announces the current image. The file's total bytes are narrowed to int, the file type
        // sent is 3, and the resume flag tells the device whether to continue from its stored
        // position. A null file ends the task with an error.
        SFLog.i(TAG, "dfuImageFileStartRequest resume=" + isTryResume);

        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);

        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "dfuImageFileStartRequest error.file is null at index=" + currentFileIndex));
            return;
        }

        int byteCount = (int) file.getTotalBytes();
        int fileSliceCount = file.getSliceCount();
        int imageID = file.getImageID();

        //偏移为空时使用全0的4字节
        byte[] hexOffsetBytes = new byte[4];
        // When the file has no hex offset, the freshly allocated 4-byte array is sent unchanged.
        String hexOffset = file.getHexOffset();
        if (!StringUtil.isNullOrEmpty(hexOffset)) {

            // More than 8 hex digits cannot fit the 4 offset bytes, so the task fails.
            if (hexOffset.length() > 8) {
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "dfuImageFileStartRequest error.偏移16进制地址长度超过8 fileIndex=" + currentFileIndex));
                return;
            }

            //不足8位时补齐
            if (hexOffset.length() < 8) {
                hexOffset = StringUtil.paddingHexStringToLen(hexOffset, 8);
            }

            // For example "1A2B" is padded to 8 characters and converted to 4 bytes, and
            // ByteUtil.revertBytes gives the bytes that go into the request.
            byte[] returnOffsetBytes = HexUtil.hexStringToBytes(hexOffset);
            hexOffsetBytes = ByteUtil.revertBytes(returnOffsetBytes);

        }


        // FILE_START routes the type 48 reply to handleDfuImageFileStartResponse.
        setImageStatus(Sol2ImageFileTaskStatus.FILE_START);
        startTimer();
        // The countdown scales with file size and is at least LONG_TIME_OUT.
        setCountDownMin180(byteCount);

        SFLog.i(TAG, "Sol2ImageFileTask-dfuImageFileStartRequest:fileType=%d,fileLength=%d,sliceCount=%d,fileIndex=%d,hexOffset=%s", 3, byteCount, fileSliceCount, currentFileIndex, hexOffset);
        Sol2DfuImageFileStartRequest request = new Sol2DfuImageFileStartRequest(3, byteCount, fileSliceCount, imageID, hexOffsetBytes, isTryResume);
        requestPacket = request;
        sendData(request.mashal());
    }

    private void handleDfuImageFileStartResponse(SFOtaResponsePacket rspPacket) {
        // On success the task enters FILE_DATA and sends the first slice: completeSliceCount when
        // resuming, else slice 0. completeSliceCount itself is not reset here, so on a fresh push
        // it must already be 0, as otaV3FirmwareFileStart and the image end handler leave it.
        SFLog.i(TAG, "handDfuFileStartResponse");
        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuFileStartResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileStartResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileStartResponse"));
            return;
        }
        Sol2DfuFileStartResponse response = (Sol2DfuFileStartResponse) packet;
        if (response.getResult() == 0) {

            setImageStatus(Sol2ImageFileTaskStatus.FILE_DATA);

            if (imageResume) {
                dfuFilePacketRequest(currentFileIndex, completeSliceCount);
            } else {
                dfuFilePacketRequest(currentFileIndex, 0);
            }


        } else {
            SFLog.e(TAG, "Sol2DfuFileStartResponse receive device code:%d", response.getResult());
            completeWithError(SFError.makeDevError(response.getResult()));
        }
    }

    private void dfuFilePacketRequest(int resFileIndex, int sliceIndex) {
        // Sends one slice of the given file. When sliceIndex equals the slice count, it instead
        // marks the file complete and sends the image end. The packet index on the wire is
        // sliceIndex + 1, so slice 0 goes out as packet 1. A getSliceData failure ends the task
        // with the exception's code and message.
        SFLog.i(TAG, "dfuFilePacketRequest fileIndex=%d,sliceIndex=%d", resFileIndex, sliceIndex);

        OTAImageFile file = pushInfo.getImageFileAtIndex(resFileIndex);
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + resFileIndex));
            return;
        }
        int fileType = file.getFileType();
        int imageID = file.getImageID();

        if (sliceIndex == file.getSliceCount()) {
            pushInfo.completeFile(file);
            notifyProgress(pushInfo.getCompletedBytes(), pushInfo.getTotalBytes());
            dfuImageFileEndRequest();
            return;
        }

        byte[] binaryData = null;
        try {
            binaryData = file.getSliceData(sliceIndex);

            int sliceLen = binaryData.length;
            int packetIndex = sliceIndex + 1;

            int tempResponseFrequency = pushInfo.getRspImageFrequency();

            // With a positive frequency the no-reply counter must stay below it; reaching it means
            // the cycle lost track, and the task fails.
            if (tempResponseFrequency > 0 && continueSendNoResponsePacketCount >= pushInfo.getRspImageFrequency()) {
                SFLog.e(TAG, "continueSendNoResponsePacketCount= %d OverRange responseFrequency=%d", continueSendNoResponsePacketCount, pushInfo.getRspImageFrequency());
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "continueSendNoResponsePacketCount OverRange responseFrequency"));
                return;
            }

            // While a lose check is pending the slice is not sent; dfuSendDataAfterLoseReqRsp
            // sends it later from completeSliceCount.
            if (this.isLoseChecking) {
                SFLog.w(TAG, "⚠️处于LoseChecking状态，暂停发送ImagePacketData(imageId=%d,fileIndex=%d)", imageID, resFileIndex);
                return;
            }

            // Each sent slice restarts the NORMAL_TIME_OUT countdown.
            setCountDown(NORMAL_TIME_OUT);

            Sol2DfuFilePacketRequest request = new Sol2DfuFilePacketRequest(packetIndex, imageID, sliceLen, fileType, binaryData);
            requestPacket = request;
            sendData(request.mashal());


        } catch (SFException e1) {
            completeWithError(new SFError(e1.getCode(), e1.getMessage()));
        }

    }

    private void dfuFilePacketRequestNoResponse() {
        // Runs after each data write in FILE_DATA and decides whether the slice just written waits
        // for a reply. With frequency F, the packet written while the counter equals F - 1 waits,
        // and any other packet counts as done at once so the next slice is sent. For example, with
        // F = 4 and a cycle starting at 0, the counter goes 0, 1, 2, 3; the fourth write waits,
        // and the counter resets to 0.
        SFLog.i(TAG, "dfuFilePacketRequestNoResponse continueSend=%d,rspFrq=%d", continueSendNoResponsePacketCount, pushInfo.getRspImageFrequency());

        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "ota v3 ImageFile not found.fileIndex=%d" + currentFileIndex));
            isNoRspWriting = false;
            return;
        }

        if (this.isLoseChecking) {
            SFLog.w(TAG, "⚠️处于LoseChecking状态，暂停发送ImagePacketData(imageId=%d,fileIndex=%d)", file.getImageID(), currentFileIndex);
            return;
        }


        //是否最后一条需要response
        boolean needResponseThisPacket = ((continueSendNoResponsePacketCount == (pushInfo.getRspImageFrequency() - 1)) ? true : false);

        //本次发送的包无需等待设备回复，继续发送
        if (needResponseThisPacket == false) {

            continueSendNoResponsePacketCount += 1;


            // Progress comes from getCompleteBytes(completeSliceCount) taken before the increment,
            // plus the bytes of completed files.
            notifyProgress(file.getCompleteBytes(completeSliceCount) + pushInfo.getCompletedBytes(), pushInfo.getTotalBytes());

            //本片传输完成
            completeSliceCount += 1;
            // isNoRspWriting marks the next write as part of a no-reply run; a data reply that
            // arrives while it is set ends the task in handleDfuFilePacketResponse.
            if (completeSliceCount < file.getSliceCount()) {
                //继续sdk写入发送数据，此处设置isNoRspWriting = true
                SFLog.i(TAG, "need response = false,continue send file data continueSend=%d", continueSendNoResponsePacketCount);
                isNoRspWriting = true;
                dfuFilePacketRequest(currentFileIndex, completeSliceCount);

            } else {

                // The last slice was written without a reply, so nothing more is sent here; the
                // file is neither marked complete nor ended in this branch, and the next step
                // waits for a device reply.
                SFLog.i(TAG, "need response = false,file send complete.wait response...");
                completeSliceCount = file.getSliceCount();
                isNoRspWriting = false;
            }

        }

        //本次发送的包需要等待设备回复
        else {

            SFLog.i(TAG, "need response = true,wait response...");
            //重新开始计数新一轮连续次数
            continueSendNoResponsePacketCount = 0;
            isNoRspWriting = false;

        }

    }

    private void handleDfuFilePacketResponse(SFOtaResponsePacket rspPacket) {
        // Handles a reply to a data packet. Success counts the slice and sends the next, or
        // completes the file and sends its end. The index and verify error codes carry the
        // device's expected next index and are treated as corrections rather than failures; any
        // other code ends the task.
        SFLog.i(TAG, "handleDfuFilePacketResponse");

        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuFilePacketResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFilePacketResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFilePacketResponse"));
            return;
        }
        Sol2DfuFilePacketResponse response = (Sol2DfuFilePacketResponse) packet;
        if (response.getResult() == 0
                || response.getResult() == SFOTADevErrorCode.V3_PACKET_INDEX_ERROR
                || response.getResult() == SFOTADevErrorCode.V3_PACKET_VERIFY_ERROR) {

            //无response的连续写入过程中不应收到response
            if (isNoRspWriting) {
                SFLog.e(TAG, "it's no rsp writing!!!,response packet received");
                completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_IMAGE_RSP_WHEN_NO_RSP_WRITING, "it's no rsp writing!!!,response packet received"));
                return;
            }

            OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
            if (file == null) {
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + currentFileIndex));
                return;
            }

            // Plain success: one more slice is done.
            if (response.getResult() != SFOTADevErrorCode.V3_PACKET_INDEX_ERROR && response.getResult() != SFOTADevErrorCode.V3_PACKET_VERIFY_ERROR) {
                notifyProgress(file.getCompleteBytes(completeSliceCount) + pushInfo.getCompletedBytes(), pushInfo.getTotalBytes());

                //本片传输完成
                completeSliceCount += 1;
                if (completeSliceCount < file.getSliceCount()) {
                    dfuFilePacketRequest(currentFileIndex, completeSliceCount);
                } else {
                    completeSliceCount = file.getSliceCount();
                    //完成此文件传输
                    pushInfo.completeFile(file);
                    dfuImageFileEndRequest();
                }

            }

            //对Response 0x0D 或者 0x0F 按设备期望的index校正
            else {
                //如果返回的sliceIndex和下发的资源文件sliceCount一致，认为传输完成，发送文件尾；
                //若小于sliceCount，则从设备期望的index继续发送。
                if (response.getNewIndex() == file.getSliceCount()) {

                    SFLog.i(TAG, "已完成当前文件所有切片传输，发送文件结束...complete=%d:%d", response.getNewIndex(), file.getSliceCount());
                    completeSliceCount = file.getSliceCount();
                    pushInfo.completeFile(file);
                    dfuImageFileEndRequest();
                } else if (response.getNewIndex() > file.getSliceCount()) {
                    SFLog.e(TAG, "❌错误的remoteCompletedPacketCount=%d,当前发送sliceIndex=%d", response.getNewIndex(), completeSliceCount);
                    completeWithError(new SFError(SFOTAErrorCode.V3_FILE_DATA_RSP_ERROR, "ota v3 remote completed slice count error."));
                } else {
                    SFLog.i(TAG, "handle index error or verify error %d", response.getResult());
                    completeSliceCount = response.getNewIndex();
                    //重新开始计数新一轮连续次数
                    continueSendNoResponsePacketCount = getContinueSendNoResponsePacketCount(response.getNewIndex(), pushInfo.getRspImageFrequency());
                    notifyProgress(file.getCompleteBytes(response.getNewIndex() - 1) + pushInfo.getCompletedBytes(), pushInfo.getTotalBytes());
                    dfuFilePacketRequest(currentFileIndex, response.getNewIndex());
                }
            }

        } else {
            SFLog.e(TAG, "Sol2DfuFilePacketResponse receive device code:%d", response.getResult());
            completeWithError(SFError.makeDevError(response.getResult()));
        }
    }

    private void dfuCtrlFileEndRequest() {
        // Sends the control file end with file type 2 and ID 0; the CTRL_FILE_END status lets
        // handleRspPacket route the type 52 reply to handleDfuCtrlFileEndResponse.
        SFLog.i(TAG, "dfuFileEndRequest.");

        setImageStatus(Sol2ImageFileTaskStatus.CTRL_FILE_END);
        setCountDown(NORMAL_TIME_OUT);

        boolean more = currentFileIndex < pushInfo.getImageFileCount();
        Sol2DfuFileEndRequest request = new Sol2DfuFileEndRequest(more, 2, 0x0);
        requestPacket = request;
        sendData(request.mashal());

    }

    private void handleDfuCtrlFileEndResponse(SFOtaResponsePacket rspPacket) {
        // On success the image phase begins, using the resume decision kept in imageResume.
        SFLog.i(TAG, "handleCtrlFileEndResponse");

        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuFileEndResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileEndResponse"));
            return;
        }
        Sol2DfuFileEndResponse response = (Sol2DfuFileEndResponse) packet;

        if (response.getResult() == 0) {

            dfuImageFileStartRequest(imageResume);

        } else {
            completeWithError(SFError.makeDevError(response.getResult()));
        }
    }

    private void dfuImageFileEndRequest() {
        // Sends the end of the current image with file type 3 and a size-based countdown. The more
        // flag is false only for the last file: with 3 files, indexes 0 and 1 send true and index
        // 2 sends false. The file is read without a null check, so currentFileIndex must be valid
        // here.
        SFLog.i(TAG, "dfuImageFileEndRequest.");

        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        int imageID = file.getImageID();
        long byteCount = file.getTotalBytes();

        // FILE_END routes the type 52 reply to handleDfuImageFileEndResponse.
        setImageStatus(Sol2ImageFileTaskStatus.FILE_END);
        setCountDownMin180(byteCount);

        //最后一个已经下发到设备则more为0否则为1
        boolean more = currentFileIndex < pushInfo.getImageFileCount() - 1;
        Sol2DfuFileEndRequest request = new Sol2DfuFileEndRequest(more, 3, imageID);
        requestPacket = request;
        sendData(request.mashal());
    }

    private void handleDfuImageFileEndResponse(SFOtaResponsePacket rspPacket) {
        // Success moves to the next file with the counters reset and resume off, or, after the
        // last file, to the total end. The resend code restarts the current file from slice 0
        // without resume and removes it from the completed set, so progress does not count it
        // twice. Other codes end the task.
        SFLog.i(TAG, "handleDfuImageFileEndResponse");

        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuFileEndResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileEndResponse"));
            return;
        }
        Sol2DfuFileEndResponse response = (Sol2DfuFileEndResponse) packet;

        if (response.getResult() == 0) {

            //传输完成
            if (currentFileIndex < pushInfo.getImageFileCount() - 1) {
                currentFileIndex += 1;
                completeSliceCount = 0;
                continueSendNoResponsePacketCount = 0;
                dfuImageFileStartRequest(false);
            } else {
                dfuFileTotalEndRequest();
            }

        } else if (response.getResult() == SFOTADevErrorCode.V3_IMAGE_RESEND_BIN_ERROR) {
            SFLog.w(TAG, "receive device code:19, sending current bin again...");
            //从0开始重新发送当前文件，且不resume
            completeSliceCount = 0;
            continueSendNoResponsePacketCount = 0;
            OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
            if (file != null) {
                pushInfo.unCompleteFile(file);
            }
            dfuImageFileStartRequest(false);

        } else {
            completeWithError(SFError.makeDevError(response.getResult()));

        }

    }

    private void dfuFileTotalEndRequest() {
        // Final request; its successful reply completes the task.
        SFLog.i(TAG, "dfuFileTotalEndRequest");

        setImageStatus(Sol2ImageFileTaskStatus.TOTAL_END);
        setCountDown(NORMAL_TIME_OUT);

        Sol2DfuFileTotalEndRequest request = new Sol2DfuFileTotalEndRequest();
        requestPacket = request;
        sendData(request.mashal());

    }

    private void handleDfuFileTotalEndResponse(SFOtaResponsePacket rspPacket) {
        SFLog.i(TAG, "dfuFileTotalEndResponse");

        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuFileTotalEndResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuFileTotalEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileTotalEndResponse"));
            return;
        }
        Sol2DfuFileTotalEndResponse response = (Sol2DfuFileTotalEndResponse) packet;

        if (response.getResult() == 0) {

            completeSuccess();

        } else {
            completeWithError(SFError.makeDevError(response.getResult()));
        }

    }

    private void handleRemoteAbortResponse(SFOtaResponsePacket rspPacket) {
        // The device ended the push, and the task fails with the device's result in the message.
        SFLog.i(TAG, "onRemoteAbortResponse,result=%d", rspPacket.getResult());
        int result = rspPacket.getResult();
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT, "Device abort:" + result));
    }

    private void handleLoseCheckResponse(SFOtaResponsePacket rspPacket) {
        // Handles a lose check from the device, which reports its completed slice count and a new
        // response frequency. A frequency of 0, or a count at or beyond the file's slice count, is
        // ignored. Otherwise the position rewinds to that count, the new frequency is stored and
        // the no-reply counter restarts. Sending then pauses until the accept goes out about one
        // second later on the handler.
        SFLog.i(TAG, "handleLoseCheckResponse");

        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuLoseCheckReqResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuLoseCheckReqResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuLoseCheckReqResponse"));
            return;
        }
        Sol2DfuLoseCheckReqResponse response = (Sol2DfuLoseCheckReqResponse) packet;

        SFLog.w(TAG, "⚠️收到LoseCheckRequest: result=%d,rspFreq=%d,completedCount=%d", response.getResult(), response.getRspFrequency(), response.getCompleteSliceCount());
        if (response.getRspFrequency() == 0) {
            SFLog.w(TAG, "⚠️LoseCheckRequest.RspFreq==0，忽略LoseCheckRequest");
            return;
        }

        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        if (file == null) {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "NandImageFile not found.fileIndex=%d" + currentFileIndex));
            return;
        }
        int sliceCount = file.getSliceCount();
        if (sliceCount <= response.getCompleteSliceCount()) {
            SFLog.w(TAG, "⚠️completedCount(%d)大于等于resFile切片总量(%d),忽略LoseCheckRequest", response.getCompleteSliceCount(), sliceCount);
            return;
        }

        completeSliceCount = response.getCompleteSliceCount();
        pushInfo.setRspImageFrequency(response.getRspFrequency());
        continueSendNoResponsePacketCount = 0;

        this.isLoseChecking = true;

        //延迟1秒后再回复设备的lose check请求
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRestartTimeoutHandler();
            }
        }, 1000L);

    }

    private void delayRestartTimeoutHandler() {
        // Runs on the handler after the delay and clears the pause flag. Only if the task is still
        // in FILE_DATA does it send the accept request with value 0 and enter
        // FILE_DATA_LOSE_CHECK_RSP, from which onBleWriteDone or the finish reply resumes data. In
        // other statuses it only clears the flag.
        SFLog.i(TAG, "delayRestartTimeoutHandler");
        if (!this.isLoseChecking) {
            SFLog.w(TAG, "⚠️不在loseChecking状态，忽略针对LoseCheck的重发");
            return;
        }
        this.isLoseChecking = false;

        if (imageStatus == Sol2ImageFileTaskStatus.FILE_DATA) {

            SFLog.i(TAG, "发送lose check rsp...");
            setImageStatus(Sol2ImageFileTaskStatus.FILE_DATA_LOSE_CHECK_RSP);
            Sol2DfuLoseCheckAcceptRequest request = new Sol2DfuLoseCheckAcceptRequest(0);
            requestPacket = request;
            sendData(request.mashal());

        } else {
            SFLog.w(TAG, "status is not Sol2ImageFileTaskStatus.FILE_DATA,ignore.");
        }
    }

    private void handleLoseCheckFinishResponse(SFOtaResponsePacket rspPacket) {
        // Finish reply of a lose-check round; success resumes data from the rewound position, and
        // any other result ends the task.
        SFLog.i(TAG, "handleLoseCheckFinishResponse");

        SFOtaResponsePacket packet = rspPacket;
        if (packet.getClass() != Sol2DfuLoseCheckFinishResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuLoseCheckFinishResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuLoseCheckFinishResponse"));
            return;
        }
        Sol2DfuLoseCheckFinishResponse response = (Sol2DfuLoseCheckFinishResponse) packet;

        if (response.getResult() == 0) {
            dfuSendDataAfterLoseReqRsp();
        } else {
            completeWithError(SFError.makeDevError(response.getResult()));
        }
    }

    private void dfuSendDataAfterLoseReqRsp() {
        // Returns to FILE_DATA, recomputes the no-reply counter for completeSliceCount and sends
        // that slice, which restarts the write-driven chain.
        SFLog.i(TAG, "dfuSendDataAfterLoseReqRsp");
        setImageStatus(Sol2ImageFileTaskStatus.FILE_DATA);
        continueSendNoResponsePacketCount = getContinueSendNoResponsePacketCount(completeSliceCount, pushInfo.getRspImageFrequency());
        dfuFilePacketRequest(currentFileIndex, completeSliceCount);
    }


    /**
     * Reports bytes through the inherited callback and does nothing when there is none.
     */
    private void notifyProgress(long completedBytes, long totalBytes) {
        if (callback != null) {
            callback.bleTaskOnProcess(this, completedBytes, totalBytes);
        }
    }


    /**
     * Stops the timer before reporting failure; imageStatus is left unchanged.
     */
    private void completeWithError(SFError error) {
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, false, error);
        }
    }


    private void completeSuccess() {
        // DONE is set before success is reported.
        SFLog.i(TAG, "completeSuccess");
        stopTimer();
        setImageStatus(Sol2ImageFileTaskStatus.DONE);
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, true, null);
        }
    }


    /**
     * Every request leaves through dataCallback; without one nothing is sent, but the state still
     * advances.
     */
    private void sendData(byte[] data) {
        if (dataCallback != null) {
            dataCallback.sendFileTask(this, data);
        }
    }


    /**
     * Countdown for steps that scale with file size: whole MiB times 0.7, with LONG_TIME_OUT as
     * the floor. Integer division runs first, so 1.5 MiB gives 1 * 0.7, cast to 0, and 180 is
     * used, while 300 MiB gives 210. The log shows the computed value, not the one applied.
     */
    private void setCountDownMin180(long byteCount) {
        int countDown = (int) ((byteCount / (1024 * 1024)) * 0.7f);
        if (countDown < LONG_TIME_OUT) {
            setCountDown(LONG_TIME_OUT);
        } else {
            setCountDown(countDown);
        }
        SFLog.i(TAG, "setCountDownMin180 %d", countDown);
    }


    /**
     * Public setter; otaV3FirmwareFileStart sets the index to 0, and the resume path overwrites
     * it.
     */
    public void setCurrentFileIndex(int index) {
        this.currentFileIndex = index;
    }

}
