package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V1 message 9 (see OTANorV1ResponseFactory for the field it carries).
 */
public class OTANorV1ImageEndResponse extends SFOtaResponsePacket {
    public OTANorV1ImageEndResponse(int receiveOpt) {
        super(9, receiveOpt);
    }
}
