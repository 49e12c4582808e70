package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V1 message 13 (see OTANorV1ResponseFactory for the field it carries).
 */
public class OTANorV1TransEndResponse extends SFOtaResponsePacket {
    public OTANorV1TransEndResponse(int receiveOpt) {
        super(13, receiveOpt);
    }
}
