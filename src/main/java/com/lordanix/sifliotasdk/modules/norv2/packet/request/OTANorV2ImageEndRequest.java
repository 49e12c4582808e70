package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NOR V2 image end (0x08): 1 byte image ID, 1 byte more images. Answered by 0x09.
 */
public class OTANorV2ImageEndRequest extends SFOtaRequestPacket {
    public OTANorV2ImageEndRequest(int imageID, boolean moreImage) {
        super(0x08);
        setReservedData(ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(imageID), ByteUtil.intTo1Bytes(moreImage ? 1 : 0)));
    }
}
