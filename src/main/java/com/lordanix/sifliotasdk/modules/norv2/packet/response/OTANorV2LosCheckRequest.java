package com.lordanix.sifliotasdk.modules.norv2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V2 lose check request from the device (0x23): 2 byte result, 1 byte response frequency, 4 byte completed count.
 */
public class OTANorV2LosCheckRequest extends SFOtaResponsePacket {
    private final int rspFrequency;
    private final int completedCount;
    public OTANorV2LosCheckRequest(int result, int rspFrequency, int completedCount) {
        super(0x23, result);
        this.rspFrequency = rspFrequency;
        this.completedCount = completedCount;
    }

    public int getRspFrequency() {
        return rspFrequency;
    }

    public int getCompletedCount() {
        return completedCount;
    }
}
