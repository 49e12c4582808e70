package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NOR V2 image data (0x0A): 2 byte image ID, 2 byte slice order number, 2 byte length, data. Answered (0x0B) every n-th slice.
 */
public class OTANorV2ImagePacketDataRequest extends SFOtaRequestPacket {
    public OTANorV2ImagePacketDataRequest(int imageID, int sliceIndex, byte[] data) {
        super(0x0A);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.intTo2Bytes(imageID), ByteUtil.intTo2Bytes(sliceIndex)), ByteUtil.intTo2Bytes(data.length)), data));
    }
}
