package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x34, answer to file end; body: 2 byte code (0 ok, 19 resend the image).
 */
public class Sol2DfuFileEndResponse extends SFOtaResponsePacket {
    public Sol2DfuFileEndResponse(int code) {
        super(0x34, code);
    }
}
