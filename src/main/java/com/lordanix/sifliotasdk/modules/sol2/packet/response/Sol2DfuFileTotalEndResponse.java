package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x36, answer to total end; body: 2 byte code.
 */
public class Sol2DfuFileTotalEndResponse extends SFOtaResponsePacket {
    public Sol2DfuFileTotalEndResponse(int code) {
        super(0x36, code);
    }
}
