/*
 * Builds the code 16 request packet with no fields and passes a null array to setReservedData;
 * OTANorV1RetransmissionResponse uses code 17.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Retransmission Request
 */
public class OTANorV1RetransmissionRequest extends SFOtaRequestPacket {

    public OTANorV1RetransmissionRequest() {
        super(16);
        byte[] imageIDData = null;
        this.setReservedData(imageIDData);
    }
}
