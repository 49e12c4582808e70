package com.lordanix.sifliotasdk.modules.norv2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V2 transmission end answer (0x0D): 2 byte result.
 */
public class OTANorV2TransEndResponse extends SFOtaResponsePacket {

    public OTANorV2TransEndResponse(int result) {
        super(0x0D, result);

    }
}
