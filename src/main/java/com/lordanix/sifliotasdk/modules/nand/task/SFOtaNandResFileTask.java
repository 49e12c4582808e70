/*
 * Pushes a set of NAND resource files to a device as a request and reply exchange: an init
 * request, then for each file a start request, its data slices and a file-end request, and finally
 * a total-end request. Outgoing bytes go through dataCallback.sendFileTask. Device replies come in
 * through handleRspPacket, which dispatches by command type to a step method; that step either
 * sends the next request or ends the task through the inherited callback. currentFileIndex,
 * completeSliceCount and continueSendNoResponsePacketCount hold the position in the transfer,
 * resStatus holds the phase, and each step resets the inherited countdown. The handler delays the
 * first file start after init and the resend after a loss check. Callers begin with
 * otaNandResFileInit, pass every reply to handleRspPacket, and detach the task with clear.
 */
package com.lordanix.sifliotasdk.modules.nand.task;

import android.os.Handler;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.sifliotasdk.error.SFOTADevErrorCode;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.nand.model.INandResPushInfo;
import com.lordanix.sifliotasdk.modules.nand.model.NandResFile;
import com.lordanix.sifliotasdk.modules.nand.packet.request.SFOTANandResTaskFileEndRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.request.SFOTANandResTaskFilePacketDataRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.request.SFOTANandResTaskFileStartRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.request.SFOTANandResTaskFileTotalEndRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.request.SFOtaNandResFileInitCompleteRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.request.SFOtaNandResFileInitRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.response.SFOTANandLosCheckRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFileEndResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFileInitStartRsp;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFilePacketDataResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFileTotalEndResponse;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class SFOtaNandResFileTask extends SFTaskBase {

    private static final String TAG = "SFOtaNandResFileTask";
    /**
     * Countdown values for setCountDown; the file-start step uses the longer one and every other
     * step the shorter one.
     */
    private static final int NORMAL_TIME_OUT = 60;
    private static final int FILE_START_TIME_OUT = 120;

    /**
     * Source of files, slices, byte counts and the device response frequency; clear sets it to
     * null, which handleRspPacket treats as the task being cleared.
     */
    private INandResPushInfo pushInfo;
    /**
     * Sink for every outgoing request; sendData and the direct sends skip sending once clear sets
     * it to null.
     */
    private ISFOtaNandTaskCallback dataCallback;


    /**
     * Runs the delayed first file start and the delayed loss-check resend; null after clear.
     */
    private Handler handler;


    //Status
    private int resStatus;
    /**
     * Zero-based index into pushInfo's files; requests carry it plus one as the file number.
     */
    private int currentFileIndex;
    /**
     * Slices of the current file counted as done, which is also the zero-based index of the next
     * slice to send; reset to 0 for each new file and overwritten by the device's count on an
     * index error or a loss check.
     */
    private int completeSliceCount;
    /**
     * Slices sent in a row without awaiting a reply; reset to 0 on each data reply, on a resync
     * and for each new file.
     */
    private int continueSendNoResponsePacketCount;

    /**
     * Set when a loss check schedules a resend; delayRestartTimeoutHandler acts only while it is
     * set and clears it, and clear also resets it, so a resend still queued after clear does
     * nothing.
     */
    private boolean isLoseChecking;

    /**
     * Held in a field so clear and completeWithError can remove it from the handler if the delayed
     * file start has not run yet.
     */
    private final Runnable fileStartRunnable = new Runnable() {
        @Override
        public void run() {
            stepResFileStartRequest();
        }
    };

    /**
     * Only stores its collaborators and zeroes the counters; nothing is sent until
     * otaNandResFileInit.
     */
    public SFOtaNandResFileTask(INandResPushInfo pushInfo, ISFOtaNandTaskCallback dataCallback, Handler handler) {
        this.pushInfo = pushInfo;
        this.dataCallback = dataCallback;
        this.handler= handler;

        currentFileIndex=0;
        completeSliceCount=0;
        continueSendNoResponsePacketCount=0;
        setResStatus(SFOtaNandResFileTaskStatus.None);
    }


    /**
     * Only records and logs the phase; delayRestartTimeoutHandler is the one reader, and it
     * resends only in FILE_DATA.
     */
    private void setResStatus(int status){
        this.resStatus=status;

        SFLog.i(TAG,"setResStatus=%d",status);

    }



     /**
      * Starts the task by sending the init request with the file count and total byte count from
      * pushInfo; the device's reply, command type 22, goes to onResFileInitRsp.
      */
     public void otaNandResFileInit(){
        int resFileCount = this.pushInfo.getResFileCount();
        long totalFileLength = this.pushInfo.getResTotalBytes();
        // The init request always carries image version 0.
        int fileImageVersion=0;


         setResStatus(SFOtaNandResFileTaskStatus.INIT);
         // The timer starts once here; later steps only reset its countdown, and completeSuccess
         // stops it.
         startTimer();
         setCountDown(NORMAL_TIME_OUT);

        SFLog.i(TAG,"startOTANand-FileInitStart:fileCount=%d,totalFileLength=%d,version=%d",resFileCount,totalFileLength,fileImageVersion);
        byte[] data = new SFOtaNandResFileInitRequest(resFileCount,(int)totalFileLength,fileImageVersion).mashal();

        this.sendData(data);
    }

    /**
     * After this, handleRspPacket drops every packet and sendData sends nothing. resStatus is not
     * reset.
     */
    public void clear(){
        // Removing the queued file start stops it from firing on a cleared task.
        if(this.handler!=null){
            this.handler.removeCallbacks(fileStartRunnable);
        }
        this.isLoseChecking=false;
        this.pushInfo = null;
        this.dataCallback = null;
        this.handler= null;

        this.currentFileIndex=0;
        this.completeSliceCount=0;
        this.continueSendNoResponsePacketCount=0;
    }

    public int getCurrentFileIndex() {
        return currentFileIndex;
    }

    /**
     * Used by the resume path of onResFileInitRsp to skip files the device already holds.
     */
    public void setCurrentFileIndex(int currentFileIndex) {
        this.currentFileIndex = currentFileIndex;
    }


    public void onBleWriteDone() {
    }


    /**
     * Each command type maps to one phase handler: 22 init reply, 25 file start reply, 27 data
     * reply, 29 file end reply, 31 total end reply, 35 loss check and 37 device abort. Any other
     * type ends the task with DEBUG_ERROR.
     */
    public  void handleRspPacket(SFOtaResponsePacket packet){


        SFLog.i(TAG,"handleRspPacket rsp command type =%d",packet.getCommandType());
        // clear nulls pushInfo, so replies that arrive afterwards are logged and dropped instead
        // of touching a detached task.
        if(this.pushInfo==null){
            SFLog.w(TAG,"task has been clear,ignore.");
            return;
        }


        if (packet.getCommandType() == 22) {
            onResFileInitRsp(packet);
        }else if (packet.getCommandType() == 25) {
            stepResFileStartResponse(packet);
        }else if (packet.getCommandType() == 27) {
            stepSendFilePacketDataResponse(packet);
        }
        else if (packet.getCommandType() == 29) {
            stepFileEndResponse(packet);
        }
        else if (packet.getCommandType() == 31) {
            stepFileTotalEndResponse(packet);
        }
        else if (packet.getCommandType() == 35) {
            onLoseCheck(packet);
        }
        else if (packet.getCommandType() == 37) {
            onRemoteAbortResponse(packet);
        }
        else{
            SFLog.e(TAG,"received unknown response packet type=%d",packet.getCommandType());
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"received unknown response packet type="+packet.getCommandType()));
        }


    }

    /**
     * The checks run in a fixed order. A wrong packet class fails, NAND_RES_DID_DOWNLOAD succeeds
     * at once, and any other nonzero result fails with the device code. An empty file set
     * succeeds, and only after all of these does the transfer start fresh or resume.
     */
    private void onResFileInitRsp(SFOtaResponsePacket packet){
        SFLog.i(TAG,"onResFileInitRsp");
        if(packet.getClass()!= SFOTANandResTaskFileInitStartRsp.class){
            //error
            SFLog.e(TAG,"packet is not SFOTANandResTaskFileInitStartRsp");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not SFOTANandResTaskFileInitStartRsp"));
            return;
        }

        SFOTANandResTaskFileInitStartRsp rsp = (SFOTANandResTaskFileInitStartRsp)packet;

        // Must come before the generic nonzero check, otherwise this device result would end the
        // task as a failure.
        if(rsp.getResult()== SFOTADevErrorCode.NAND_RES_DID_DOWNLOAD){
            completeSuccess();
            return;
        }

        if(rsp.getResult()!=0){
            completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }


        // With no resource files nothing is sent and the task succeeds straight away.
        if(pushInfo.getResFileCount()==0){
            SFLog.i(TAG,"⚠️无Resource资源，准备进入HCPU流程...");
            this.completeSuccess();
            return;
        }


        // Left at 0 when the device reports no positive block size; otherwise pushInfo derives it
        // from that size.
        int totalBlockCount = 0;
        if(rsp.getFsBlock()>0){
            totalBlockCount = this.pushInfo.computeResFileNeedTotalBlock(rsp.getFsBlock());
        }


        // Resumes only when the device reports resume state 1 and pushInfo allows resuming;
        // otherwise init completes without resume.
        if(rsp.getResumeState()== 1&&pushInfo.isTryResume()){
            SFLog.i(TAG,"尝试Resource续传，已完成文件数量:%d",rsp.getCompleteFileCount());


            // A completed count above the file count cannot be matched to any file, so the task
            // fails.
            if(rsp.getCompleteFileCount()>pushInfo.getResFileCount()){
                SFLog.e(TAG,"❌设备回复的completedFileCount=%d,大于文件总数%d",rsp.getCompleteFileCount(),pushInfo.getResFileCount());
                completeWithError(new SFError(SFOTAErrorCode.NAND_RES_INIT_RSP_ERROR,"SFOTANandResTaskFileInitStartRsp error.complete file count out of range"));

                return;
            }

            // When every file is done, for example 3 of 3, the index is set to 2 and a file-end
            // request for file number 3 is sent; its reply finds the last file and sends the total
            // end. Otherwise, for example 1 of 3, the index becomes 1 and the second file is sent
            // from slice 0.
            if(rsp.getCompleteFileCount()==pushInfo.getResFileCount()){

                setCurrentFileIndex(rsp.getCompleteFileCount()-1);
                this.stepFileEndRequest();
            }else{

                setCurrentFileIndex(rsp.getCompleteFileCount());
                this.stepInitCompleted(true,totalBlockCount,rsp.getOtaVersion());
            }
        }else{
            this.stepInitCompleted(false,totalBlockCount,rsp.getOtaVersion());
        }

    }


    /**
     * Sends the init-complete request and, without waiting for a reply, queues the first file
     * start 50 ms later on the handler.
     */
    private void stepInitCompleted(boolean doResume,int totalBlockCount,int otaVersion){
        SFLog.i(TAG,"stepInitCompleted resume=%s,totalBlockCount=%d,otaVer=%d",doResume,totalBlockCount,otaVersion);

        SFOtaNandResFileInitCompleteRequest request = new SFOtaNandResFileInitCompleteRequest(doResume,totalBlockCount,otaVersion);
        if(this.dataCallback!=null){
            this.dataCallback.sendFileTask(this,request.mashal());
        }

        handler.postDelayed(fileStartRunnable,50);

    }


    /**
     * File numbers on the wire are one-based; the device answers with command type 29, handled by
     * stepFileEndResponse.
     */
    private void stepFileEndRequest(){
        SFLog.i(TAG,"stepFileEndRequest.");
        int fileIndex = this.currentFileIndex +1;  //index start from 1
        this.setResStatus(SFOtaNandResFileTaskStatus.FILE_END);
        this.setCountDown(NORMAL_TIME_OUT);
        this.sendData(new SFOTANandResTaskFileEndRequest(fileIndex).mashal());
    }



    /**
     * Reports the bytes of files already completed as progress, then announces the current file.
     * The request carries the one-based file number, response frequency, byte length, slice count
     * and name with path, and the device answers with command type 25.
     */
    private void stepResFileStartRequest(){
         SFLog.i(TAG,"stepResFileStartRequest");


         this.notifyProgress(pushInfo.getResCompletedBytes(), pushInfo.getResTotalBytes());

        NandResFile nandImageFile = this.pushInfo.getResFileAtIndex(currentFileIndex);

        this.setResStatus(SFOtaNandResFileTaskStatus.FILE_START);

        int fileNumber = currentFileIndex +1; //index start from 1
        int length = nandImageFile.getData().length;
        int packetCount = nandImageFile.getDataSliceArray().size();

        byte[] nameData = nandImageFile.getNameDataWithPath();

        int responseFrequency = pushInfo.getRspResFrequency();
        SFLog.i(TAG,"FileStartRequest:filename=%s,fileLength=%d,fileIndex=%d,packetCount=%d,rspFreq=%d",nandImageFile.getNameWithPath(),length,currentFileIndex,packetCount,responseFrequency);

        SFOTANandResTaskFileStartRequest request = new SFOTANandResTaskFileStartRequest(fileNumber,responseFrequency,length,packetCount,nameData);
        this.setCountDown(FILE_START_TIME_OUT);
        if(this.dataCallback!=null){
            this.dataCallback.sendFileTask(this,request.mashal());
        }

    }

    /**
     * On success, sending begins at completeSliceCount, which is 0 for a new file.
     */
    private void stepResFileStartResponse(SFOtaResponsePacket packet){
        SFLog.i(TAG,"stepResFileStartResponse");
        if(packet.getResult()!=0){
            SFLog.e(TAG,"rcv device code:%d",packet.getResult());
            this.completeWithError(SFError.makeDevError(packet.getResult()));
            return;
        }
        this.stepSendFilePacketData(currentFileIndex , completeSliceCount);
    }

    /**
     * Sends one slice and waits for its reply; the packet number is the slice index plus one, so
     * slice 0 goes out as packet 1.
     */
    private void stepSendFilePacketData(int fileIndex,int sliceIndex){
        SFLog.i(TAG,"stepSendFilePacketData fileIndex=%d,sliceIndex=%d,continue=%d",fileIndex,sliceIndex,continueSendNoResponsePacketCount);

        // An index outside the range ends the task with DEBUG_ERROR instead of sending.
        if(fileIndex<0||fileIndex>this.pushInfo.getResFileCount()){
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR," send nand res file index out of range"));
            return;
        }



        NandResFile nandImageFile = this.pushInfo.getResFileAtIndex(fileIndex);
        if(sliceIndex<0||sliceIndex>nandImageFile.getDataSliceArray().size()){
            SFLog.e(TAG,"send nand res slice out of range.sliceIndex=%d,total=%d",sliceIndex,nandImageFile.getDataSliceArray().size());
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR," send nand res slice out of range"));
            return;
        }


        // Entering FILE_DATA here is what lets a delayed loss-check resend go ahead.
        this.setResStatus(SFOtaNandResFileTaskStatus.FILE_DATA);
        this.setCountDown(NORMAL_TIME_OUT);

        byte[] data = nandImageFile.getDataSliceArray().get(sliceIndex);
        sendData(new SFOTANandResTaskFilePacketDataRequest(sliceIndex+1,data).mashal());
    }

    private void stepSendFilePacketDataNoResponse(){
        SFLog.i(TAG,"stepSendFilePacketDataNoResponse cs=%d,rspFrq=%d",continueSendNoResponsePacketCount,pushInfo.getRspResFrequency());
        NandResFile nandImageFile = this.pushInfo.getResFileAtIndex(currentFileIndex);
        if(nandImageFile==null){
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"NandImageFile not found.fileIndex=%d"+currentFileIndex));
            return;
        }

        boolean needResponse = continueSendNoResponsePacketCount==(pushInfo.getRspResFrequency()-1);

        if(needResponse==false){
            continueSendNoResponsePacketCount++;
            notifyProgress(nandImageFile.getCompleteBytes(completeSliceCount)+pushInfo.getResCompletedBytes(),pushInfo.getResTotalBytes());

            completeSliceCount++;
            if(completeSliceCount<nandImageFile.getDataSliceArray().size()){
                SFLog.i(TAG,"need response = false,continue send file data ci=%d",continueSendNoResponsePacketCount);
                stepSendFilePacketData(currentFileIndex ,completeSliceCount);
            }else{
                SFLog.i(TAG,"need response = false,file send complete.->stepFileEndRequest");
                completeSliceCount = nandImageFile.getDataSliceArray().size();
                stepFileEndRequest();
            }
        }else{
            SFLog.i(TAG,"need response = true,wait response...");
        }
    }
    /**
     * There are three outcomes. NAND_RES_DATA_INDEX_ERROR resyncs to the slice count the device
     * reports, any other nonzero result fails with the device code, and zero moves on to the next
     * slice or ends the file.
     */
    private void stepSendFilePacketDataResponse(SFOtaResponsePacket packet){
         SFLog.i(TAG,"stepSendFilePacketDataResponse");

        if(packet.getClass()!=SFOTANandResTaskFilePacketDataResponse.class){
            //error
            SFLog.e(TAG,"packet is not SFOTANandResTaskFilePacketDataResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not SFOTANandResTaskFilePacketDataResponse"));
            return;
        }

        SFOTANandResTaskFilePacketDataResponse rsp = ( SFOTANandResTaskFilePacketDataResponse)packet;


        NandResFile nandImageFile = this.pushInfo.getResFileAtIndex(currentFileIndex);

        if(rsp.getResult()== SFOTADevErrorCode.NAND_RES_DATA_INDEX_ERROR){
            // The device already holds every slice of this file, so only the file end remains.
            if(rsp.getCompletedCount()==nandImageFile.getDataSliceArray().size()){
                //completedCount等于文件总slice数量。
                SFLog.i(TAG,"已完成当前文件所有切片传输，发送文件结束...complete=%d:%d",rsp.getCompletedCount(),nandImageFile.getDataSliceArray().size());
                stepFileEndRequest();
                return;
            }else if(rsp.getCompletedCount()>nandImageFile.getDataSliceArray().size()){
                //error，设备回复的错误 完成数量大于slice总数。
                SFLog.e(TAG,"❌错误的remoteCompletedPacketCount=%d,当前发送sliceIndex=%d",rsp.getCompletedCount(),completeSliceCount);
                this.completeWithError( new  SFError(SFOTAErrorCode.NAND_RES_DATA_RSP_ERROR,"nand res remote completed slice count error."));
                return;
            }


            // The old values are kept only for the log line below.
            int oldResFrequency = pushInfo.getRspResFrequency();
            int oldRspCompletedCount= completeSliceCount;

            // Resync: with 10 slices and a device count of 4, completeSliceCount becomes 4 and
            // slice index 4 goes out as packet 5, so sending resumes where the device stopped.
            completeSliceCount = rsp.getCompletedCount();

            //更新回复频率。
            if(rsp.getNewRspFreq()>0) {
                // A new frequency is taken only when positive; otherwise the old one stays in
                // pushInfo.
                pushInfo.setRspResFrequency(rsp.getNewRspFreq());
            }else{
                //异常。
                SFLog.w(TAG,"⚠️异常的New Response Frequency:%d",rsp.getNewRspFreq());
            }

            continueSendNoResponsePacketCount = 0;

            SFLog.w(TAG,"⚠️调整responseFreq %d===>%d,completedCount:%d===>%d",oldResFrequency,rsp.getNewRspFreq(),oldRspCompletedCount,rsp.getCompletedCount());

            // getCompleteBytes gets the index of the last slice the device holds. This matches the
            // success branch, which passes the index of the acknowledged slice before
            // incrementing.
            notifyProgress(nandImageFile.getCompleteBytes(rsp.getCompletedCount()-1)+pushInfo.getResCompletedBytes(),pushInfo.getResTotalBytes());

            stepSendFilePacketData(currentFileIndex,rsp.getCompletedCount());


        }else if(rsp.getResult()!=0){
            SFLog.e(TAG,"rcv device error code:%d",rsp.getResult());
            this.completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }else{
            // Success: the slice at completeSliceCount is acknowledged, progress counts it, and
            // the counter moves on. With 5 slices, the reply to slice 4 raises the count to 5, so
            // the file is marked complete in pushInfo and the file end follows.
            continueSendNoResponsePacketCount = 0;
            notifyProgress(nandImageFile.getCompleteBytes(completeSliceCount)+pushInfo.getResCompletedBytes(),pushInfo.getResTotalBytes());

            completeSliceCount++;
            if(completeSliceCount>nandImageFile.getDataSliceArray().size()){
                SFLog.e(TAG,"❌completedFileSliceCount Over dataSliceArray.count");
            }
            if(completeSliceCount<nandImageFile.getDataSliceArray().size()) {
                //发送下一个分片。
                stepSendFilePacketData(currentFileIndex, completeSliceCount);
            }else{
                //完成文件的发送。
                //标记完成当前文件的发送。
                pushInfo.completeFile(nandImageFile);
                this.stepFileEndRequest();
            }
        }

    }


    /**
     * After a good file end, the task either moves to the next file with its counters reset and
     * sends that file's start, or, after the last file, sends the total end. With 3 files, index 1
     * moves to 2, and index 2 leads to the total end.
     */
    private void stepFileEndResponse(SFOtaResponsePacket packet){
        SFLog.i(TAG,"stepFileEndResponse");

        if(packet.getClass()!=SFOTANandResTaskFileEndResponse.class){
            //error
            SFLog.e(TAG,"packet is not SFOTANandResTaskFileEndResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not SFOTANandResTaskFileEndResponse"));
            return;
        }

        SFOTANandResTaskFileEndResponse rsp = (SFOTANandResTaskFileEndResponse)packet;
        if(rsp.getResult()!=0){
            this.completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }

        if(currentFileIndex<pushInfo.getResFileCount()-1){
            currentFileIndex++;
            completeSliceCount = 0;
            continueSendNoResponsePacketCount = 0;
            stepResFileStartRequest();
        }else{
            stepFileTotalEndRequest();
        }

    }

    /**
     * Tells the device whether pushInfo also holds an image file; the reply, command type 31,
     * completes the task.
     */
    private void stepFileTotalEndRequest(){
        SFLog.i(TAG,"stepFileTotalEndRequest");

        boolean  hasHcpuFile = pushInfo.hasImageFile();

        SFLog.i(TAG,"FileTotalEndRequest:hasHcpuFile=%s",hasHcpuFile);

        this.setResStatus(SFOtaNandResFileTaskStatus.TOTAL_END);
        this.setCountDown(NORMAL_TIME_OUT);

        this.sendData(new SFOTANandResTaskFileTotalEndRequest(hasHcpuFile).mashal());
    }

    /**
     * A zero result here ends with success a transfer that reached the total end.
     */
    private void stepFileTotalEndResponse(SFOtaResponsePacket packet){
        SFLog.i(TAG,"stepFileTotalEndResponse");

        if(packet.getClass()!=SFOTANandResTaskFileTotalEndResponse.class){
            //error
            SFLog.e(TAG,"packet is not SFOTANandResTaskFileTotalEndResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not SFOTANandResTaskFileTotalEndResponse"));
            return;
        }

        SFOTANandResTaskFileTotalEndResponse rsp = (SFOTANandResTaskFileTotalEndResponse)packet;
        if(rsp.getResult()!=0){
            this.completeWithError(SFError.makeDevError(rsp.getResult()));
            return;
        }

        this.completeSuccess();
    }


    /**
     * The device reports how many slices of the current file it holds and which response frequency
     * to use; the task rewinds to that count and resends after a delay.
     */
    private void onLoseCheck(SFOtaResponsePacket packet){
        SFLog.i(TAG,"onLoseCheck");
        if(packet.getClass()!=SFOTANandLosCheckRequest.class){
            //error
            SFLog.e(TAG,"packet is not SFOTANandLosCheckRequest");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not SFOTANandLosCheckRequest"));
            return;
        }
        SFOTANandLosCheckRequest losCheckRequest = (SFOTANandLosCheckRequest)packet;

        SFLog.w(TAG,"⚠️收到LoseCheckRequest: result=%d,rspFreq=%d,completedCount=%d",losCheckRequest.getResult(),losCheckRequest.getRspFrequency(),losCheckRequest.getCompletedCount());

        // A frequency of 0 is ignored and nothing in the transfer state changes.
        if(losCheckRequest.getRspFrequency()==0){
            SFLog.w(TAG,"⚠️LoseCheckRequest.RspFreq==0，忽略LoseCheckRequest");
            return;
        }

        NandResFile nandImageFile = this.pushInfo.getResFileAtIndex(currentFileIndex);

        if(nandImageFile==null){
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"NandImageFile not found.fileIndex=%d"+currentFileIndex));
            return;
        }
        int sliceCount = nandImageFile.getDataSliceArray().size();
        // A count at or past the slice total leaves nothing to resend in this file, so the request
        // is ignored.
        if(sliceCount<=losCheckRequest.getCompletedCount()){
            SFLog.w(TAG,"⚠️completedCount(%d)大于等于resFile切片总量(%d),忽略LoseCheckRequest",losCheckRequest.getCompletedCount(),sliceCount);
            return;
        }
        // Position and frequency change at once; only the resend waits.
        completeSliceCount = losCheckRequest.getCompletedCount();
        pushInfo.setRspResFrequency(losCheckRequest.getRspFrequency());
        continueSendNoResponsePacketCount = 0;

        //一段时延后从设备确认的位置重发。
        this.isLoseChecking = true;

        // The resend runs 1000 ms later through delayRestartTimeoutHandler, which rechecks the
        // flag and the phase first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRestartTimeoutHandler();
            }
        },1000);

    }
    /**
     * A device abort always fails the task with REMOTE_USER_ABORT, carrying the device result in
     * the message.
     */
    private void onRemoteAbortResponse(SFOtaResponsePacket packet){
        SFLog.i(TAG,"onRemoteAbortResponse,result=%d",packet.getResult());

        this.completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT,"Device abort:"+packet.getResult()));
    }



    /**
     * Runs at most once per loss check because it clears the flag. It resends the slice at
     * completeSliceCount only if the task is still in the data phase.
     */
    private void delayRestartTimeoutHandler(){

        SFLog.i(TAG,"delayRestartTimeoutHandler");
        if(this.isLoseChecking==false){
            SFLog.w(TAG,"⚠️不在loseChecking状态，忽略针对LoseCheck的重发");
            return;
        }
        this.isLoseChecking=false;

        if(this.resStatus==SFOtaNandResFileTaskStatus.FILE_DATA){
            SFLog.i(TAG,"重发文件数据...");
            stepSendFilePacketData(currentFileIndex ,completeSliceCount);
        }else{
            SFLog.w(TAG,"status is not SFOtaNandImageFileTaskStatus.FILE_DATA,ignore.");
        }

    }


    /**
     * Progress and completion go through the inherited callback, not dataCallback.
     */
    private void notifyProgress(long completeBytes,long totalBytes){
        if(this.callback!=null){
            this.callback.bleTaskOnProcess(this,completeBytes,totalBytes);
        }
    }

    /**
     * Cancels a queued file start so no start request follows a failure, then reports the failure.
     */
    private void completeWithError(SFError error){
        if(this.handler!=null){
            this.handler.removeCallbacks(fileStartRunnable);
        }
        if(this.callback!=null){
            this.callback.bleTaskOnTaskCompete(this,false,error);
        }
    }

    /**
     * Marks DONE and stops the timer, then reports success.
     */
    private void completeSuccess(){
        this.setResStatus(SFOtaNandResFileTaskStatus.DONE);
        this.stopTimer();
        if(this.callback!=null){
            this.callback.bleTaskOnTaskCompete(this,true,null);
        }
    }

    /**
     * Once clear sets dataCallback to null, sending becomes a no-op.
     */
    private void sendData(byte[] data){
        if(this.dataCallback!=null){
            this.dataCallback.sendFileTask(this,data);
        }
    }


}
