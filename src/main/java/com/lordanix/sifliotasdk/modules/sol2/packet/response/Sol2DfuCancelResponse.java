package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x39, answer to cancel (0x38); body: 2 byte code.
 */
public class Sol2DfuCancelResponse extends SFOtaResponsePacket {
    public Sol2DfuCancelResponse(int code) {
        super(0x39, code);
    }
}
