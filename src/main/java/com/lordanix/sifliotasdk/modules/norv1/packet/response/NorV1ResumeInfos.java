/*
 * Holds the values that OTANorV1ImageResumeResponse carries: a reboot flag and a restart flag, a
 * completed count, an image ID, a response count, and a flag that goes with that count. Fields are
 * set only in the constructor and are read through getters.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.response;

public class NorV1ResumeInfos {

    private boolean needReboot;

    private boolean resumeRestart;

    private int completedCount;

    private int imageIDValue;

    private int numOfRsp;

    private boolean hasNumOfRsp;

    /**
     * Arguments are stored as given with no range checks, so a zero or negative count passes
     * through unchanged.
     */
    public NorV1ResumeInfos(boolean needReboot, boolean resumeRestart, int completedCount, int imageIDValue, int numOfRsp, boolean hasNumOfRsp) {
        this.needReboot = needReboot;
        this.resumeRestart = resumeRestart;
        this.completedCount = completedCount;
        this.imageIDValue = imageIDValue;
        this.numOfRsp = numOfRsp;
        this.hasNumOfRsp = hasNumOfRsp;
    }

    public boolean isNeedReboot() {
        return needReboot;
    }

    public boolean isResumeRestart() {
        return resumeRestart;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getImageIDValue() {
        return imageIDValue;
    }

    public int getNumOfRsp() {
        return numOfRsp;
    }

    public boolean isHasNumOfRsp() {
        return hasNumOfRsp;
    }
}
