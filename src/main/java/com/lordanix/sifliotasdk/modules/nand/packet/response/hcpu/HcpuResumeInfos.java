/*
 * Value object for the four resume fields a NAND device returns. All are final and set only in the
 * constructor, and each of the five HCPU image response classes holds one of these or null.
 */
package com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu;

/**
 * Resume point a NAND device reports in its image init answer; immutable.
 */
public class HcpuResumeInfos {
    private final boolean resumeRestart;
    private final int imageID;
    /**
     * Count of packets the device already holds for the image named by imageID.
     */
    private final int completedPacketCount;
    private final int rspFrequency;

    public HcpuResumeInfos(boolean resumeRestart, int imageID, int completedPacketCount, int rspFrequency) {
        this.resumeRestart = resumeRestart;
        this.imageID = imageID;
        this.completedPacketCount = completedPacketCount;
        this.rspFrequency = rspFrequency;
    }

    public boolean isResumeRestart() {
        return resumeRestart;
    }

    public int getImageID() {
        return imageID;
    }

    public int getCompletedPacketCount() {
        return completedPacketCount;
    }

    public int getRspFrequency() {
        return rspFrequency;
    }
}
