/*
 * Immutable holder for the device's answer once the whole resource transfer ends. The constructor
 * gives the base packet the result and this fixed message type and stores six integers read
 * through getters. Nothing is checked or derived, so the values are exactly what the caller
 * parsed.
 */
package com.lordanix.sifliotasdk.modules.nand.packet.response.res;

import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NAND resource answer 0x1F; SFOtaNandResponseFactory fills the fields this type carries (the
 * others stay 0): init (0x16) otaVersion, resumeState, completeFileCount, fsBlock; data (0x1B)
 * completedCount, newRspFreq.
 */
public class SFOTANandResTaskFileTotalEndResponse extends SFOtaResponsePacket {
    private final int completedCount;
    private final int completeFileCount;
    private final int newRspFreq;
    private final int fsBlock;
    private final int otaVersion;
    private final int resumeState;

    /**
     * Arguments run result, completedCount, completeFileCount, newRspFreq, fsBlock, otaVersion,
     * resumeState; keep this order when adding a field to any of the four resource responses.
     */
    public SFOTANandResTaskFileTotalEndResponse(int result, int completedCount, int completeFileCount, int newRspFreq, int fsBlock, int otaVersion, int resumeState) {
        super(NandMessageType.DFU_FILE_TOTAL_END_RESPONSE, result);
        this.completedCount = completedCount;
        this.completeFileCount = completeFileCount;
        this.newRspFreq = newRspFreq;
        this.fsBlock = fsBlock;
        this.otaVersion = otaVersion;
        this.resumeState = resumeState;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getCompleteFileCount() {
        return completeFileCount;
    }

    public int getNewRspFreq() {
        return newRspFreq;
    }

    public int getFsBlock() {
        return fsBlock;
    }

    public int getOtaVersion() {
        return otaVersion;
    }

    public int getResumeState() {
        return resumeState;
    }
}
