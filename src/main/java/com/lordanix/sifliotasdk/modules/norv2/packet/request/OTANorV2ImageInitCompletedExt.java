package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NOR V2 image init completed (0x22): 1 byte resume flag; no answer.
 */
public class OTANorV2ImageInitCompletedExt extends SFOtaRequestPacket {
    public OTANorV2ImageInitCompletedExt(boolean resume) {
        super(0x22);
        setReservedData(ByteUtil.intTo1Bytes(resume ? 1 : 0));
    }
}
