package com.lordanix.sifliotasdk.modules.nand.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND resource init completed (0x17): 1 byte resume, 4 byte file-system blocks needed, 2 byte OTA version; no answer.
 */
public class SFOtaNandResFileInitCompleteRequest extends SFOtaRequestPacket {
    public SFOtaNandResFileInitCompleteRequest(boolean doResume, int totalBlockCount, int otaVersion) {
        super(NandMessageType.DFU_FILE_INIT_COMPLETED);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(doResume ? 1 : 0), ByteUtil.intTo4Bytes(totalBlockCount)), ByteUtil.intTo2Bytes(otaVersion)));
    }
}
