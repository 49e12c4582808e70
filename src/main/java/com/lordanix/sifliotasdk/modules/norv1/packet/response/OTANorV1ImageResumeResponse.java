/*
 * Models the code 4 packet on the SFOtaResponsePacket base, pairing the receive option with a
 * NorV1ResumeInfos that getResumeInfos returns; OTANorV1ImageResumeRequest uses code 3.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class OTANorV1ImageResumeResponse extends SFOtaResponsePacket {

    private NorV1ResumeInfos resumeInfos;

    public OTANorV1ImageResumeResponse(int receiveOpt, NorV1ResumeInfos resumeInfos) {
        super(4, receiveOpt);
        this.resumeInfos = resumeInfos;
    }

    public NorV1ResumeInfos getResumeInfos() {
        return resumeInfos;
    }
}
