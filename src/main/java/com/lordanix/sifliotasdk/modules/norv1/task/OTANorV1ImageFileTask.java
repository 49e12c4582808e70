/*
 * Drives one NorV1 over-the-air firmware upload as a state machine: an init or resume exchange,
 * then for each image file a start request, its slices and an end request, and finally a
 * transmission end. Outgoing bytes go through the IOTANorTaskCallback passed in, while device
 * packets come back through handleRspPacket, which checks each one against the last tracked
 * request and dispatches it to one step method per command type. Slice sending is paced two ways:
 * by a packet-data response from the device, or by onBleWriteDone from the transport for packets
 * that need no reply, with the response frequency in pushInfo deciding which. The shared counters
 * currentFileIndex, completeSliceCount and continueSendNoResponsePacketCount carry the position
 * across these callbacks, and the resume and lose-check paths rewrite them so sending continues
 * from a slice the device names. Progress and the final result are reported through the callback
 * inherited from SFTaskBase.
 */
package com.lordanix.sifliotasdk.modules.norv1.task;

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
import com.lordanix.sifliotasdk.modules.norv1.NorV1TriggerMode;
import com.lordanix.sifliotasdk.modules.norv1.model.INorV1PushInfo;
import com.lordanix.sifliotasdk.modules.norv1.packet.NorV1MessageUtils;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1EndIndRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1ImageEndRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1ImageInitCompleteRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1ImagePacketDataRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1ImageResumeCompleteRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1ImageResumeRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1ImageStartRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1LosCheckRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1LoseCheckResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1TransEndRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1imageInitRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.NorV1ResumeInfos;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImageEndResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImagePacketDataResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImageResumeResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImageStartResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1TransEndResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1imageInitResponse;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NorV1 OTA子任务。
 * 正常流程
 *  1. Image Init Request (或 Image Resume Request)
 *  2. Image Init Response, 需要时等待设备重启
 *  3. Image Start Request
 *  4. Image Start Response (如果单个指令错误，直接返回错误)
 *  5. ImageFileData Packet Data with Response or Without Response
 *  6. ImageFileData Packet Data Response
 *  7. ImageEndRequest
 *  8. ImageEndResponse
 *     if has more image, go step 3
 *  9. TransmissionEndRequest 所有文件都传输完毕
 *  10.TransmissionEndResponse
 *     if endMode is confirm, then send endIndRequest
 *
 *  异常指令
 *  Remote_abort
 *  lose_checking  exception cause data loss, sender will resend data packet from specified index.
 */
public class OTANorV1ImageFileTask extends SFTaskBase implements IOTANorImageTask {

    private final static String TAG="OTANorV1ImageFileTask";
    /**
     * Value given to setCountDown before the init, slice, image end and transmission end sends; it
     * is set again at each of those steps.
     */
    private final static int NORMAL_TIME_OUT=60;
    /**
     * Countdown value used only for the image start request step.
     */
    private final static int IMAGE_START_TIME_OUT =180;

    /**
     * Transport side: sendData and the reboot-wait notice go here, while progress and completion
     * go to the inherited callback field.
     */
    private  IOTANorTaskCallback dataCallback;
    /**
     * Runs the delayed steps with postDelayed: the start request 100 ms after a non-reboot init
     * complete, the success report 50 ms after transmission end, and the resend 1000 ms after a
     * lose check.
     */
    private Handler handler;
    /**
     * Supplies files, trigger mode, control data, response frequency and completed-byte totals;
     * clear sets it to null, and handleRspPacket and the delayed start request treat null as a
     * cleared task.
     */
    private INorV1PushInfo pushInfo;
    /**
     * Index into pushInfo's file list of the image being sent; it moves forward only in
     * stepImageEndResponse, or is set directly by a resume response.
     */
    private int currentFileIndex;
    /**
     * Zero-based index of the next slice of the current file, which also equals the number of
     * slices already handled; the device sees this value plus one as the packet number.
     */
    private int completeSliceCount;
    /**
     * Position within the current response batch, from 0 to frequency-1; the slice sent when it
     * equals frequency-1 waits for a device response, the others are chained on write completion.
     */
    private int continueSendNoResponsePacketCount;
    /**
     * Request whose command type incoming packets are matched against; set by the init, resume,
     * start, slice, image end and transmission end sends, but not by the init-complete, EndInd or
     * lose-check reply packets, so those leave the previous request as the match target.
     */
    private SFOtaRequestPacket lastRequestPacket;
    /**
     * True between a lose-check request and its delayed resend; while set, neither
     * stepImagePacketData nor onBleWriteDone sends slices.
     */
    private boolean isLoseChecking;
    private NorV1ResumeInfos resumeInfoCacheForImageReview;
    // 0:NONE 1:INIT 2:REBOOT 3:REMOTE_IMAGE_START 4:DFU_IMAGE 5:IMAGE_END 6:TRANSMISSION_END 7:COMPLETE
    private int imageStatus;
    /**
     * End mode from the image start response, read by stepTransmissionEnd and
     * stepImageTransmissionEndResponse; each file's start response overwrites it, so the last
     * file's value is the one used.
     */
    private int endMode;


