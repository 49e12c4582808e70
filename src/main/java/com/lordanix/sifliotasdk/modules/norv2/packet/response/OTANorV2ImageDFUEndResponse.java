/*
 * Response packet that passes 13 and the caller's sequence to its base class and adds no fields.
 */
package com.lordanix.sifliotasdk.modules.norv2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

public class OTANorV2ImageDFUEndResponse extends SFOtaResponsePacket {

    public OTANorV2ImageDFUEndResponse(int sequence) {
        super(13, sequence);

    }
}
