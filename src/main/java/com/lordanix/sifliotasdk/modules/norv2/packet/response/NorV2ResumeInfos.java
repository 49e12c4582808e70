/*
 * Immutable value for the five resume fields a NOR V2 device reports. OTANorV2ResponseFactory
 * builds it from bytes 8-15 of the init answer only when byte 7 is non-zero; otherwise the init
 * response holds null.
 */
package com.lordanix.sifliotasdk.modules.norv2.packet.response;

/**
 * Resume point a NOR V2 device reports in its image init answer; immutable.
 */
public class NorV2ResumeInfos {
    private final boolean resumeRestart;
    private final int imageID;
    private final int completedPacketCount;
    private final int rspFrequency;
    private final boolean imageReview;

    public NorV2ResumeInfos(boolean resumeRestart, int imageID, int completedPacketCount, int rspFrequency, boolean imageReview) {
        this.resumeRestart = resumeRestart;
        this.imageID = imageID;
        this.completedPacketCount = completedPacketCount;
        this.rspFrequency = rspFrequency;
        this.imageReview = imageReview;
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

    public boolean isImageReview() {
        return imageReview;
    }

    @Override
    public String toString() {
        // Puts all five fields on one brace-enclosed line, e.g.
        // {restart=true,imageID=2,completed=40,freq=10,review=false}.
        return String.format("{restart=%s,imageID=%d,completed=%d,freq=%d,review=%s}", resumeRestart, imageID, completedPacketCount, rspFrequency, imageReview);
    }
}
