/*
 * Builds the image init request, choosing code 14 when isForce is true and code 0 otherwise, and
 * uses the control packet array unchanged as its reserved data. OTANorV1imageInitResponse uses
 * code 1.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Image Init Request
 */
public class OTANorV1imageInitRequest extends SFOtaRequestPacket {

    private boolean isForce;

    private byte[] ctrlPacket;

    public OTANorV1imageInitRequest(byte[] ctrlPacket, boolean isForce) {
        super(isForce ? 14 : 0);
        this.isForce = isForce;
        this.ctrlPacket = ctrlPacket;
        this.setReservedData(ctrlPacket);
    }

    public boolean isForce() {
        return isForce;
    }
}
