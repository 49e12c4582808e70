/*
 * Models the code 17 packet on the SFOtaResponsePacket base, keeping a frequency and a completed
 * count beside the receive option; OTANorV1RetransmissionRequest uses code 16. Both values are set
 * only by the constructor.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class OTANorV1RetransmissionResponse extends SFOtaResponsePacket {
    private int frequency;

    private int completedCount;

    public OTANorV1RetransmissionResponse(int receiveOpt, int frequency, int completedCount) {
        super(17, receiveOpt);
        this.frequency = frequency;
        this.completedCount = completedCount;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getCompletedCount() {
        return completedCount;
    }
}
