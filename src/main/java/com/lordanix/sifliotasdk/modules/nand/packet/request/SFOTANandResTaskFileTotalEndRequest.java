package com.lordanix.sifliotasdk.modules.nand.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND resource total end (0x1E): 1 byte, images follow. Answered by 0x1F.
 */
public class SFOTANandResTaskFileTotalEndRequest extends SFOtaRequestPacket {
    public SFOTANandResTaskFileTotalEndRequest(boolean hasHcpuFile) {
        super(NandMessageType.DFU_FILE_TOTAL_END_REQUEST);
        setReservedData(ByteUtil.intTo1Bytes(hasHcpuFile ? 1 : 0));
    }
}