    /**
     * Starts at file 0, slice 0, status 0; isLoseChecking and endMode keep the Java defaults false
     * and 0 until protocol steps set them.
     */
    public OTANorV1ImageFileTask(INorV1PushInfo pushInfo, IOTANorTaskCallback dataCallback, Handler handler){
        this.pushInfo =pushInfo;
        this.dataCallback =dataCallback;
        this.handler=handler;
        this.currentFileIndex =0;
        this.completeSliceCount =0;
        this.continueSendNoResponsePacketCount =0;
        this.setImageStatus(0);
    }

    private void setImageStatus(int imageStatus){
        this.imageStatus=imageStatus;
        SFLog.i(TAG,"imageStatus changed=%d",imageStatus);
    }

    /**
     * 开始初始化流程
     */
    @Override
    public void stepImageInitRequest(){
        // Entry point: status 1, starts the task timer and arms the normal countdown before
        // sending. NORMAL and FORCE both send an init request and differ only in the reboot flag,
        // which is true for FORCE; RESUME sends a resume request with the same control data. Any
        // other trigger mode sends nothing here, although the timer has already been started.
        SFLog.i(TAG,"stepImageInitRequest");
        setImageStatus(1);
        int triggerType= pushInfo.getTriggerMode();
        byte[] data= pushInfo.getCtrlData();
        startTimer();
        setCountDown(NORMAL_TIME_OUT);
        switch(triggerType){
            //传统OTA
            case NorV1TriggerMode.NORMAL:
            case NorV1TriggerMode.FORCE:
            {
                boolean reboot = triggerType == NorV1TriggerMode.FORCE;
                OTANorV1imageInitRequest packet=new OTANorV1imageInitRequest(data,reboot);
                lastRequestPacket =packet;
                sendData(packet.mashal());
            }
                break;
            // 续传
            case NorV1TriggerMode.RESUME:
            {
                OTANorV1ImageResumeRequest packet=new OTANorV1ImageResumeRequest(data);
                lastRequestPacket =packet;
                sendData(packet.mashal());
            }
                break;
        }

    }

    /**
     * Announces the file at currentFileIndex: status 3, then a start request with its byte length
     * cast to int, slice count, current response frequency and image ID. After a reboot-flagged
     * init complete nothing in this class calls it, so the flow continues only when it is called
     * from outside.
     */
    @Override
    public void stepImageStartRequest(){
        SFLog.i(TAG,"stepImageStartRequest");
        setImageStatus(3);
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        int fileLength = (int)imageFile.getTotalBytes();
        int fileSliceCount = imageFile.getSliceCount();
        int rspFrequency = pushInfo.getRspImageFrequency();
        int imageID = imageFile.getImageID();
        SFLog.i(TAG,"ImageStartRequest: fileIndex=%d,imageID=%d,fileLength=%d,sliceCount=%d,rspFreq=%d",currentFileIndex,imageID,fileLength,fileSliceCount,rspFrequency);
        // Uses the longer countdown for this step only; the slice sends that follow switch back to
        // the normal value.
        setCountDown(IMAGE_START_TIME_OUT);
        OTANorV1ImageStartRequest packet = new OTANorV1ImageStartRequest(fileLength,fileSliceCount,rspFrequency,imageID);
        lastRequestPacket =packet;
        sendData(packet.mashal());
    }

