package com.lordanix.sifliotasdk.modules.nand.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND resource file end (0x1C): 4 byte file number. Answered by 0x1D.
 */
public class SFOTANandResTaskFileEndRequest extends SFOtaRequestPacket {
    public SFOTANandResTaskFileEndRequest(int fileIndex) {
        super(NandMessageType.DFU_FILE_END_REQUEST);
        setReservedData(ByteUtil.intTo4Bytes(fileIndex));
    }
}
