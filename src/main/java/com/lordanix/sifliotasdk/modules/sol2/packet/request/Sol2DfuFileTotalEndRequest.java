package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x35, all files sent; body 1 reserved zero byte. Answered by 0x36, after which the
 * watch applies the upgrade.
 */
public class Sol2DfuFileTotalEndRequest extends SFOtaRequestPacket {
    public Sol2DfuFileTotalEndRequest() {
        super(0x35);
        setReservedData(ByteUtil.intTo1Bytes(0));
    }
}
