package com.lordanix.sifliotasdk.modules.nand.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND resource init (0x15): 4 byte file count, 4 byte total length, 2 byte image version. Answered by 0x16.
 */
public class SFOtaNandResFileInitRequest extends SFOtaRequestPacket {
    public SFOtaNandResFileInitRequest(int fileCount, int totalLength, int version) {
        super(NandMessageType.DFU_FILE_INIT_START_REQ);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.intTo4Bytes(fileCount), ByteUtil.intTo4Bytes(totalLength)), ByteUtil.intTo2Bytes(version)));
    }
}
