package com.lordanix.sifliotasdk.modules.nand.packet.response.hcpu;

import com.lordanix.sifliotasdk.modules.nand.packet.NandMessageType;
import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NAND image answer 0x21: 2 byte result; the init answer (0x21) may add the resume point.
 */
public class SFOTANandHcpuTaskImageInitExtResponse extends SFOtaResponsePacket {
    private final HcpuResumeInfos resumeInfos;

    public SFOTANandHcpuTaskImageInitExtResponse(int result, HcpuResumeInfos resumeInfos) {
        super(NandMessageType.DFU_IMAGE_INIT_RESPONSE_EXT, result);
        this.resumeInfos = resumeInfos;
    }

    /**
     * null when the device sent no resume point.
     */
    public HcpuResumeInfos getResumeInfos() {
        return resumeInfos;
    }
}
