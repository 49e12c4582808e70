package com.lordanix.sifliotasdk.modules.norv1.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * NOR V1 message 37 (see OTANorV1ResponseFactory for the field it carries).
 */
public class SFOTANorV1RemoteAbortResponse extends SFOtaResponsePacket {
    public SFOTANorV1RemoteAbortResponse(int receiveOpt) {
        super(37, receiveOpt);
    }
}
