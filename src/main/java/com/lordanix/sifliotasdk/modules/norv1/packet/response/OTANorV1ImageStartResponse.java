/*
 * Models the code 7 packet on the SFOtaResponsePacket base with a receive option and an end mode
 * that getEndMode returns; OTANorV1ImageStartRequest uses code 6.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * Image Tx Start Response
 */
public class OTANorV1ImageStartResponse extends SFOtaResponsePacket {

    private int endMode;

    public OTANorV1ImageStartResponse(int receiveOpt, int endMode) {
        super(7, receiveOpt);
        this.endMode = endMode;
    }

    public int getEndMode() {
        return endMode;
    }
}
