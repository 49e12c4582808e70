package com.lordanix.sifliotasdk.modules.norv2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V2 image init answer (0x21): 2 byte result, 1 byte needReboot, 1 byte has resume info, then (if set) 1 byte restart, 1 byte image ID, 4 byte completed packets, 1 byte response frequency, 1 byte image review.
 */
public class OTANorV2ImageInitExtResponse extends SFOtaResponsePacket {
    private final boolean needReboot;
    private final NorV2ResumeInfos resumeInfos;
    public OTANorV2ImageInitExtResponse(int result, boolean needReboot, NorV2ResumeInfos resumeInfos) {
        super(0x21, result);
        this.needReboot = needReboot;
        this.resumeInfos = resumeInfos;
    }

    public boolean isNeedReboot() {
        return needReboot;
    }

    /**
     * null when the device sent no resume info.
     */
    public NorV2ResumeInfos getResumeInfos() {
        return resumeInfos;
    }
}
