package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NOR V2 end indication (13): echoes the transmission end result in 1 byte.
 */
public class OTANorV2ImageEndIndRequest extends SFOtaRequestPacket {
    public OTANorV2ImageEndIndRequest(int result) {
        super(13);
        setReservedData(ByteUtil.intTo1Bytes(result));
    }
}
