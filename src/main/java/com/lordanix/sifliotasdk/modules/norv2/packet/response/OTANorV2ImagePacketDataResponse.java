package com.lordanix.sifliotasdk.modules.norv2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V2 image data answer (0x0B): 2 byte result.
 */
public class OTANorV2ImagePacketDataResponse extends SFOtaResponsePacket {

    public OTANorV2ImagePacketDataResponse(int result) {
        super(0x0B, result);

    }
}
