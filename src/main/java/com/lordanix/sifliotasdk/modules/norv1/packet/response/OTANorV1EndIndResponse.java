/*
 * Models the code 13 packet on the SFOtaResponsePacket base with only a receive option;
 * OTANorV1EndIndRequest also builds code 13.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * Service Tx Indication Response
 */
public class OTANorV1EndIndResponse extends SFOtaResponsePacket {

    public OTANorV1EndIndResponse(int receiveOpt) {
        super(13, receiveOpt);
    }
}
