/*
 * Streams a list of resource files to the device over a request/reply protocol, one file at a
 * time: a file-start packet, then the file's slices, then a file-end packet. After the last file
 * it either sends a total-end packet or, when image files follow, just reports success.
 * otaV3ResFileStart must be called first; it reslices the files to the device's slice length and
 * may skip ahead to resume. Outgoing bytes leave through dataCallback, and the caller reports back
 * through onBleWriteDone after each write and handleRspPacket for each device reply; together
 * these pick the next step from resStatus, currentFileIndex and completeSliceCount. Slices go out
 * in runs where the device answers only every rspFrequency-th slice, and a device lose-check
 * request rewinds the slice position and pauses sending until it is accepted.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.sifliotasdk.error.SFOTADevErrorCode;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.model.ISol2ResPushInfo;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2ResourceFile;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileEndRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFilePacketRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuFileTotalEndRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuLoseCheckAcceptRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.request.Sol2DfuResourceFileStartRequest;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileEndResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFilePacketResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileStartResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileTotalEndResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuLoseCheckFinishResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuLoseCheckReqResponse;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * 资源文件发送任务
 */
public class Sol2ResFileTask extends SFTaskBase {

    private static final String TAG = "Sol2ResFileTask";

    /**
     * Value handed to setCountDown each time a new request is about to be sent.
     */
    private static final int NORMAL_TIME_OUT = 60;

    private static final int FILE_START_TIME_OUT = 120;

    /**
     * Source of files, slices, byte counts and the reply frequency; clear sets it to null, and
     * handleRspPacket uses that to tell that the task has ended.
     */
    private ISol2ResPushInfo pushInfo;
    /**
     * Receives every outgoing packet through sendData; once clear has nulled it, outgoing data is
     * dropped.
     */
    private ISol2TaskCallback dataCallback; //发送数据的回调
    /**
     * Zero-based index of the resource file being sent; packets carry it plus one.
     */
    private int currentFileIndex; //当前文件的index
    /**
     * Number of slices of the current file counted as sent, which is also the zero-based index of
     * the next slice to send; an index or verify error, or a lose-check request, can rewind it.
     */
    private int completeSliceCount; //当前文件已完成的切片数量
    /**
     * Counts slices written in the current run without expecting a reply; when it equals
     * rspFrequency - 1, the slice just written is the one the device answers. Example with
     * frequency 4: counts 0, 1 and 2 chain on to the next slice, and at 3 the task waits, giving
     * one reply per four slices.
     */
    private int continueSendNoResponsePacketCount; //在remoReqFrequency模式下，连续发送nand data的包次数
    /**
     * Last request sent; a reply whose command type does not pair with it is ignored.
     */
    private SFOtaRequestPacket requestPacket;
    /**
     * Device's answer to init, kept for its ota version, which onBleWriteDone reads after a
     * lose-check accept has been written.
     */
    private Sol2DfuFileInitResponse initResponse;
    /**
     * Used only to post the delayed lose-check accept, one second after the request.
     */
    private Handler handler;

    //任务状态
    private int resStatus;
    /**
     * While true, dfuFilePacketRequest sends nothing; a lose-check request sets it and the delayed
     * runnable clears it.
     */
    private boolean isLoseChecking; //设备处理LoseCheck的延时重发模式


    /**
     * 构造函数
     *
     * @param pushInfo       推送信息
     * @param dataCallback   数据回调
     * @param timeoutHandler 延时任务使用的Handler
     */
    public Sol2ResFileTask(ISol2ResPushInfo pushInfo, ISol2TaskCallback dataCallback, Handler timeoutHandler) {
        this.pushInfo = pushInfo;
        this.dataCallback = dataCallback;
        this.handler = timeoutHandler;

        // otaV3ResFileStart sets the file index and slice count again before anything is sent.
        this.currentFileIndex = 0;
        this.completeSliceCount = 0;
        this.continueSendNoResponsePacketCount = 0;

        //初始化状态
        setResStatus(Sol2ResFileTaskStatus.None);
    }

    /**
     * Every status change goes through here, so each transition is logged.
     */
    private void setResStatus(int status) {
        resStatus = status;
        SFLog.i(TAG, "setResStatus=%d", status);
    }

