/*
 * Turns raw bytes from the device into an SFOtaResponseResult. The first two bytes are read as a
 * 16-bit message type, which selects one private parser. Each parser checks a minimum length,
 * reads fields at fixed offsets from byte 4 onward through ByteUtil, and wraps the model in a
 * successful result. Input that is too short, of an unknown type, or holds an invalid field gives
 * a failed result with FAIL_TO_PARSE_PACKET instead of a model. No parser reads bytes 2 and 3.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.nor.NorEndMode;
import com.lordanix.sifliotasdk.modules.norv1.packet.request.OTANorV1LosCheckRequest;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.NorV1ResumeInfos;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImageEndResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImagePacketDataResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImageResumeResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1ImageStartResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1RetransmissionResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1TransEndResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.OTANorV1imageInitResponse;
import com.lordanix.sifliotasdk.modules.norv1.packet.response.SFOTANorV1RemoteAbortResponse;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

public class OTANorV1ResponseFactory {

    private static final String TAG = "OTANorV1ResponseFactory";

    public static SFOtaResponseResult parseData(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseData");
        // At least two bytes are needed to read the type; a one-byte array fails here.
        if (result.length < 2) {
            SFOtaResponseResult parsedResult = new SFOtaResponseResult();
            parsedResult.setSuccess(false);
            SFError error = new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, "Insufficient data length");
            parsedResult.setError(error);

            return parsedResult;
        }

        // The type comes from bytes 0–1, in whatever byte order ByteUtil uses.
        byte[] intBytes = ByteUtil.copyFrom(result, 0x00, 0x02);
        int valueType = (int) ByteUtil.parseBytesToInt16(intBytes);
        switch (valueType) {
            // v1相关命令
            case NorV1MessageType.RESUME_RESPONSE:
                return parseImageResumeResponse(result);
            case NorV1MessageType.INIT_RESPONSE:
                return parseImageInitResponse(result);
            case NorV1MessageType.IMAGE_SEND_START_RESPONSE:
                return parseImageSendStartResponse(result);
            case NorV1MessageType.IMAGE_SEND_PACKET_RESPONSE:
                return parseImageDataResponse(result);
            case NorV1MessageType.RETRANSMIT_RESPONSE:
                return parseRetransmissionResponse(result);
            case NorV1MessageType.IMAGE_SEND_END_RESPONSE:
                return parseImageEndResponse(result);
            case NorV1MessageType.TRANSMISSION_END_RESPONSE:
                return parseTransEndResponse(result);
            // This is a request that the device starts, not a response. It becomes an
            // OTANorV1LosCheckRequest model.
            case NorV1MessageType.LINK_LOSE_CHECK_REQUEST:
                return parseLoseCheckRequest(result);
            case NorV1MessageType.ABORT:
                return parseAbortRsp(result);
            default:
                break;
        }
        // Reached for any type not listed above, such as INIT_COMPLETED or a request code. The
        // error text carries the type number.
        SFOtaResponseResult parsedResult = new SFOtaResponseResult();
        parsedResult.setSuccess(false);
        SFError error = new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, "unkown nor v2 respnose command type=" + valueType);
        parsedResult.setError(error);
        return parsedResult;
    }

    //解析图初始化响应
    private static SFOtaResponseResult parseImageInitResponse(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseImageInitResponse");

        // Layout: image ID at bytes 4–5 and the completion flag at byte 6, so at least 7 bytes are
        // needed.
        if (result.length < 7) {
            SFError error = makeError("norv1 parseImageInitResponse  less than 7 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 2;
        byte[] imageIdBytes = ByteUtil.copyFrom(result, start, length);
        int imageId = (int) ByteUtil.parseBytesToInt16(imageIdBytes);


        start = 6;
        length = 1;
        byte[] completedBytes = ByteUtil.copyFrom(result, start, length);
        int completed = (int) ByteUtil.parseBytesToInt8(completedBytes);
        // Only a value of exactly 1 counts as completed; a byte of 2 gives false.
        boolean completedValue = completed == 0x01;

        OTANorV1imageInitResponse model = new OTANorV1imageInitResponse(imageId, completedValue);
        return new SFOtaResponseResult(true, model, null);
    }

    private static SFOtaResponseResult parseImageResumeResponse(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseImageResumeResponse");

        // At least 12 bytes are needed: ID at 4–5, resume flag at 6, completed flag at 7, then the
        // variable part.
        if (result.length < 12) {
            SFError error = makeError("norv1 parseImageResumeResponse  less than 12 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 2;
        byte[] imageIdBytes = ByteUtil.copyFrom(result, start, length);
        int imageId = (int) ByteUtil.parseBytesToInt16(imageIdBytes);

        start = 6;
        length = 1;

        int iVal = 0;
        byte[] completedBytes = ByteUtil.copyFrom(result, start, length);
        iVal = (int) ByteUtil.parseBytesToInt8(completedBytes);

        // Unlike the init response, any non-zero byte counts as true here.
        boolean isResume = iVal == 0x00 ? false : true;
        start = 7;
        length = 1;

        byte[] isCompletedBytes = ByteUtil.copyFrom(result, start, length);
        iVal = (int) ByteUtil.parseBytesToInt8(isCompletedBytes);
        boolean isCompleted = iVal == 0x00 ? false : true;

        int fwReceived=0;
        int overPower;
        int sysStatus;
        boolean verStatus;
        // The layout is chosen by length. Exactly 12 bytes: a 16-bit received count at 8–9 and
        // over-power at 10, with sysStatus 0 and verStatus false. 14 or more bytes: a 32-bit count
        // at 8–11, over-power at 12 and sysStatus at 13, with verStatus true. For example, a
        // 16-byte message takes the second layout and its last two bytes are ignored.
        if (result.length == 12) {
            start = 8;
            length = 2;
            byte[] fwReceivedBytes = ByteUtil.copyFrom(result, start, length);
            fwReceived = (int) ByteUtil.parseBytesToInt16(fwReceivedBytes);

            start = 10;
            length = 1;
            byte[] overPowerBytes = ByteUtil.copyFrom(result, start, length);
            overPower = (int) ByteUtil.parseBytesToInt8(overPowerBytes);

            sysStatus=0;
            verStatus=false;
        } else if (result.length >= 14) {
            start = 8;
            length = 4;
            byte[] fwReceivedBytes = ByteUtil.copyFrom(result, start, length);
            fwReceived = (int) ByteUtil.parseBytesToInt32(fwReceivedBytes);

            start = 12;
            length = 1;
            byte[] overPowerBytes = ByteUtil.copyFrom(result, start, length);
            overPower = (int) ByteUtil.parseBytesToInt8(overPowerBytes);

            start = 13;
            length = 1;
            byte[] sysStatusBytes = ByteUtil.copyFrom(result, start, length);
            sysStatus = (int) ByteUtil.parseBytesToInt8(sysStatusBytes);

            verStatus = true;

        } else {
            // Only a length of exactly 13 reaches here, since shorter input was already rejected
            // above.
            SFLog.e("OTANorV1ResponseFactory", "❌Invalid Message Payload Length:%d", result.length);
            //非法数据结果.失败
            SFError error = makeError("Invalid Message Payload Length:" + result.length);
            return new SFOtaResponseResult(false, null, error);
        }


        // verStatus records which of the two layouts supplied the values, so a consumer can tell
        // whether sysStatus was read or set to 0.
        NorV1ResumeInfos nandResumeInfos = new NorV1ResumeInfos(
                isResume, isCompleted, fwReceived,
                overPower, sysStatus, verStatus);

        OTANorV1ImageResumeResponse model = new OTANorV1ImageResumeResponse(imageId, nandResumeInfos);
        return new SFOtaResponseResult(true, model, null);
    }

    private static SFOtaResponseResult parseImageSendStartResponse(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseImageSendStartResponse");

        // Six bytes give the image ID; the end mode byte at 6 is optional.
        if (result.length < 6) {
            SFError error = makeError("norv1 parseImageSendStartResponse  less than 6 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 2;
        byte[] imageIdBytes = ByteUtil.copyFrom(result, start, length);
        int imageId = (int) ByteUtil.parseBytesToInt16(imageIdBytes);


        if (result.length >= 7) {
            start = 6;
            length = 1;
            byte[] endModeBytes = ByteUtil.copyFrom(result, start, length);
            int endMode = (int) ByteUtil.parseBytesToInt8(endModeBytes);
            // NorEndMode decides validity. An invalid value fails the whole result instead of
            // falling back to a default.
            boolean isEndMoedValid = NorEndMode.isEndModeValid(endMode);
            if (!isEndMoedValid) {
                SFLog.e("OTANorV1ResponseFactory", "❌Unknown DFUEndMode Value:%s", endMode);
                //未知的结束模式，按错误处理
                SFError error = makeError("Unknown DFUEndMode Value:" + endMode);
                return new SFOtaResponseResult(false, null, error);
            }
            OTANorV1ImageStartResponse model = new OTANorV1ImageStartResponse(imageId, endMode);
            return new SFOtaResponseResult(true, model, null);
        } else {
            SFLog.w("OTANorV1ResponseFactory", "⚠️Old Image Start Response, Set DFUEndMode With 'noSend'");
            //old response without end mode, use end mode 0.
            OTANorV1ImageStartResponse model = new OTANorV1ImageStartResponse(imageId, 0);
            return new SFOtaResponseResult(true, model, null);
        }
    }

    private static SFOtaResponseResult parseImageDataResponse(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseImageDataResponse");

        // Only the image ID is read; any bytes after byte 5 are ignored.
        if (result.length < 6) {
            SFError error = makeError("norv1 parseImageDataResponse  less than 6 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 2;
        byte[] imageIdBytes = ByteUtil.copyFrom(result, start, length);
        int imageId = (int) ByteUtil.parseBytesToInt16(imageIdBytes);

        OTANorV1ImagePacketDataResponse model = new OTANorV1ImagePacketDataResponse(imageId);
        return new SFOtaResponseResult(true, model, null);
    }

    private static SFOtaResponseResult parseImageEndResponse(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseImageEndResponse");

        if (result.length < 6) {
            SFError error = makeError("norv1 parseImageEndResponse  less than 6 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 2;
        byte[] imageIdBytes = ByteUtil.copyFrom(result, start, length);
        int imageId = (int) ByteUtil.parseBytesToInt16(imageIdBytes);
        OTANorV1ImageEndResponse model = new OTANorV1ImageEndResponse(imageId);
        return new SFOtaResponseResult(true, model, null);
    }

    private static SFOtaResponseResult parseRetransmissionResponse(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseRetransmissionResponse");

        // Layout: image ID at 4–5, retransmit count at 6–7, 32-bit start byte offset at 8–11.
        if (result.length < 12) {
            SFError error = makeError("norv1 parseRetransmissionResponse  less than 12 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 2;
        byte[] imageIdBytes = ByteUtil.copyFrom(result, start, length);
        int imageId = (int) ByteUtil.parseBytesToInt16(imageIdBytes);

        start = 6;
        length = 2;
        byte[] retransCountBytes = ByteUtil.copyFrom(result, start, length);
        int retransCount = (int) ByteUtil.parseBytesToInt16(retransCountBytes);

        start = 8;
        length = 4;
        byte[] startByteBytes = ByteUtil.copyFrom(result, start, length);
        long startByte = ByteUtil.parseBytesToInt32(startByteBytes);

        // The start offset is narrowed to int when the model is built.
        OTANorV1RetransmissionResponse model = new OTANorV1RetransmissionResponse(imageId, retransCount, (int) startByte);
        return new SFOtaResponseResult(true, model, null);
    }

    private static SFOtaResponseResult parseTransEndResponse(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseTransEndResponse");
        // Only the next-control byte at offset 4 is read.
        if (result.length < 5) {
            SFError error = makeError("norv1 parseTransEndResponse  less than 5 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 1;
        byte[] nextCtrlBytes = ByteUtil.copyFrom(result, start, length);
        int nextCtrl = (int) ByteUtil.parseBytesToInt8(nextCtrlBytes);


        OTANorV1TransEndResponse model = new OTANorV1TransEndResponse(nextCtrl);
        return new SFOtaResponseResult(true, model, null);
    }

    private static SFOtaResponseResult parseLoseCheckRequest(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseLoseCheckRequest");
        // Uses the same field layout as the retransmission response: ID, count, then a 32-bit
        // start offset.
        if (result.length < 12) {
            SFError error = makeError("parseLoseCheckRequest result less than 12 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int start = 4;
        int length = 2;
        byte[] imageIdBytes = ByteUtil.copyFrom(result, start, length);
        int imageId = (int) ByteUtil.parseBytesToInt16(imageIdBytes);

        start = 6;
        length = 2;
        byte[] retransCountBytes = ByteUtil.copyFrom(result, start, length);
        int retransCount = (int) ByteUtil.parseBytesToInt16(retransCountBytes);

        start = 8;
        length = 4;
        byte[] startByteBytes = ByteUtil.copyFrom(result, start, length);
        long startByte = ByteUtil.parseBytesToInt32(startByteBytes);

        OTANorV1LosCheckRequest model = new OTANorV1LosCheckRequest(imageId, retransCount, (int) startByte);
        return new SFOtaResponseResult(true, model, null);
    }

    private static SFOtaResponseResult parseAbortRsp(byte[] result) {
        SFLog.i("OTANorV1ResponseFactory", "parseAbortRsp");
        // Four bytes are enough for an abort. The error code at 4–5 is read only when 6 or more
        // bytes exist; with 4 or 5 bytes, errcode stays 0.
        if (result.length < 4) {
            SFError error = makeError("parseAbortRsp result less than 4 bytes");
            return new SFOtaResponseResult(false, null, error);
        }

        int errcode = 0;
        if (result.length >= 6) {


            int start = 4;
            int length = 2;
            byte[] errCodeBytes = ByteUtil.copyFrom(result, start, length);
            errcode = (int) ByteUtil.parseBytesToInt16(errCodeBytes);
        }

        SFOTANorV1RemoteAbortResponse model = new SFOTANorV1RemoteAbortResponse(errcode);
        return new SFOtaResponseResult(true, model, null);
    }

    /**
     * Every parse failure uses the same error code; only the description tells the cases apart.
     */
    private static SFError makeError(String description) {
        return new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, description);
    }
}
