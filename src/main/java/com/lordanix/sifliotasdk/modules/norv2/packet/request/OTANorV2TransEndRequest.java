package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NOR V2 transmission end (0x0C): 1 reserved byte. Answered by 0x0D.
 */
public class OTANorV2TransEndRequest extends SFOtaRequestPacket {
    public OTANorV2TransEndRequest() {
        super(0x0C);
        setReservedData(ByteUtil.intTo1Bytes(0));
    }
}
