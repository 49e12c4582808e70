package com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu;

import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NAND image answer 0x0D: 2 byte result; the init answer (0x21) may add the resume point.
 */
public class SFOTANandHcpuTaskImageTransEndResponse extends SFOtaResponsePacket {
    private final HcpuResumeInfos resumeInfos;

    public SFOTANandHcpuTaskImageTransEndResponse(int result, HcpuResumeInfos resumeInfos) {
        super(NandMessageType.DFU_IMAGE_TRANSMISSION_END_RESPONSE, result);
        this.resumeInfos = resumeInfos;
    }

    /**
     * null when the device sent no resume point.
     */
    public HcpuResumeInfos getResumeInfos() {
        return resumeInfos;
    }
}
