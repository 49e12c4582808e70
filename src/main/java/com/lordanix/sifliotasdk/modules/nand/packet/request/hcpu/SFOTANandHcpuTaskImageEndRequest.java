package com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND image end (0x08): 1 byte image ID, 1 byte more images. Answered by 0x09.
 */
public class SFOTANandHcpuTaskImageEndRequest extends SFOtaRequestPacket {
    public SFOTANandHcpuTaskImageEndRequest(int imageID, boolean moreImage) {
        super(NandMessageType.DFU_IMAGE_END_REQUEST);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(imageID), ByteUtil.intTo1Bytes(moreImage ? 1 : 0)));
    }
}
