package com.lordanix.sifliotasdk.modules.nand.packet.request.hcpu;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NAND image data (0x0A): 2 byte image ID, 2 byte slice order number, 2 byte length, data.
 */
public class SFOTANandHcpuTaskImagePacketData extends SFOtaRequestPacket {
    public SFOTANandHcpuTaskImagePacketData(int imageID, int sliceIndex, byte[] data) {
        super(NandMessageType.DFU_IMAGE_PACKET_DATA);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.intTo2Bytes(imageID), ByteUtil.intTo2Bytes(sliceIndex)), ByteUtil.intTo2Bytes(data.length)), data));
    }
}
