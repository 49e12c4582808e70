package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x3A, the watch is ready again after a lose check; body: 2 byte code.
 */
public class Sol2DfuLoseCheckFinishResponse extends SFOtaResponsePacket {
    public Sol2DfuLoseCheckFinishResponse(int code) {
        super(0x3A, code);
    }
}
