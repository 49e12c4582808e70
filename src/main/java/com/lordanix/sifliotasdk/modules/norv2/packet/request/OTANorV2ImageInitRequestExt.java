package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * NOR V2 image init (0x20): the control file as body. Answered by 0x21.
 */
public class OTANorV2ImageInitRequestExt extends SFOtaRequestPacket {
    public OTANorV2ImageInitRequestExt(byte[] ctrlData) {
        super(0x20);
        setReservedData(ctrlData);
    }
}
