package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NOR V2 image start (0x06): 4 byte size, 4 byte slice count, 1 byte response frequency, 1 byte image ID. Answered by 0x07.
 */
public class OTANorV2ImageStartRequest extends SFOtaRequestPacket {
    public OTANorV2ImageStartRequest(int fileSize, int sliceCount, int frequency, int imageID) {
        super(0x06);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.mergeArrays(ByteUtil.intTo4Bytes(fileSize), ByteUtil.intTo4Bytes(sliceCount)), ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(frequency), ByteUtil.intTo1Bytes(imageID))));
    }
}
