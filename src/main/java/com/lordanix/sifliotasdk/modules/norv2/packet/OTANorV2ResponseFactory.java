/*
 * Decodes one raw NOR V2 message into a typed response wrapped in SFOtaResponseResult. It checks
 * the minimum size, reads the type and result, then switches on the type to read the extra fields
 * each answer carries. Short input and unknown types both give a failed result with the parse
 * error code and no packet, so callers check the success flag before using the packet.
 */
package com.lordanix.sifliotasdk.modules.norv2.packet;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.NorV2ResumeInfos;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2ImageEndResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2ImageInitExtResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2ImagePacketDataResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2LosCheckRequest;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2TaskImageStartResponse;
import com.lordanix.sifliotasdk.modules.norv2.packet.response.OTANorV2TransEndResponse;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

/**
 * Turns a NOR V2 message into its response: bytes 0-1 type, 2-3 body length, then a 2 byte result
 * and the fields of each response class. Missing trailing fields read as 0; failures are code 110.
 */
public class OTANorV2ResponseFactory {

    public static SFOtaResponseResult parseData(byte[] data) {
        // Six bytes is the smallest message that holds the type, length and result. The length
        // field at offset 2 is never read or checked against the array size.
        if (data == null || data.length < 6) {
            return new SFOtaResponseResult(false, null, new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, "nor v2 response less than 6 bytes"));
        }
        int type = u16(data, 0);
        int result = u16(data, 4);
        SFOtaResponsePacket packet;
        switch (type) {
            case 0x21:
                NorV2ResumeInfos infos = null;
                // Byte 7 flags whether resume information follows. Only then are bytes 8-15 read:
                // restart flag, image ID, 4 byte completed count, response frequency and review
                // flag.
                if (u8(data, 7) != 0) {
                    infos = new NorV2ResumeInfos(u8(data, 8) != 0, u8(data, 9), (int) u32(data, 10), u8(data, 14), u8(data, 15) != 0);
                }
                packet = new OTANorV2ImageInitExtResponse(result, u8(data, 6) != 0, infos);
                break;
            case 0x07:
                // A start answer may be 7 or 8 bytes long, and the skip flag is read only when
                // byte 7 exists. A 7 byte message gives hasSkip false and skip false.
                boolean hasSkip = data.length >= 8;
                packet = new OTANorV2TaskImageStartResponse(result, u8(data, 6), hasSkip, hasSkip && u8(data, 7) != 0);
                break;
            case 0x0B:
                packet = new OTANorV2ImagePacketDataResponse(result);
                break;
            case 0x09:
                packet = new OTANorV2ImageEndResponse(result);
                break;
            case 0x0D:
                packet = new OTANorV2TransEndResponse(result);
                break;
            case 0x23:
                // The frequency is byte 6, and the completed count is the 4 bytes from offset 7,
                // cast to int.
                packet = new OTANorV2LosCheckRequest(result, u8(data, 6), (int) u32(data, 7));
                break;
            case 0x25:
                // Abort has no class of its own, so an empty anonymous subclass only tags the
                // packet with type 0x25 and the result.
                packet = new SFOtaResponsePacket(0x25, result) {
                };
                break;
            default:
                return new SFOtaResponseResult(false, null, new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, "unkown nor v2 respnose command type=" + type));
        }
        return new SFOtaResponseResult(true, packet, null);
    }

    private static int u8(byte[] b, int off) {
        return (int) ByteUtil.parseBytesToInt8(ByteUtil.copyFrom(b, off, 1));
    }

    private static int u16(byte[] b, int off) {
        return (int) ByteUtil.parseBytesToInt16(ByteUtil.copyFrom(b, off, 2));
    }

    private static long u32(byte[] b, int off) {
        return ByteUtil.parseBytesToInt32(ByteUtil.copyFrom(b, off, 4));
    }
}
