/*
 * Carries a parsed lose check message from the device. The result goes to the base response
 * packet, and the response frequency and completed packet count are kept in final fields read
 * through two getters. It extends the response packet because the device sends it, even though its
 * name says request.
 */
package com.lordanix.sifliotasdk.modules.nand.packet.response;

import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * The device's lose check request (0x23): 2 byte result, 1 byte response frequency, 4 byte
 * completed count.
 */
public class SFOTANandLosCheckRequest extends SFOtaResponsePacket {
    private final int rspFrequency;
    private final int completedCount;

    /**
     * The fixed lose check message type is passed up with the result, so the base packet's type
     * never depends on the caller.
     */
    public SFOTANandLosCheckRequest(int result, int rspFrequency, int completedCount) {
        super(NandMessageType.LINK_LOSE_CHECK_REQUEST, result);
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
