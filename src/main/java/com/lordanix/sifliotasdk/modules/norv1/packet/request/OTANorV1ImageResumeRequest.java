/*
 * Builds the code 3 request packet that uses the given control packet array as its reserved data,
 * with no header added.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Image Trans Resume Request
 */
public class OTANorV1ImageResumeRequest extends SFOtaRequestPacket {

    private byte[] ctrlPacket;

    public OTANorV1ImageResumeRequest(byte[] ctrlPacket) {
        super(3);
        this.ctrlPacket = ctrlPacket;
        this.setReservedData(ctrlPacket);
    }
}
