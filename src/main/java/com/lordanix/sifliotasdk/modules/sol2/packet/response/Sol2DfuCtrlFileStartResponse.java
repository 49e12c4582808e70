package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x30 with fileType 2, answer to the control file start, body:
 * +--------+----------+-------------+---------+----------------+-------------------+
 * | 2 byte |  1 byte  |   1 byte    | 1 byte  |     4 byte     |      1 byte       |
 * +--------+----------+-------------+---------+----------------+-------------------+
 * |  code  | fileType | resumeState | imageId | completedSlice | binRspFrequency   |
 * +--------+----------+-------------+---------+----------------+-------------------+
 * resumeState 1: the watch holds completedSlice slices of image imageId from an earlier run.
 */
public class Sol2DfuCtrlFileStartResponse extends SFOtaResponsePacket {
    private final boolean resumeState;
    private final int imageId;
    private final long completedSliceCount;
    private final int binResponseFrequency;

    public Sol2DfuCtrlFileStartResponse(int code, boolean resumeState, int imageId, long completedSliceCount, int binResponseFrequency) {
        super(0x30, code);
        this.resumeState = resumeState;
        this.imageId = imageId;
        this.completedSliceCount = completedSliceCount;
        this.binResponseFrequency = binResponseFrequency;
    }

    public boolean isResumeState() {
        return resumeState;
    }

    public int getImageId() {
        return imageId;
    }

    public long getCompletedSliceCount() {
        return completedSliceCount;
    }

    public int getBinResponseFrequency() {
        return binResponseFrequency;
    }
}
