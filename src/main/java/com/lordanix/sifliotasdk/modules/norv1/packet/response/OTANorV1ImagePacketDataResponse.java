package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V1 message 11 (see OTANorV1ResponseFactory for the field it carries).
 */
public class OTANorV1ImagePacketDataResponse extends SFOtaResponsePacket {
    public OTANorV1ImagePacketDataResponse(int receiveOpt) {
        super(11, receiveOpt);
    }
}