    public int getResStatus(){
        return resStatus;
    }
    //region Base Operation
    /**
     * 开始发送资源文件
     */
    public void otaV3ResFileStart(Sol2DfuFileInitResponse initResponse) {
        // Chooses between finishing at once, skipping all resource files for a nand resume,
        // resuming after some completed files, or starting from the first file.
        SFLog.i(TAG, "otaV3ResFileStart");
        this.initResponse = initResponse;
        // With no resource files there is nothing to send, so the task reports success without
        // sending a packet.
        if (pushInfo.getResFileCount() == 0) {
            SFLog.i(TAG, "there is no resource file. continue for firmware ota...");
            completeSuccess();
            return;
        }
        // Resume state 2 counts only when a resume was requested; every resource file is then
        // marked complete, progress is reported once, and the task ends with success.
        boolean needNandResume = pushInfo.isTryResume() && initResponse.getResumeState() == 2;
        if (needNandResume) {
            SFLog.i(TAG, "nand resume...complete all res file,begin transfer image file...");
            pushInfo.completeFileToIndex(pushInfo.getResFileCount() - 1);
            notifyProgress(pushInfo.getCompletedBytes(), pushInfo.getTotalBytes());
            completeSuccess();
            return;
        }

        // Resume state 1 means the device already holds some whole files; their number comes from
        // getResumeFileCount below.
        boolean needResResume = pushInfo.isTryResume() && initResponse.getResumeState() == 1;

        // Sending begins at the first slice of the first file unless the resume branch below moves
        // the file index.
        this.setCurrentFileIndex(0);
        this.completeSliceCount = 0;
        //开始发送资源文件
        if (initResponse.getResSliceLength() > 0) {
            //需要使用设备给的长度重新sliceResourceFile
            pushInfo.reSliceResourceFile(initResponse.getResSliceLength());
            // The files were just resliced to the device's slice length, so slice counts and
            // indexes from here on match the device; the device's reply frequency also sets how
            // many slices form one acknowledged run.
            pushInfo.setRspResFrequency(initResponse.getResResponseFrequency());
            if (needResResume) {
                int completeResFileCount = this.initResponse.getResumeFileCount();
                SFLog.i(TAG, "尝试Resource续传，已完成文件数量:%d", completeResFileCount);

                // A completed count above the file total matches no file, so the init reply is
                // rejected.
                if (completeResFileCount > pushInfo.getResFileCount()) {
                    SFLog.e(TAG, "❌设备回复的completedFileCount=%d,大于文件总数%d", completeResFileCount, pushInfo.getResFileCount());
                    completeWithError(new SFError(SFOTAErrorCode.V3_RES_INIT_RSP_ERROR, "otaV3ResFileStart error.complete file count out of range"));
                    return;
                }

                // Example: 3 files and a count of 3: the index becomes 2, files 0 to 2 are marked
                // complete, and only the end packet for the third file is sent, which then leads
                // to total end or success.
                if (completeResFileCount == pushInfo.getResFileCount()) {
                    //所有文件已完成，直接发送FileEnd
                    this.setCurrentFileIndex(completeResFileCount - 1);
                    pushInfo.completeFileToIndex(completeResFileCount - 1);
                    // This path skips dfuFileStartReqeust, the only other place the timer is
                    // started, so it is started here.
                    startTimer();
                    dfuFileEndRequest();
                    return;
                } else {
                    // Example: 3 files and a count of 1: file 0 is marked complete and sending
                    // restarts at index 1; a count of 0 restarts at index 0.
                    this.setCurrentFileIndex(completeResFileCount);
                    pushInfo.completeFileToIndex(completeResFileCount - 1);
                }
            }

            //发送下一个文件开始包
            dfuFileStartReqeust();
        } else {
            // A device slice length of zero or less ends the task with an error before anything is
            // sent.
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "otaV3ResFileStart error.init response getResSliceLength <= 0"));
        }
    }

    /**
     * 任务结束后，需要清理关联对象
     */
    public void clear() {
        // Runs after the task ends: it stops the timer, drops the push info and callbacks, and
        // resets the counters. Replies that arrive later are ignored by handleRspPacket, and any
        // bytes the task would still send are dropped.
        SFLog.i(TAG, "clear");
        stopTimer();
        pushInfo = null;
        dataCallback = null;
        handler =null;

        currentFileIndex = 0;
        completeSliceCount = 0;
        continueSendNoResponsePacketCount = 0;
        requestPacket = null;
        isNoRspWriting = false;
    }

    public void handleRspPacket(SFOtaResponsePacket packet) {
        // A reply is handled only while the task is live and only if it pairs with requestPacket;
        // the matching handler then checks the concrete packet class before it reads the result.
        SFLog.i(TAG, "handleRspPacket rsp command type =%d", packet.getCommandType());

        if (pushInfo == null) {
            SFLog.w(TAG, "task has been clear,ignore.");
            return;
        }

        //首先判断packet的command type是否和request配套
        if (requestPacket == null) {
            // A reply with no request outstanding ends the task with an error.
            SFLog.e(TAG, "the requestPacket is null");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "the requestPacket is null"));
            return;
        }

        // CommandPairChecker decides pairing from the two command types; an unpaired reply is
        // dropped without touching status or timers.
        boolean isPair = CommandPairChecker.isCmdPairWithReqCmd(requestPacket.getCommandType(), packet.getCommandType());
        if (!isPair) {
            //不需要对状态做修改，直接返回
            SFLog.w(TAG, "cmd not unpair req=%d,rsp=%d", requestPacket.getCommandType(), packet.getCommandType());
            return;
        }

        //根据不同的response packet进行处理
        if (packet.getCommandType() == 48) {
            //文件开始响应
            handleDfuFileStartResponse(packet);
        } else if (packet.getCommandType() == 50) {
            //文件包响应
            handleDfuFilePacketResponse(packet);
        } else if (packet.getCommandType() == 52) {
            //文件结束响应
            handleDfuFileEndResponse(packet);
        } else if (packet.getCommandType() == 54) {
            //全部结束响应
            handleDfuFileTotalEndResponse(packet);
        } else if (packet.getCommandType() == 55) {
            //远程退出响应
            handleRemoteAbortResponse(packet);
        } else if (packet.getCommandType() == 35) {
            // The device's lose-check request arrives as a reply and rewinds the slice position.
            handleLoseCheckResponse(packet);
        } else if (packet.getCommandType() == 58) {
            // The device reports that its lose-check handling has finished, so slice sending
            // resumes.
            handleLoseCheckFinishResponse(packet);
        } else {
            //异常，无法识别的Packet。回传错误
            SFLog.e(TAG, "received unknown response packet type=%d", packet.getCommandType());
            // Any other paired reply type ends the task.
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "received unknown response packet type=" + packet.getCommandType()));
        }
    }

    /**
     * Called after each BLE write completes; only the two data states act on it. In FILE_DATA it
     * chains the next slice that needs no reply. Once a lose-check accept has been written,
     * devices with an ota version below 2 get data again at once, while newer ones wait for the
     * lose-check finish reply.
     */
    public void onBleWriteDone() {
        //数据写入完成后，根据当前状态继续处理
        if (resStatus == Sol2ResFileTaskStatus.FILE_DATA) {
            dfuFilePacketRequestNoResponse();
        } else if (resStatus == Sol2ResFileTaskStatus.FILE_DATA_LOSE_CHECK_RSP) {
            if (initResponse.getOtaVersion() < 2) {
                //老版本设备，立即开始续传
                dfuSendDataAfterLoseReqRsp();
            } else {
                //新版本设备，等待设备的LoseCheckFinish命令
                SFLog.i(TAG, "device ota version =%d,wait lose check finish rsp", initResponse.getOtaVersion());
            }
        }
    }


    //连续多包发送模式下是否正在写数据
    private boolean isNoRspWriting;
    //endregion

    //region Helper
    private void dfuFileStartReqeust() {
        // Sends the start packet for currentFileIndex. It carries the file type, the 1-based file
        // number, the size, the slice count, the name and the bytes completed across earlier
        // resource files. A missing file at that index ends the task with an error.
        SFLog.i(TAG, "dfuFileStartReqeust");
        int fileCount = pushInfo.getResFileCount(); //资源文件总个数
        long totalFileLength = pushInfo.getResTotalBytes();//资源文件总大小
        Sol2ResourceFile resourceFile = this.pushInfo.getResFileAtIndex(currentFileIndex);
        if (resourceFile != null) {
            int fileType = resourceFile.getFileType();
            int fileTotalBytes = (int) resourceFile.getTotalBytes();
            int fileSliceCount = resourceFile.getSliceCount();
            int completedBytes = (int) pushInfo.getResCompletedBytes();
            String fileName = resourceFile.getFileName();
            int fileIndex = currentFileIndex + 1; //文件index从1开始

            setResStatus(Sol2ResFileTaskStatus.FILE_START);
            startTimer();
            setCountDown(NORMAL_TIME_OUT);
            SFLog.i(TAG, "Sol2ResFileTask-dfuFileStartReqeust:fileCount=%d,totalFileLength=%d,fileIndex=%d,completeBytes=%d", fileCount, totalFileLength, currentFileIndex, completedBytes);
            Sol2DfuResourceFileStartRequest otaV3DfuResourceFileStartRequest =
                    new Sol2DfuResourceFileStartRequest(fileType,
                            fileIndex,
                            fileTotalBytes,
                            fileSliceCount,
                            completedBytes,
                            fileName);
            requestPacket = otaV3DfuResourceFileStartRequest;
            sendData(otaV3DfuResourceFileStartRequest.mashal());
        } else {
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "dfuFileStartReqeust error.file is null at index=" + currentFileIndex));
        }
    }

    /**
     * A zero result starts the first slice of the current file; any other result is a device error
     * code and ends the task.
     */
    private void handleDfuFileStartResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handDfuFileStartResponse");
        if (packet.getClass() == Sol2DfuFileStartResponse.class) {
            Sol2DfuFileStartResponse otaV3DfuFileStartResponse = (Sol2DfuFileStartResponse) packet;
            //依据response的result状态进行下一步操作
            if (otaV3DfuFileStartResponse.getResult() == 0) {
                //文件开始响应成功，继续发送文件数据包
                dfuFilePacketRequest(currentFileIndex, 0);
            } else {
                //请求不成功，回调错误
                SFLog.e(TAG, "Sol2DfuFileStartResponse receive device code:%d", otaV3DfuFileStartResponse.getResult());
                completeWithError(SFError.makeDevError(otaV3DfuFileStartResponse.getResult()));
            }
        } else {
            SFLog.e(TAG, "packet is not Sol2DfuFileStartResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileStartResponse"));
        }
    }

    /**
     * Sends one slice of the current file and sets FILE_DATA, which onBleWriteDone uses to chain
     * more slices. The file number in the packet comes from currentFileIndex rather than the
     * fileIndex argument; every caller passes currentFileIndex.
     */
    private void dfuFilePacketRequest(int fileIndex, int sliceIndex) {
        SFLog.i(TAG, "dfuFilePacketRequest");
        SFLog.i(TAG, "dfuFilePacketRequest fileIndex=%d,sliceIndex=%d,continue=%d", fileIndex, sliceIndex, continueSendNoResponsePacketCount);

        if (fileIndex < 0 || fileIndex > pushInfo.getResFileCount()) {
            //异常，直接回调错误
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, " send otav3 res file index out of range"));
            return;
        }

        Sol2ResourceFile resFile = pushInfo.getResFileAtIndex(fileIndex);
        if (sliceIndex < 0 || sliceIndex > resFile.getSliceCount()) {
            SFLog.e(TAG, "send nand res slice out of range.sliceIndex=%d,total=%d", sliceIndex, resFile.getSliceCount());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, " send nand res slice out of range"));
            return;
        }

        // While a lose-check is pending, nothing is sent and the status is left as it is;
        // dfuSendDataAfterLoseReqRsp resumes sending.
        if (isLoseChecking) {
            SFLog.w(TAG, "⚠️处于LoseChecking状态，暂停发送ResPacketData(fileIndex=%d)", fileIndex);
            return;
        }

        setResStatus(Sol2ResFileTaskStatus.FILE_DATA);
        setCountDown(NORMAL_TIME_OUT);
        try {
            byte[] sliceData = resFile.getSliceData(sliceIndex);
            // Example: slice index 0 of file index 2 goes out as slice 1 of file 3.
            int actualSliceIndex = sliceIndex + 1; //actual slice index 从1开始
            Sol2DfuFilePacketRequest dfuFilePacketRequest = new Sol2DfuFilePacketRequest(actualSliceIndex,
                    currentFileIndex + 1,
                    sliceData.length,
                    resFile.getFileType(),
                    sliceData
            );
            requestPacket = dfuFilePacketRequest;
            sendData(dfuFilePacketRequest.mashal());
        } catch (SFException e) {
            SFLog.e(TAG, "dfuFilePacketRequest ex=" + e.toString());
            // A failure to read a slice keeps the exception's code in the reported error.
            completeWithError(new SFError(e.getCode(), " send res slice error." + e.getMessage()));
        }
    }

    /**
     * Runs after each slice write in FILE_DATA. It decides whether the slice just written is the
     * one the device will answer, or whether to count it as done and write the next slice without
     * waiting.
     */
    private void dfuFilePacketRequestNoResponse() {
        SFLog.i(TAG, "dfuFilePacketRequestNoResponse cs=%d,rspFrq=%d", continueSendNoResponsePacketCount, pushInfo.getRspResFrequency());
        Sol2ResourceFile resFile = pushInfo.getResFileAtIndex(currentFileIndex);

        boolean needResponse;
        if (resFile == null) {
            //异常情况，回调结束
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "dfuFilePacketRequestNoResponse resource file not found.fileIndex=%d" + currentFileIndex));
            isNoRspWriting = false;
            return;
        }

        // Example with frequency 4: after the fourth slice of a run the counter is 3, which equals
        // 4 - 1, so the task waits; with frequency 1 every slice waits for a reply.
        needResponse = (continueSendNoResponsePacketCount == (pushInfo.getRspResFrequency() - 1));
        if (needResponse) {
            //等待设备的response
            SFLog.i(TAG, "need response = true,wait response...");
            // Clearing the flag lets handleDfuFilePacketResponse accept the reply to this slice.
            isNoRspWriting = false;
        } else {
            continueSendNoResponsePacketCount++;
            //发送完成后更新进度和sliceIndex即可
            notifyProgress(resFile.getCompleteBytes(completeSliceCount) + pushInfo.getCompletedBytes(),
                    pushInfo.getTotalBytes());

            //发送完成后更新进度和sliceIndex
            completeSliceCount++;
            // If slices remain, the next one is written with isNoRspWriting set, so a packet reply
            // arriving mid-run counts as an error. Otherwise the run stops here with the slice
            // count pinned to the file's total.
            if (completeSliceCount < resFile.getSliceCount()) {
                //当前资源文件仍有数据需要发送
                SFLog.i(TAG, "need response = false,continue send file data ci=%d", continueSendNoResponsePacketCount);
                isNoRspWriting = true;
                dfuFilePacketRequest(currentFileIndex, completeSliceCount);
            } else {
                //当前资源文件已发送完所有数据
                SFLog.i(TAG, "need response = false,file send complete.->stepFileEndRequest");
                completeSliceCount = resFile.getSliceCount();
                isNoRspWriting = false;
            }
        }
    }

    /**
     * Besides success it accepts the index and verify errors; for those two the device's newIndex
     * says how many slices it holds, and sending jumps there. Any other result ends the task with
     * the device's code.
     */
    private void handleDfuFilePacketResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handleDfuFilePacketResponse");
        if (packet.getClass() == Sol2DfuFilePacketResponse.class) {
            Sol2DfuFilePacketResponse dfuFilePacketResponse = (Sol2DfuFilePacketResponse) packet;
            if (dfuFilePacketResponse.getResult() == 0
                    || dfuFilePacketResponse.getResult() == SFOTADevErrorCode.V3_PACKET_INDEX_ERROR
                    || dfuFilePacketResponse.getResult() == SFOTADevErrorCode.V3_PACKET_VERIFY_ERROR) {
                // A reply while a no-reply run is still being written means the device and the
                // task disagree on which slice gets answered, so the task stops.
                if (isNoRspWriting) {
                    SFLog.e(TAG, "it's no rsp writing!!!,response packet received");
                    completeWithError(new SFError(SFOTAErrorCode.V3_HCPU_IMAGE_RSP_WHEN_NO_RSP_WRITING, "it's no rsp writing!!!,response packet received"));
                    return;
                }

                Sol2ResourceFile otaV3ResourceFile = pushInfo.getResFileAtIndex(currentFileIndex);
                if (dfuFilePacketResponse.getResult() == SFOTADevErrorCode.V3_PACKET_INDEX_ERROR
                        || dfuFilePacketResponse.getResult() == SFOTADevErrorCode.V3_PACKET_VERIFY_ERROR) {
                    //修正当前发送切片的数量(单包/连续多包发包模式下)
                    if (dfuFilePacketResponse.getNewIndex() == otaV3ResourceFile.getSliceCount()) {
                        //已完成当前文件所有切片传输，发送文件结束
                        SFLog.i(TAG, "已完成当前文件所有切片传输，发送文件结束...complete=%d:%d", dfuFilePacketResponse.getNewIndex(), otaV3ResourceFile.getSliceCount());
                        // A newIndex equal to the slice count means the device already has the
                        // whole file, so the file is marked complete and its end packet is sent.
                        pushInfo.completeFile(otaV3ResourceFile);
                        dfuFileEndRequest();
                    } else if (dfuFilePacketResponse.getNewIndex() > otaV3ResourceFile.getSliceCount()) {
                        SFLog.e(TAG, "❌错误的remoteCompletedPacketCount=%d,当前发送sliceIndex=%d", dfuFilePacketResponse.getNewIndex(), completeSliceCount);
                        completeWithError(new SFError(SFOTAErrorCode.V3_FILE_DATA_RSP_ERROR, "ota v3 remote completed slice count error."));
                    } else {
                        SFLog.i(TAG, "handle index error or verify error %d", dfuFilePacketResponse.getResult());
                        // Example: 10 slices and a newIndex of 6: sending restarts at slice index
                        // 6, progress is reported through slice index 5, and the run counter is
                        // recomputed for position 6 under the current frequency.
                        completeSliceCount = dfuFilePacketResponse.getNewIndex();
                        continueSendNoResponsePacketCount = getContinueSendNoResponsePacketCount(dfuFilePacketResponse.getNewIndex(), pushInfo.getRspResFrequency());
                        notifyProgress(otaV3ResourceFile.getCompleteBytes(dfuFilePacketResponse.getNewIndex() - 1) + pushInfo.getCompletedBytes(),
                                pushInfo.getTotalBytes());
                        dfuFilePacketRequest(currentFileIndex, dfuFilePacketResponse.getNewIndex());
                    }
                } else {

                    //成功，则更新sliceindex和发送进度
                    continueSendNoResponsePacketCount = 0;
                    // An answered slice ends the run, so the counter starts over. Progress uses
                    // completeSliceCount as the zero-based index of the slice just confirmed,
                    // matching newIndex - 1 in the branch above.
                    notifyProgress(otaV3ResourceFile.getCompleteBytes(completeSliceCount) + pushInfo.getCompletedBytes(),
                            pushInfo.getTotalBytes());
                    //发送完成后更新进度和sliceIndex
                    int futureSliceIndex = completeSliceCount + 1;
                    // Going past the slice count is only logged; the check below then treats the
                    // file as finished and sends its end packet.
                    if (futureSliceIndex > otaV3ResourceFile.getSliceCount()) {
                        SFLog.e(TAG, "❌completedFileSliceCount Over dataSliceArray.count");
                    }
                    completeSliceCount = futureSliceIndex;
                    if (completeSliceCount < otaV3ResourceFile.getSliceCount()) {
                        //当前资源文件仍有数据需要发送
                        dfuFilePacketRequest(currentFileIndex, completeSliceCount);
                    } else {
                        //当前资源文件已发送完所有数据
                        pushInfo.completeFile(otaV3ResourceFile);
                        dfuFileEndRequest();
                    }
                }
            } else {
                SFLog.e(TAG, "Sol2DfuFilePacketResponse receive device code:%d", dfuFilePacketResponse.getResult());
                completeWithError(SFError.makeDevError(dfuFilePacketResponse.getResult()));
            }
        } else {
            SFLog.e(TAG, "packet is not Sol2DfuFilePacketResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFilePacketResponse"));
        }
    }


    /**
     * Sends the end packet for currentFileIndex with the file's type and 1-based number, and sets
     * FILE_END.
     */
    private void dfuFileEndRequest() {
        SFLog.i(TAG, "dfuFileEndRequest.");
        Sol2ResourceFile otaV3ResourceFile = pushInfo.getResFileAtIndex(currentFileIndex);
        int fileIndex = currentFileIndex + 1; //文件index从1开始

        setResStatus(Sol2ResFileTaskStatus.FILE_END);
        setCountDown(NORMAL_TIME_OUT);
        // Example: 3 resource files and no image: indexes 0 and 1 send true and index 2 sends
        // false; when image files exist, every end packet sends true.
        boolean hasMoreImgData = currentFileIndex < pushInfo.getResFileCount() - 1 || pushInfo.hasImageFile();
        Sol2DfuFileEndRequest dfuFileEndRequest =
                new Sol2DfuFileEndRequest(hasMoreImgData,
                        otaV3ResourceFile.getFileType(),
                        fileIndex);
        requestPacket = dfuFileEndRequest;
        sendData(dfuFileEndRequest.mashal());
    }

    private void handleDfuFileEndResponse(SFOtaResponsePacket packet) {
        //检测response的正确性
        SFLog.i(TAG, "handleDfuFileEndResponse");
        if (packet.getClass() == Sol2DfuFileEndResponse.class) {
            //packet类型正确，进行下一步操作
            Sol2DfuFileEndResponse dfuFileEndResponse = (Sol2DfuFileEndResponse) packet;
            // On success, the next file starts with fresh slice and run counters. After the last
            // file, image files mean success without a total end, and no image files mean a
            // total-end packet.
            if (dfuFileEndResponse.getResult() == 0) {
                //成功响应
                if (this.currentFileIndex < pushInfo.getResFileCount() - 1) {
                    //当前index还未到总数，发送下一个文件
                    currentFileIndex++;
                    completeSliceCount = 0;
                    continueSendNoResponsePacketCount = 0;
                    dfuFileStartReqeust();
                } else {
                    //所有的包都已发完
                    if (pushInfo.hasImageFile()) {
                        SFLog.i(TAG, "there are also image files,do not send total end command");
                        completeSuccess();
                    } else {
                        dfuFileTotalEndRequest();
                    }
                }
            } else {
                //请求失败，回调结束
                completeWithError(SFError.makeDevError(dfuFileEndResponse.getResult()));
            }
        } else {
            //异常，packet类型不对。回传错误
            SFLog.e(TAG, "packet is not Sol2DfuFileEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileEndResponse"));
        }
    }

    /**
     * Sent only when no image files follow; a zero reply completes the task.
     */
    private void dfuFileTotalEndRequest() {
        SFLog.i(TAG, "dfuFileTotalEndRequest");
        setResStatus(Sol2ResFileTaskStatus.TOTAL_END);
        setCountDown(NORMAL_TIME_OUT);

        Sol2DfuFileTotalEndRequest otaV3DfuFileTotalEndRequest = new Sol2DfuFileTotalEndRequest();
        requestPacket = otaV3DfuFileTotalEndRequest;
        sendData(otaV3DfuFileTotalEndRequest.mashal());
    }

    private void handleDfuFileTotalEndResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "dfuFileTotalEndResponse");
        //检测response的正确性
        if (packet.getClass() == Sol2DfuFileTotalEndResponse.class) {
            Sol2DfuFileTotalEndResponse dfuFileTotalEndResponse = (Sol2DfuFileTotalEndResponse) packet;
            if (dfuFileTotalEndResponse.getResult() == 0) {
                //成功响应
                completeSuccess();
            } else {
                completeWithError(SFError.makeDevError(dfuFileTotalEndResponse.getResult()));
            }
        } else {
            //异常
            SFLog.e(TAG, "packet is not Sol2DfuFileTotalEndResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuFileTotalEndResponse"));
        }
    }

    /**
     * Any abort reply ends the task, and the device's result is kept in the message.
     */
    private void handleRemoteAbortResponse(SFOtaResponsePacket packet) {
        //任务被远程终止，直接回调错误结束
        SFLog.i(TAG, "onRemoteAbortResponse,result=%d", packet.getResult());
        completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT, "Device abort:" + packet.getResult()));
    }

    /**
     * 处理设备的lose check请求，记录设备已完成的切片数量，延时后发送LoseCheckAccept
     */
    private void handleLoseCheckResponse(SFOtaResponsePacket packet) {
        // A frequency of 0, or a completed count that already covers the whole file, makes the
        // request ignored. Otherwise the device's completed count becomes the next slice to send,
        // its frequency replaces the stored one, and the run counter restarts.
        SFLog.i(TAG, "handleLoseCheckResponse");
        //检测response的正确性
        if (packet.getClass() == Sol2DfuLoseCheckReqResponse.class) {
            Sol2DfuLoseCheckReqResponse res = (Sol2DfuLoseCheckReqResponse) packet;
            //设备发送错误重传请求
            SFLog.w(TAG, "⚠️收到LoseCheckRequest: result=%d,rspFreq=%d,completedCount=%d", res.getResult(), res.getRspFrequency(), res.getCompleteSliceCount());
            //如果RspFrequency 设置为0，忽略这个LoseCheckRequest命令
            if (res.getRspFrequency() == 0) {
                SFLog.w(TAG, "⚠️LoseCheckRequest.RspFreq==0，忽略LoseCheckRequest");
                return;
            }
            Sol2ResourceFile resFile = pushInfo.getResFileAtIndex(currentFileIndex);
            if (resFile == null) {
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "Sol2ResourceFile not found.fileIndex=%d" + currentFileIndex));
                return;
            }
            int totalFileSliceCount = resFile.getSliceCount();
            // Example: for a file of 10 slices, a completed count of 10 or more is ignored, while
            // a count of 7 rewinds sending to slice index 7.
            if (totalFileSliceCount <= res.getCompleteSliceCount()) {
                //如果completedCount大于等于resFile切片总量，丢弃这个LoseCheckRequest命令
                SFLog.w(TAG, "⚠️completedCount(%d)大于等于resFile切片总量(%d),忽略LoseCheckRequest", res.getCompleteSliceCount(), totalFileSliceCount);
                return;
            }
            completeSliceCount = res.getCompleteSliceCount();
            pushInfo.setRspResFrequency(res.getRspFrequency());
            continueSendNoResponsePacketCount = 0;
            // The flag is set before the delay is posted, so no slice goes out in the meantime,
            // including one chained from onBleWriteDone.
            isLoseChecking = true;

            //等待1秒后再发送LoseCheckAccept
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayRestartTimeoutHandler();
                }
            }, 1000L);
        } else {
            //异常，packet类型不对。回传错误
            SFLog.e(TAG, "packet is not Sol2DfuLoseCheckReqResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuLoseCheckReqResponse"));
        }
    }

    /**
     * Runs one second after a lose-check request. If two requests arrive close together, both
     * runnables fire, but the first clears isLoseChecking, so the second returns without sending
     * another accept.
     */
    private void delayRestartTimeoutHandler() {
        SFLog.i(TAG, "delayRestartTimeoutHandler");

        if (!isLoseChecking) {
            //如果当前已经不是LoseCheck状态了，就忽略之前所有针对LoseCheck的延时重发
            SFLog.w(TAG, "⚠️不在loseChecking状态，忽略针对LoseCheck的重发");
            return;
        }

        isLoseChecking = false;
        // The accept goes out only while slices were being sent; the FILE_DATA_LOSE_CHECK_RSP
        // status tells onBleWriteDone that the next finished write is the accept. In any other
        // status the flag is still cleared, but nothing is sent.
        if (resStatus == Sol2ResFileTaskStatus.FILE_DATA) {
            SFLog.i(TAG, "发送lose check rsp...");
            setResStatus(Sol2ResFileTaskStatus.FILE_DATA_LOSE_CHECK_RSP);
            Sol2DfuLoseCheckAcceptRequest req = new Sol2DfuLoseCheckAcceptRequest(0);
            requestPacket = req;
            sendData(req.mashal());
        } else {
            //数据发送模式错误,异常
            SFLog.w(TAG, "status is not SFOtaNandImageFileTaskStatus.FILE_DATA,ignore.");
        }
    }

    /**
     * A zero result restarts slice sending from the position the lose-check request set; any other
     * result is a device error.
     */
    private void handleLoseCheckFinishResponse(SFOtaResponsePacket packet) {
        SFLog.i(TAG, "handleLoseCheckFinishResponse");
        //检测response的正确性
        if (packet.getClass() != Sol2DfuLoseCheckFinishResponse.class) {
            SFLog.e(TAG, "packet is not Sol2DfuLoseCheckFinishResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR, "packet is not Sol2DfuLoseCheckFinishResponse"));
            return;
        }

        Sol2DfuLoseCheckFinishResponse res = (Sol2DfuLoseCheckFinishResponse) packet;
        if (res.getResult() == 0) {
            dfuSendDataAfterLoseReqRsp();
        } else {
            completeWithError(SFError.makeDevError(res.getResult()));
        }
    }

    /**
     * Puts the status back to FILE_DATA, recomputes the run counter for completeSliceCount under
     * the frequency the device gave, and resends from that slice.
     */
    private void dfuSendDataAfterLoseReqRsp() {
        SFLog.i(TAG, "dfuSendDataAfterLoseReqRsp");
        setResStatus(Sol2ResFileTaskStatus.FILE_DATA);

        //重新计算连续发包次数
        continueSendNoResponsePacketCount = getContinueSendNoResponsePacketCount(completeSliceCount, pushInfo.getRspResFrequency());
        dfuFilePacketRequest(currentFileIndex, completeSliceCount);
    }

    //endregion

    //region Callback
    private void notifyProgress(long completedBytes, long totalBytes) {
        // Callers pass the bytes of completed files plus the current file's share, against the
        // grand total from pushInfo.
        if (callback != null) {
            callback.bleTaskOnProcess(this, completedBytes, totalBytes);
        }
    }

    /**
     * Stops the timer and reports failure; resStatus keeps its last value, whereas completeSuccess
     * sets DONE.
     */
    private void completeWithError(SFError err) {
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, false, err);
        }
    }

    private void completeSuccess() {
        setResStatus(Sol2ResFileTaskStatus.DONE);
        stopTimer();
        if (callback != null) {
            callback.bleTaskOnTaskCompete(this, true, null);
        }
    }

    /**
     * Packets are dropped once clear has set dataCallback to null.
     */
    private void sendData(byte[] data) {
        if (dataCallback != null) {
            dataCallback.sendFileTask(this, data);
        }
    }
    //endregion

    //region Setter/Getter

    public int getCurrentFileIndex() {
        return currentFileIndex;
    }

    /**
     * Moves the file position without touching the slice or run counters; otaV3ResFileStart uses
     * it to start or resume at a given file.
     */
    public void setCurrentFileIndex(int currentFileIndex) {
        this.currentFileIndex = currentFileIndex;
    }
    //endregion
}
