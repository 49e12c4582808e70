/*
 * Models the code 1 packet on the SFOtaResponsePacket base with a receive option and a reboot flag
 * that isReboot returns; OTANorV1imageInitRequest uses code 0 or 14.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * Image Init Response
 */
public class OTANorV1imageInitResponse extends SFOtaResponsePacket {

    private int result;

    private boolean reboot;

    public OTANorV1imageInitResponse(int receiveOpt, boolean reboot) {
        super(1, receiveOpt);
        this.reboot = reboot;
    }

    public boolean isReboot() {
        return reboot;
    }
}