    /**
     * Single entry for every packet from the device. A cleared task ignores it; otherwise
     * NorV1MessageUtils checks the packet's command type against the last tracked request, or
     * against -1 when none was sent, and a mismatch ends the task with an error before any
     * dispatch. Lose check (35) and remote abort (37) go through the same check, so they are
     * handled only when that utility accepts them for the current request.
     */
    @Override
    public void handleRspPacket(SFOtaResponsePacket rsp) {
        SFLog.i(TAG,"handleRspPacket rsp command type =%d",rsp.getCommandType());
        if(this.pushInfo ==null){
            SFLog.w(TAG,"task has been clear,ignore.");
            return;
        }
        int rspType = rsp.getCommandType();
        int requestType =-1;
        if(lastRequestPacket !=null){
            requestType = lastRequestPacket.getCommandType();
        }
        boolean isMatch = NorV1MessageUtils.isRspMessageMatch(rspType,requestType);
        if(!isMatch){
            String errmsg=String.format("response cmd & request cmd are not match. req=%d,rsp=%d",requestType,rspType);
            SFLog.e(TAG,errmsg);
            this.completeWithError(new SFError(SFOTAErrorCode.NOR_V1_RSP_COMMAND_NOT_MATCH,errmsg));
            return;
        }

        // Command types map to step handlers: 1 init, 4 resume, 7 start, 11 slice data, 9 image
        // end, 13 transmission end; any type not listed ends the task with a debug error.
        if(rsp.getCommandType() == 1){
            this.stepImageInitResponse(rsp);
        }
        else if(rsp.getCommandType() == 4){
            this.stepImageResumeResponse(rsp);
        }
        else if(rsp.getCommandType() == 7){
            this.stepImageStartResponse(rsp);
        }
        else if(rsp.getCommandType() == 11){
            this.stepImagePacketDataResponse(rsp);
        }
        else if(rsp.getCommandType() == 9){
            this.stepImageEndResponse(rsp);
        }
        else if(rsp.getCommandType() == 13){
            this.stepImageTransmissionEndResponse(rsp);
        }
        else if(rsp.getCommandType() == 35){
            this.onLoseCheck(rsp);
        }
        else if(rsp.getCommandType() == 37){
            this.onRemoteAbortResponse(rsp);
        }
        else{
            SFLog.e(TAG,"received unknown response packet type=%d",rsp.getCommandType());
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"received unknown response packet type="+rsp.getCommandType()));
        }
    }

    /**
     * Transport signal that a write finished. It drives the no-response slice path only while
     * slices are being sent (status 4) and no lose check is pending; writes finishing in any other
     * status, such as a start request, do nothing here.
     */
    @Override
    public void onBleWriteDone(){
        SFLog.i(TAG,"onBleWriteDone");
        if(imageStatus == 4 && !isLoseChecking){
            stepImagePacketDataNoResponse();
        }
    }

    /**
     * Resets position and status and drops pushInfo; with pushInfo null, later packets and a
     * pending delayed start request do nothing, and a pending lose-check resend finds status 0 and
     * is ignored. Callbacks, handler and endMode are left as they are.
     */
    @Override
    public void clear(){
        this.setImageStatus(0);
        this.pushInfo =null;
        this.currentFileIndex =0;
        this.completeSliceCount =0;
        this.lastRequestPacket =null;
        this.continueSendNoResponsePacketCount =0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // STEP
    private void stepImageInitResponse(SFOtaResponsePacket rsp){
        // Rejects any packet not exactly of the init response class, then treats a non-zero result
        // as a device error code. On 0 the device's reboot flag decides whether init complete is
        // followed by a reboot wait or by the start request.
        SFLog.i(TAG,"stepImageInitResponse");
        if(rsp.getClass()!= OTANorV1imageInitResponse.class){
            SFLog.e(TAG,"packet is not OTANorV1imageInitResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV1imageInitResponse"));
            return;
        }
        OTANorV1imageInitResponse initRsp = (OTANorV1imageInitResponse)rsp;
        int deviceCode = initRsp.getResult();
        if(deviceCode != 0){
            SFLog.e(TAG,"receive device code:%d",initRsp.getResult());
            completeWithError(SFError.makeDevError(initRsp.getResult()));
            return;
        }
        boolean needReboot = initRsp.isReboot();
        // The 1 passed here goes into the init-complete packet as its status value.
        this.stepImageInitComplete(needReboot,1);
    }

    private void stepImageResumeResponse(SFOtaResponsePacket rsp){
        // Same class and result checks as the init response. When resume infos are present they
        // place the task mid-upload: the image ID must be a valid NorImageID and present in
        // pushInfo's list, and unless the device asks to restart the file, its completed count may
        // not exceed the file's slice count. When infos are absent, the position is left as it was
        // and no reboot is requested.
        SFLog.i(TAG,"stepImageResumeResponse");
        if(rsp.getClass()!= OTANorV1ImageResumeResponse.class){
            SFLog.e(TAG,"packet is not OTANorV1ImageResumeResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV1ImageResumeResponse"));
            return;
        }
        OTANorV1ImageResumeResponse initRsp = (OTANorV1ImageResumeResponse) rsp;
        int deviceCode = initRsp.getResult();
        if(deviceCode!=0){
            SFLog.e(TAG,"receive device code:%d",initRsp.getResult());
            completeWithError(SFError.makeDevError(initRsp.getResult()));
            return;
        }
        boolean needReboot=false;
        NorV1ResumeInfos resumeInfos = initRsp.getResumeInfos();
        if(resumeInfos!=null){
            boolean resumeRestart=resumeInfos.isResumeRestart();
            int imageIDValue = resumeInfos.getImageIDValue();
            // Stays 0 when the device sends no response count, which makes every slice a
            // no-response packet, as traced in stepImagePacketData.
            int responseFreq =0;
            if(resumeInfos.isHasNumOfRsp()){
                responseFreq = resumeInfos.getNumOfRsp();
            }
            needReboot = resumeInfos.isNeedReboot();

            // 检测resume数据是否合法
            if(NorImageID.isImageIDValid(imageIDValue)==false){
                String errmsg=String.format("unknown imageID =%d from resume info",imageIDValue);
                SFLog.e(TAG,errmsg);
                this.completeWithError(new SFError(SFOTAErrorCode.NOR_V1_RSP_RESUME_IMAGE_ID_INVALID,errmsg));
                return;
            }
            int fileIndex = pushInfo.getImageFileIndexByID(imageIDValue);
            if(fileIndex<0){
                SFLog.e(TAG,"❌NorV1 Image列表中没有找到对应的ImageID=%d",imageIDValue);
                completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_ID_NOT_FOUND,"NorV1 Image列表中没有找到对应的ImageID="+imageIDValue));
                return;
            }
            // 检测文件指针是否合法
            int completedCount=0;
            // A restart keeps completedCount at 0, so the file is resent from its first slice; a
            // completed count equal to the slice count is accepted and leads straight to the image
            // end request once the start response arrives.
            if(resumeRestart==false){
                completedCount = resumeInfos.getCompletedCount();
                OTAImageFile file = this.pushInfo.getImageFileAtIndex(fileIndex);
                if(file.getSliceCount()<completedCount){
                    SFLog.e(TAG,"❌completedCount(%d) Over fileSliceCount(%d),fileIndex=%d,fileImageID=%d,fileSize=%dL",
                            completedCount,
                            file.getSliceCount(),
                            fileIndex,
                            file.getImageID(),
                            file.getTotalBytes());
                    completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_DEVICE_COMPLETE_COUNT_INVALID,"Invalid Completed Count From Device"));
                    return;
                }
            }
            // A negative frequency skips applying any resume position, yet the flow still goes on
            // to init complete with the device's reboot flag.
            if(responseFreq<0){
                SFLog.e(TAG,"❌Invalid Response Frequency Value From Device: freq=%d.SDK will continue without try resume.",responseFreq);
            }else{
                // 根据resume信息来处理补包
                this.currentFileIndex =fileIndex;
                // 当前文件之前的文件都标记为已完成
                 this.pushInfo.completeToFileIndex(fileIndex-1);
                 // Earlier files are marked complete first, with index -1 when resuming the first
                 // file, and the device's frequency replaces the configured one for all later
                 // slices.
                 this.pushInfo.setRspImageFrequency(responseFreq);
                this.completeSliceCount =completedCount;
                // The batch position is rebuilt from the completed count so response points stay
                // aligned to packet numbers: with 25 completed and frequency 10 it becomes 5,
                // slices 25 to 28 are chained on write completion, and slice 29, sent as packet
                // 30, waits for a response.
                if(responseFreq>0){
                    this.continueSendNoResponsePacketCount = this.completeSliceCount % responseFreq;
                }
                else{
                    this.continueSendNoResponsePacketCount=0;
                }
                SFLog.i(TAG,"▶️即将使用的resume条件: fileIndex=%d,completedCount=%d,ResponseFrequency=%d",
                        this.currentFileIndex, this.completeSliceCount, this.pushInfo.getRspImageFrequency());
            }
        }

        // Reports pushInfo's completed-byte total against its overall total before any slice is
        // sent, so a resumed upload shows its starting progress.
        long lastCompletedBytes = pushInfo.getImageCompletedBytes();
        long totalBytes = pushInfo.getImageTotalBytes();
        notifyProgress(lastCompletedBytes,totalBytes);

        this.stepImageInitComplete(needReboot,1);
    }

    /**
     * Confirms init or resume with the matching complete packet. With reboot, the data callback is
     * told to wait, status becomes 2 and nothing further is scheduled. Without reboot, the start
     * request follows 100 ms later on the handler and is skipped if clear ran in between. An
     * unknown trigger mode ends the task with an error before anything is sent.
     */
    private void stepImageInitComplete(boolean reboot,int status){
        int triggerType= pushInfo.getTriggerMode();
        SFLog.i(TAG,"stepImageInitComplete triggerMode=%d,flag=%d,reboot=%b",triggerType,status,reboot);
        SFOtaRequestPacket packet = null;
        switch(triggerType){
            case NorV1TriggerMode.FORCE:
            case NorV1TriggerMode.NORMAL:
                packet = new OTANorV1ImageInitCompleteRequest(status);
                break;
            case NorV1TriggerMode.RESUME:
                packet = new OTANorV1ImageResumeCompleteRequest(status);
                break;
            default:
                SFLog.e(TAG,"❌未知的triggerMode=%d",triggerType);
                this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"未知的triggerMode="+triggerType));
                return;
        }

        if(reboot){
            // 等待设备重启
            if(this.dataCallback!=null){
                // The wait notice is given before the complete packet is sent.
                this.dataCallback.waitingDeviceReboot();
            }
            this.setImageStatus(2);
            SFLog.i(TAG,"willReboot");
            sendData(packet.mashal());
        }
        else{
            sendData(packet.mashal());
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(pushInfo != null){
                        stepImageStartRequest();
                    }
                }
            }, 100);
        }
    }

    private void stepImageStartResponse(SFOtaResponsePacket rsp){
        // After class and result checks, enters status 4 and stores the end mode, then starts
        // slices at completeSliceCount, which is 0 for a fresh file and the device's count after a
        // resume.
        SFLog.i(TAG,"stepImageStartResponse");
        if(rsp.getClass()!= OTANorV1ImageStartResponse.class){
            SFLog.e(TAG,"packet is not OTANorV1ImageStartResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV1ImageStartResponse"));
            return;
        }
        OTANorV1ImageStartResponse startRsp = (OTANorV1ImageStartResponse)rsp;
        SFLog.i(TAG,"✅响应: result=%d,endMode=%d",startRsp.getResult(),startRsp.getEndMode());
        int deviceCode = startRsp.getResult();
        if(deviceCode!=0){
            SFLog.e(TAG,"receive device code:%d",startRsp.getResult());
            completeWithError(SFError.makeDevError(startRsp.getResult()));
            return;
        }
        this.setImageStatus(4);
        this.endMode = startRsp.getEndMode();
        stepImagePacketData(this.currentFileIndex,this.completeSliceCount);
    }

    private void stepImagePacketData(int fileIndex,int sliceIndex){
        // Sends one slice. The file is taken from currentFileIndex; the fileIndex argument only
        // appears in logs. A pending lose check suppresses the send, and a slice index equal to
        // the slice count means the file is done, so the image end request goes out instead.
        SFLog.i(TAG,"stepImagePacketData fileIndex=%d,sliceIndex=%d",fileIndex,sliceIndex);
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if(imageFile == null){
            SFLog.e(TAG,"OTAImageFile is null.index=%d",currentFileIndex);
            this.completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_FILE_NOT_EXIST,"ota image file is null."));
            return;
        }
        if(isLoseChecking){
            SFLog.w(TAG,"⚠️处于LoseChecking状态，暂停发送ImagePacketData(imageId=%d,fileIndex=%d",imageFile.getImageID(),fileIndex);
            return;
        }
        int imageID = imageFile.getImageID();
        if(sliceIndex == imageFile.getSliceCount()){
            stepImageEndRequest();
            return;
        }
        try {
            byte[] sliceData = imageFile.getSliceData(sliceIndex);
            sliceIndex +=1;// 真实发送给设备的包序号是从1开始的，而在SDK内部是从0开始的。所以显示给用户的进度也是这么显示的：例如文件总片数为9，就显示 1/9.
            SFLog.i(TAG,"sending process:%d/%d",sliceIndex,imageFile.getSliceCount());
            // needRsp is only logged; the packet carries no response flag, and the same test
            // decides the next move in stepImagePacketDataNoResponse once the write finishes. With
            // frequency 0 the right side is -1, so no slice ever waits for a response and the
            // range check below is skipped.
            boolean needRsp = this.continueSendNoResponsePacketCount == this.pushInfo.getRspImageFrequency() - 1;
            if(this.pushInfo.getRspImageFrequency()>0){
                if(this.continueSendNoResponsePacketCount >= this.pushInfo.getRspImageFrequency()){
                    SFLog.e(TAG,"continueSendNoResponsePacketCount= %d OverRange responseFrequency=%d",
                            this.continueSendNoResponsePacketCount,
                            this.pushInfo.getRspImageFrequency());
                    completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"continueSendNoResponsePacketCount OverRange responseFrequency"));
                    return;
                }
            }
            SFLog.i(TAG,"ImagePacketData needRsp=%b,fileIndex=%d,imageId=%d,fileProgress=%d/%d", needRsp, fileIndex,imageID,sliceIndex, imageFile.getSliceCount());
            this.setCountDown(NORMAL_TIME_OUT);
            OTANorV1ImagePacketDataRequest packet = new OTANorV1ImagePacketDataRequest(imageID,sliceIndex,sliceData);
            lastRequestPacket =packet;
            sendData(packet.mashal());
        }catch (SFException ex){
            SFLog.e(TAG,"stepImagePacketData exception.ex=%s",ex.toString());
            this.completeWithError(new SFError(ex.getCode(),ex.getMessage()));
        }
    }

    private void stepImagePacketDataResponse(SFOtaResponsePacket rsp){
        // Handles a device reply to a slice. Progress is computed from the count before
        // incrementing, then the count moves past the acknowledged slice and the next one is sent;
        // after the last slice the file is marked complete in pushInfo and the image end request
        // follows.
        SFLog.i(TAG,"stepImagePacketDataResponse");
        if(rsp.getClass()!= OTANorV1ImagePacketDataResponse.class){
            SFLog.e(TAG,"packet is not OTANorV1ImagePacketDataResponse");
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV1ImagePacketDataResponse"));
            return;
        }
        OTANorV1ImagePacketDataResponse dataRsp = (OTANorV1ImagePacketDataResponse)rsp;
        if(dataRsp.getResult() != 0){
            SFLog.e(TAG,"receive device code:%d",dataRsp.getResult());
            completeWithError(SFError.makeDevError(dataRsp.getResult()));
            return;
        }

        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if(imageFile == null){
            SFLog.e(TAG,"NorV2 OTAImageFile is null.index=%d",currentFileIndex);
            this.completeWithError(new SFError(SFOTAErrorCode.NOR_HCPU_IMAGE_FILE_NOT_EXIST,"NorV2 ota image file is null."));
            return;
        }
        // getCompleteBytes receives the count before the increment below; the no-response path
        // uses the same order, so both paths report progress the same way.
        long completedBytes = pushInfo.getImageCompletedBytes()+imageFile.getCompleteBytes(this.completeSliceCount);
        long total = pushInfo.getImageTotalBytes();
        notifyProgress(completedBytes,total);
        this.completeSliceCount +=1;
        if(this.completeSliceCount < imageFile.getSliceCount()){
            stepImagePacketData(this.currentFileIndex, this.completeSliceCount);
        }else{
            // 文件完成
            this.completeSliceCount = imageFile.getSliceCount();
            pushInfo.completeFile(imageFile);
            stepImageEndRequest();
        }
    }

    // 没有回应的包发送，走这里同步
    private void stepImagePacketDataNoResponse(){
        // Runs after each finished write in status 4. If the slice just written closed a batch
        // (position frequency-1), the position resets to 0 and nothing is sent until the packet
        // data response arrives. Otherwise the slice counts as done without a reply: position and
        // slice count advance, progress is reported and the next slice goes out. With frequency 4,
        // slices 0, 1 and 2 are chained here, and slice 3, sent as packet 4, waits for a response.
        SFLog.i(TAG,"stepImagePacketDataNoResponse continueSend=%d,rspFrq=%d", this.continueSendNoResponsePacketCount, pushInfo.getRspImageFrequency());
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if(imageFile == null){
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"NorImageFile not found.fileIndex=%d"+currentFileIndex));
            return;
        }
        boolean needResponse = this.continueSendNoResponsePacketCount == this.pushInfo.getRspImageFrequency() - 1;
        if(needResponse){
            // 如果是需要等待回应的包间隔任务就重置。
            // 需要等待回应才继续进行。
            SFLog.i(TAG,"need response = true,wait response...");
            this.continueSendNoResponsePacketCount =0;
        }else{
            // 不需要等待回应，继续发送下一包
            this.continueSendNoResponsePacketCount +=1;
            long completedBytes = pushInfo.getImageCompletedBytes()+imageFile.getCompleteBytes(this.completeSliceCount);
            long total = pushInfo.getImageTotalBytes();
            notifyProgress(completedBytes,total);
            this.completeSliceCount +=1;
            if(this.completeSliceCount < imageFile.getSliceCount()){
                SFLog.i(TAG,"need response = false,continue send file data continueSend=%d",this.continueSendNoResponsePacketCount);
                stepImagePacketData(this.currentFileIndex, this.completeSliceCount);
            }
            else{
                // 文件发送完成
                SFLog.i(TAG,"need response = false,file send complete.wait response...");
                // No image end request is issued on this path; the slice count is clamped and the
                // task waits for the next packet from the device.
                this.completeSliceCount = imageFile.getSliceCount();
            }
        }
    }

    /**
     * Enters status 5 and tells the device which image finished and whether another follows: with
     * 3 files, index 1 sends hasMoreImage true and index 2 sends false. Reached after the last
     * acknowledged slice or when a start response finds no slices left.
     */
    private void stepImageEndRequest(){
        SFLog.i(TAG,"stepImageEndRequest");
        this.setImageStatus(5);
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if(imageFile == null){
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"NorImageFile not found.fileIndex=%d"+currentFileIndex));
            return;
        }
        setCountDown(NORMAL_TIME_OUT);
        int imageID = imageFile.getImageID();
        boolean hasMoreImage = this.currentFileIndex < pushInfo.getImageFileCount() -1;
        SFLog.i(TAG,"stepImageEndRequest fileIndex=%d,imageID=%d,fileCount=%d,hasMoreImage=%b",this.currentFileIndex, imageID, pushInfo.getImageFileCount(), hasMoreImage);
        OTANorV1ImageEndRequest packet = new OTANorV1ImageEndRequest(imageID,hasMoreImage);
        lastRequestPacket =packet;
        sendData(packet.mashal());
    }

    private void stepImageEndResponse(SFOtaResponsePacket rsp){
        // On success marks the file complete, then either moves to the next file, resetting slice
        // and batch counters to 0 before its start request, or ends the transmission after the
        // last file. A missing file at the current index is an error.
        SFLog.i(TAG,"stepImageEndResponse");
        if(rsp.getClass()!= OTANorV1ImageEndResponse.class){
            SFLog.e(TAG,"packet is not OTANorV1ImageEndResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV1ImageEndResponse"));
            return;
        }
        OTANorV1ImageEndResponse endRsp = (OTANorV1ImageEndResponse)rsp;
        if(endRsp.getResult() != 0){
            SFLog.e(TAG,"stepImageEndResponse receive device code:%d",endRsp.getResult());
            completeWithError(SFError.makeDevError(endRsp.getResult()));
            return;
        }
        OTAImageFile file = pushInfo.getImageFileAtIndex(currentFileIndex);
        if(file != null){
            pushInfo.completeFile(file);
            boolean hasMoreFile = currentFileIndex < (pushInfo.getImageFileCount() - 1);
            if(hasMoreFile){
                currentFileIndex +=1;
                this.completeSliceCount =0;
                this.continueSendNoResponsePacketCount=0;
                stepImageStartRequest();
            }else{
                stepTransmissionEnd();
            }
        }
        else{
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"stepImageEndResponse ImageFile not found.fileIndex=%d"+currentFileIndex));
        }
    }

    private void stepTransmissionEnd(){
        // Enters status 6 and sends the transmission end request. In NO_SEND mode success is
        // reported right after the packet is handed to sendData, without waiting for a reply; in
        // any other mode the task waits and the reply goes to stepImageTransmissionEndResponse.
        SFLog.i(TAG,"stepTransmissionEnd end_mode=%d",this.endMode);
        setCountDown(NORMAL_TIME_OUT);
        this.setImageStatus(6);
        // endMode 0: 不等待设备回应
        if(this.endMode == NorEndMode.NO_SEND){
            SFLog.i(TAG,"end with NorEndMode.NO_SEND");
            OTANorV1TransEndRequest packet = new OTANorV1TransEndRequest();
            lastRequestPacket =packet;
            sendData(packet.mashal());
            completeSuccess();
        }
        else{
            SFLog.i(TAG,"end with waiting...");
            setCountDown(NORMAL_TIME_OUT);
            OTANorV1TransEndRequest packet = new OTANorV1TransEndRequest();
            lastRequestPacket =packet;
            sendData(packet.mashal());

        }
    }

    private void stepImageTransmissionEndResponse(SFOtaResponsePacket rsp){
        // In SEND_CMD mode the device's result is echoed back in an EndInd packet before the
        // result is checked, so the device gets it even when it is an error code; the value must
        // fit an unsigned byte, 0 to 255. A non-zero result then ends the task with a device
        // error; zero reports success 50 ms later through the handler.
        SFLog.i(TAG,"stepImageTransmissionEndResponse");
        if(rsp.getClass()!= OTANorV1TransEndResponse.class){
            SFLog.e(TAG,"packet is not OTANorV1TransEndResponse");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV1TransEndResponse"));
            return;
        }
        OTANorV1TransEndResponse endRsp = (OTANorV1TransEndResponse)rsp;
        // endMode 2: 确认模式，向设备发送EndInd
        if(this.endMode == NorEndMode.SEND_CMD){
            SFLog.i(TAG,"ℹ️向设备发送End IND消息");
            if(endRsp.getResult() > 255 || endRsp.getResult() < 0){
                SFLog.e(TAG,"❌Result值超过UInt8范围，无法发送EndInd指令.result=%d",endRsp.getResult());
                completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"Result Value Over Flow"));
                return;
            }
            OTANorV1EndIndRequest req = new OTANorV1EndIndRequest(endRsp.getResult());
            sendData(req.mashal());
        }

        if(endRsp.getResult() != 0){
            SFLog.e(TAG,"stepImageTransmissionEndResponse receive device code:%d",endRsp.getResult());
            completeWithError(SFError.makeDevError(endRsp.getResult()));
            return;
        }
        SFLog.i(TAG,"✅✅✅NorV1 OTA成功");
        // 延迟一段时间后，才算完成回调。
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeSuccess();
            }
        }, 50);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 异常处理
    private void onLoseCheck(SFOtaResponsePacket rsp){
        // The device's lose check arrives through handleRspPacket as command 35 but as a request
        // class. It rewinds the current file to the device's completed count, takes the device's
        // response frequency, pauses sending, acknowledges with result 0 and schedules the resend
        // 1000 ms later. A completed count at or beyond the slice count is ignored and gets no
        // reply.
        SFLog.i(TAG,"onLoseCheck");
        if(rsp.getClass()!= OTANorV1LosCheckRequest.class){
            SFLog.e(TAG,"packet is not OTANorV1LosCheckRequest");
            this.completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"packet is not OTANorV1LosCheckRequest"));
            return;
        }
        OTANorV1LosCheckRequest reqPacket = (OTANorV1LosCheckRequest)rsp;
        SFLog.w(TAG,"⚠️收到LoseCheckRequest: result=%d,rspFreq=%d,completedCount=%d",
                reqPacket.getResult(),reqPacket.getRspFrequency(),reqPacket.getCompletedCount());
        OTAImageFile imageFile = pushInfo.getImageFileAtIndex(currentFileIndex);
        if(imageFile == null){
            completeWithError(new SFError(SFOTAErrorCode.DEBUG_ERROR,"Nor v1 ImageFile not found.fileIndex=%d"+currentFileIndex));
            return;
        }
        // 如果设备上传的completedCount大于等于文件切片总片数，就忽略这次LoseCheckRequest。
        int sliceCount = imageFile.getSliceCount();
        if(sliceCount <= reqPacket.getCompletedCount()){
            SFLog.w(TAG,"⚠️completedCount(%d)大于等于resFile切片总量(%d),忽略LoseCheckRequest",reqPacket.getCompletedCount(),sliceCount);
            return;
        }

        this.completeSliceCount = reqPacket.getCompletedCount();
        this.pushInfo.setRspImageFrequency(reqPacket.getRspFrequency());
        // Unlike resume, the batch position is not derived with a modulo but restarts at 0 from
        // the rewound slice: with frequency 10 and count 25, slice 34, sent as packet 35, is the
        // first to wait for a response.
        this.continueSendNoResponsePacketCount=0;
        // Set before the reply is sent, so the reply's write completion cannot chain a slice
        // through onBleWriteDone.
        isLoseChecking=true;
        // 回应指令，并调整包序号。
        OTANorV1LoseCheckResponse rspPacket = new OTANorV1LoseCheckResponse(0);
        sendData(rspPacket.mashal());
        SFLog.w(TAG,"⚠️调整包序号，1秒后重发。。。");
        // 延迟1秒后，把包发出去
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRestartTimeoutHandler();
            }
        }, 1000);
    }

    /**
     * Device-side abort: ends the task with REMOTE_USER_ABORT and the device's result in the
     * message.
     */
    private void onRemoteAbortResponse(SFOtaResponsePacket rsp){
        SFLog.i(TAG,"onRemoteAbortResponse,result=%d",rsp.getResult());
        this.completeWithError(new SFError(SFOTAErrorCode.REMOTE_USER_ABORT,"Device abort:"+rsp.getResult()));
    }

    ///////////////////////////////////////////////////////////////////////////
    // handler

    private void delayRestartTimeoutHandler(){
        // Clears the lose-check pause and resends from completeSliceCount, but only in status 4.
        // If two lose checks arrive within the delay, the first runnable to fire clears the flag
        // and resends, and the second finds the flag false and does nothing.
        SFLog.i(TAG,"delayRestartTimeoutHandler");
        if(isLoseChecking ==false){
            SFLog.w(TAG,"⚠️不在loseChecking状态，忽略针对LoseCheck的重发");
            return;
        }
        isLoseChecking=false;
        if(imageStatus == 4){
            SFLog.i(TAG,"重发文件数据...");
            stepImagePacketData(currentFileIndex, completeSliceCount);
        }else{
            SFLog.w(TAG,"status is not OTANorV1ImageFileTaskStatus.DFU_IMAGE,ignore.");
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 代理方法

    private void notifyProgress(long completeByte, long totalByte){
        // Progress goes to the inherited SFTaskBase callback, not to dataCallback; nothing is
        // reported when that callback is null.
        if(this.callback !=null){
            this.callback.bleTaskOnProcess(this,completeByte,totalByte);
        }
    }

    /**
     * Reports failure through the inherited callback; unlike completeSuccess, it does not stop the
     * timer or change imageStatus.
     */
    private void completeWithError(SFError error){
        if(this.callback !=null){
            this.callback.bleTaskOnTaskCompete(this,false,error);
        }
    }

    /**
     * Stops the timer and sets status 7 before reporting success with a null error.
     */
    private void completeSuccess(){
        SFLog.i(TAG,"completeSuccess");
        stopTimer();
        setImageStatus(7);
        if(this.callback !=null){
            SFError error=null;
            this.callback.bleTaskOnTaskCompete(this,true, error);
        }
    }

    /**
     * All outgoing bytes go to dataCallback.sendFileTask; with no data callback nothing is sent.
     */
    private void sendData(byte[] data){
        if(this.dataCallback !=null){
            this.dataCallback.sendFileTask(this,data);
        }
    }

}
