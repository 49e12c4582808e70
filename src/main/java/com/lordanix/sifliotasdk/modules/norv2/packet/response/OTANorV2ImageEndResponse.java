package com.lordanix.sifliotasdk.modules.norv2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V2 image end answer (0x09): 2 byte result.
 */
public class OTANorV2ImageEndResponse extends SFOtaResponsePacket {

    public OTANorV2ImageEndResponse(int result) {
        super(0x09, result);

    }
}
