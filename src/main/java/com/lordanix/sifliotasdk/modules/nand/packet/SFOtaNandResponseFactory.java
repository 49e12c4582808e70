/*
 * Reads the type at offset 0 and the result at offset 4, then builds the packet for that type from
 * fixed byte offsets. Fields that a type does not carry are passed as 0 or null. Input shorter
 * than 6 bytes, or a type not listed, produces a failed result with no packet. A success result
 * always carries the packet it built.
 */
package com.lordanix.sifliotasdk.modules.nand.packet;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.nand.packet.response.SFOTANandLosCheckRequest;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.HcpuResumeInfos;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageEndResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageInitExtResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImagePacketDataResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageStartResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu.SFOTANandHcpuTaskImageTransEndResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFileEndResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFileInitStartRsp;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFilePacketDataResponse;
import com.lordanix.sifliotasdk.modules.nand.packet.response.res.SFOTANandResTaskFileTotalEndResponse;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;
import com.lordanix.sifliotasdk.packet.SFOtaResponseResult;

/**
 * Turns a NAND message (NandMessageType) into its response: bytes 0-1 type, 2-3 body length, then
 * the 2 byte result and the type's fields:
 * 0x16 otaVersion(2) resumeState(1) completeFileCount(4) fsBlock(4);
 * 0x1B completedCount(4) newRspFreq(1);
 * 0x21 hasResume(1) [restart(1) imageID(1) completedPackets(4) rspFrequency(1)];
 * 0x23 rspFrequency(1) completedCount(4).
 * Missing trailing fields read as 0; failures are code 110.
 */
public class SFOtaNandResponseFactory {

    public static SFOtaResponseResult parseData(byte[] data) {
        // Six bytes hold the type, the length and the result, so shorter input fails before any
        // offset is read.
        if (data == null || data.length < 6) {
            return new SFOtaResponseResult(false, null, new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, "nand response less than 6 bytes"));
        }
        int type = u16(data, 0);
        int result = u16(data, 4);
        SFOtaResponsePacket packet;
        switch (type) {
            case NandMessageType.DFU_FILE_INIT_START_RSP:
                // For 0x16, the fields at offsets 9 and 13 fill the third and fifth constructor
                // slots, and the values at 6 and 8 fill the last two. The second and fourth slots
                // are zero.
                packet = new SFOTANandResTaskFileInitStartRsp(result, 0, (int) u32(data, 9), 0, (int) u32(data, 13), u16(data, 6), u8(data, 8));
                break;
            case NandMessageType.DFU_FILE_START_RESPONSE:
            case NandMessageType.DFU_REMOTE_ABORT:
                // These two types carry only type and result, so an anonymous subclass of the base
                // packet holds them.
                packet = new SFOtaResponsePacket(type, result) {
                };
                break;
            case NandMessageType.DFU_FILE_PACKET_DATA_RESPONSE:
                // Reads the 4-byte value at offset 6 and the byte at offset 10. All other
                // constructor slots are zero.
                packet = new SFOTANandResTaskFilePacketDataResponse(result, (int) u32(data, 6), 0, u8(data, 10), 0, 0, 0);
                break;
            case NandMessageType.DFU_FILE_END_RESPONSE:
                packet = new SFOTANandResTaskFileEndResponse(result, 0, 0, 0, 0, 0, 0);
                break;
            case NandMessageType.DFU_FILE_TOTAL_END_RESPONSE:
                packet = new SFOTANandResTaskFileTotalEndResponse(result, 0, 0, 0, 0, 0, 0);
                break;
            case NandMessageType.DFU_IMAGE_INIT_RESPONSE_EXT:
                HcpuResumeInfos infos = null;
                // Byte 6 is the resume flag. Only when it is nonzero are offsets 7, 8, 9 and 13
                // read; otherwise the infos stay null.
                if (u8(data, 6) != 0) {
                    infos = new HcpuResumeInfos(u8(data, 7) != 0, u8(data, 8), (int) u32(data, 9), u8(data, 13));
                }
                packet = new SFOTANandHcpuTaskImageInitExtResponse(result, infos);
                break;
            case NandMessageType.DFU_IMAGE_START_RESPONSE:
                // The start, packet, end and transmission-end image responses carry only the
                // result.
                packet = new SFOTANandHcpuTaskImageStartResponse(result, null);
                break;
            case NandMessageType.DFU_IMAGE_PACKET_DATA_RESPONSE:
                packet = new SFOTANandHcpuTaskImagePacketDataResponse(result, null);
                break;
            case NandMessageType.DFU_IMAGE_END_RESPONSE:
                packet = new SFOTANandHcpuTaskImageEndResponse(result, null);
                break;
            case NandMessageType.DFU_IMAGE_TRANSMISSION_END_RESPONSE:
                packet = new SFOTANandHcpuTaskImageTransEndResponse(result, null);
                break;
            case NandMessageType.LINK_LOSE_CHECK_REQUEST:
                // Reads one byte at offset 6 and a 4-byte value at offset 7.
                packet = new SFOTANandLosCheckRequest(result, u8(data, 6), (int) u32(data, 7));
                break;
            default:
                return new SFOtaResponseResult(false, null, new SFError(SFOTAErrorCode.FAIL_TO_PARSE_PACKET, "unknown nand response command type=" + type));
        }
        return new SFOtaResponseResult(true, packet, null);
    }

    /**
     * u8, u16 and u32 copy 1, 2 or 4 bytes starting at off and parse them with the matching
     * ByteUtil method, which sets the byte order.
     */
    private static int u8(byte[] b, int off) {
        return (int) ByteUtil.parseBytesToInt8(ByteUtil.copyFrom(b, off, 1));
    }

    private static int u16(byte[] b, int off) {
        return (int) ByteUtil.parseBytesToInt16(ByteUtil.copyFrom(b, off, 2));
    }

    /**
     * Returns a long so a full 32-bit value fits. Callers cast it to int where they need a count.
     */
    private static long u32(byte[] b, int off) {
        return ByteUtil.parseBytesToInt32(ByteUtil.copyFrom(b, off, 4));
    }
}
