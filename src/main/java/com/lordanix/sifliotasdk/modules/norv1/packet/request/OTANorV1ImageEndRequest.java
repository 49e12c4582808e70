/*
 * Builds the code 8 request packet that reports the end of one image and whether another image
 * follows it.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Service Tx End Request
 */
public class OTANorV1ImageEndRequest extends SFOtaRequestPacket {

    private int imageID;
    private boolean moreImage;

    public OTANorV1ImageEndRequest(int imageID, boolean moreImage) {
        super(8);
        this.imageID = imageID;
        this.moreImage = moreImage;
        // Reserved data is the image ID followed by moreImage sent as 1 when true and 0 when
        // false, in that order.
        this.setReservedData(ByteUtil.mergeArrays(ByteUtil.intTo1Bytes(imageID), ByteUtil.intTo1Bytes(moreImage ? 1 : 0)));
    }
}
