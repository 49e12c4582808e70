package com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu;

import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NAND image answer 0x07: 2 byte result; the init answer (0x21) may add the resume point.
 */
public class SFOTANandHcpuTaskImageStartResponse extends SFOtaResponsePacket {
    private final HcpuResumeInfos resumeInfos;

    public SFOTANandHcpuTaskImageStartResponse(int result, HcpuResumeInfos resumeInfos) {
        super(NandMessageType.DFU_IMAGE_START_RESPONSE, result);
        this.resumeInfos = resumeInfos;
    }

    /**
     * null when the device sent no resume point.
     */
    public HcpuResumeInfos getResumeInfos() {
        return resumeInfos;
    }
}
