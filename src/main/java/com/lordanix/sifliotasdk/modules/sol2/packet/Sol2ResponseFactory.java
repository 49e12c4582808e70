/*
 * Decodes raw watch notifications for the sol2 transfer into typed response packets. parseData
 * reads the type from the first two bytes and strips the four-byte header. A switch then pulls
 * each field from the body at fixed offsets through the u8, u16 and u32 helpers. Each outcome is
 * wrapped in an SFOtaResponseResult: success carries the packet and no error, failure carries no
 * packet and an SFError built by fail. The class keeps no state between calls.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.SFWatchfaceVideoDataErrorResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuCancelResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuCtrlFileStartResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileEndResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitCompletedResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileInitResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFilePacketResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileStartResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuFileTotalEndResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuLoseCheckFinishResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuLoseCheckReqResponse;
import com.lordanix.sifliotasdk.modules.sol2.packet.response.Sol2DfuVersionResponse;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3DfuFileType;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

/**
 * Turns one message from the watch into its response packet. Layout: 2 byte type, 2 byte body
 * length, then the body, which starts with the 2 byte result code; see each response class for
 * the rest. Missing trailing fields read as 0. Failures come back as code 110.
 */
public class Sol2ResponseFactory {
    private static final String TAG = "Sol2ResponseFactory";

    /**
     * Short or unknown input is reported through the result's success flag rather than by a thrown
     * exception, so callers check that flag before reading the packet.
     */
    public static SFOtaResponseResult parseData(byte[] data) {
        // Six bytes is the smallest message with a header and a result code (2 type + 2 length + 2
        // code); a null array takes the same failure path.
        if (data == null || data.length < 6) {
            return fail("sol2 response less than 6 bytes");
        }
        int type = (int) ByteUtil.parseBytesToInt16(ByteUtil.copyFrom(data, 0, 2));
        // The length field at bytes 2 and 3 is not read; the body is everything after the header,
        // so a 10-byte message gives a 6-byte body.
        byte[] body = ByteUtil.copyFrom(data, 4, data.length - 4);
        // Every type's body starts with the result code, so it is read once before the switch.
        int code = u16(body, 0);
        SFOtaResponsePacket packet;
        switch (type) {
            case 0x29:
                packet = new Sol2DfuVersionResponse(code, u16(body, 2), u8(body, 5) != 0);
                break;
            case 0x2C:
                // Offsets follow the field widths in order: code 0, otaVersion 2, resumeState 4,
                // resumeFileCount 5, fsBlock 9, resSliceLength 13, resRspFrequency 15,
                // binSliceLength 16, binRspFrequency 18, needReboot 19, so a full body is 20
                // bytes.
                packet = new Sol2DfuFileInitResponse(code, u16(body, 2), u8(body, 4), (int) u32(body, 5), (int) u32(body, 9),
                        u16(body, 13), u8(body, 15), u16(body, 16), u8(body, 18), u8(body, 19) != 0);
                break;
            case 0x2E:
                packet = new Sol2DfuFileInitCompletedResponse(code, u32(body, 2));
                break;
            case 0x30:
                // 0x30 answers both kinds of file start; the fileType byte at body offset 2
                // chooses the control-file layout, which carries the resume point, or the short
                // resource/image layout.
                if (u8(body, 2) == OtaV3DfuFileType.OTA_CTRL_FILE) {
                    packet = new Sol2DfuCtrlFileStartResponse(code, u8(body, 3) != 0, u8(body, 4), u32(body, 5), u8(body, 9));
                } else {
                    packet = new Sol2DfuFileStartResponse(code, u8(body, 2));
                }
                break;
            case 0x32:
                packet = new Sol2DfuFilePacketResponse(code, (int) u32(body, 2));
                break;
            case 0x34:
                packet = new Sol2DfuFileEndResponse(code);
                break;
            case 0x36:
                packet = new Sol2DfuFileTotalEndResponse(code);
                break;
            case 0x37:
                // Remote abort has no dedicated class, so an anonymous subclass carries only its
                // type and code.
                packet = new SFOtaResponsePacket(0x37, code) {
                };
                break;
            case 0x39:
                packet = new Sol2DfuCancelResponse(code);
                break;
            case 0x23:
                packet = new Sol2DfuLoseCheckReqResponse(code, u8(body, 2), (int) u32(body, 3));
                break;
            case 0x3A:
                packet = new Sol2DfuLoseCheckFinishResponse(code);
                break;
            case 0x3C:
                // The error type is set after construction because the constructor takes only the
                // code.
                SFWatchfaceVideoDataErrorResponse err = new SFWatchfaceVideoDataErrorResponse(code);
                err.setErrorType(u8(body, 2));
                packet = err;
                break;
            // An unrecognised type is logged and turned into a parse failure instead of a generic
            // packet.
            default:
                SFLog.e(TAG, "unknown sol2 response type=%d", type);
                return fail("unknown sol2 response command type=" + type);
        }
        return new SFOtaResponseResult(true, packet, null);
    }

    /**
     * Reads one byte at off as an int; u16 and u32 below do the same for two and four bytes, all
     * through ByteUtil.
     */
    private static int u8(byte[] b, int off) {
        return (int) ByteUtil.parseBytesToInt8(ByteUtil.copyFrom(b, off, 1));
    }

    private static int u16(byte[] b, int off) {
        return (int) ByteUtil.parseBytesToInt16(ByteUtil.copyFrom(b, off, 2));
    }

    /**
     * Kept as long; the file init, packet and lose check cases cast it to int, while the init
     * completed and ctrl file start cases pass the long on.
     */
    private static long u32(byte[] b, int off) {
        return ByteUtil.parseBytesToInt32(ByteUtil.copyFrom(b, off, 4));
    }

    /**
     * Every failure uses FAIL_TO_PARSE_PACKET, so only the message tells the cases apart.
     */
    private static SFOtaResponseResult fail(String msg) {
        return new SFOtaResponseResult(false, null, new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, msg));
    }
}
