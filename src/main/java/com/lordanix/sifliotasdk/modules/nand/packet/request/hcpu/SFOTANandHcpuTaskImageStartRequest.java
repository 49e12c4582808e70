package com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND image start (0x06): 4 byte length, 4 byte slice count, 1 byte response frequency, 1 byte image ID. Answered by 0x07.
 */
public class SFOTANandHcpuTaskImageStartRequest extends SFOtaRequestPacket {
    public SFOTANandHcpuTaskImageStartRequest(int fileLength, int sliceCount, int frequency, int imageID) {
        super(NandMessageType.DFU_IMAGE_START_REQUEST);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.intTo4Bytes(fileLength), ByteUtil.intTo4Bytes(sliceCount)), ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(frequency), ByteUtil.intTo1Bytes(imageID))));
    }
}
