/*
 * Models a code 35 packet on the SFOtaResponsePacket base, which stores the receive option, and
 * keeps a response frequency and a current index. getCompletedCount returns that index.
 * OTANorV1LoseCheckResponse uses code 36.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class OTANorV1LosCheckRequest extends SFOtaResponsePacket {

    private int rspFrequency;
    private int currentIndex;

    public OTANorV1LosCheckRequest(int receiveOpt, int rspFrequency, int currentIndex) {
        super(35, receiveOpt);
        this.rspFrequency = rspFrequency;
        this.currentIndex = currentIndex;
    }

    public int getRspFrequency() {
        return rspFrequency;
    }

    public int getCompletedCount() {
        return currentIndex;
    }
}
