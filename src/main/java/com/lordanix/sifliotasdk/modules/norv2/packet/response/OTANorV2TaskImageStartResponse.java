/*
 * Response packet that passes 7 and a sequence to its base class. It carries an end mode and a
 * skip value, plus a separate hasSkip flag that tells whether the skip value is meaningful.
 */
package com.lordanix.sifliotasdk.modules.norv2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class OTANorV2TaskImageStartResponse extends SFOtaResponsePacket {
    private int endMode;
    private boolean hasSkip;
    private boolean skip;
    public OTANorV2TaskImageStartResponse(int sequence, int endMode, boolean hasSkip, boolean skip) {
        super(7, sequence);
        this.endMode = endMode;
        this.hasSkip = hasSkip;
        this.skip = skip;
    }

    public int getEndMode() {
        return endMode;
    }

    public void setEndMode(int endMode) {
        this.endMode = endMode;
    }

    public boolean isSkip() {
        return skip;
    }

    public boolean isHasSkip() {
        return hasSkip;
    }

    /**
     * Both flags are set in one call, so skip is never changed without also stating whether it is
     * present.
     */
    public void setHasSkip(boolean hasSkip, boolean skip) {
        this.hasSkip = hasSkip;
        this.skip = skip;
    }
}
