package com.lordanix.sifliotasdk.modules.nand.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * The type Sf ota nand los check response.
 */
public class SFOTANandLosCheckResponse extends SFOtaRequestPacket {
    /**
     * Instantiates a new Sf ota nand los check response.
     */
    public SFOTANandLosCheckResponse() {
        // Although named a response, it extends the request packet type, so it is built like other
        // request packets.
        super(36);

        // 补齐剩余两个空字节
        setReservedData(ByteUtil.intTo2Bytes(0));
    }
}
