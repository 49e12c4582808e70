package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x32, answer to a data packet, body:
 * +--------+----------+
 * | 2 byte |  4 byte  |
 * +--------+----------+
 * |  code  | newIndex |
 * +--------+----------+
 * With code 13 (index error) or 15 (verify error) newIndex is the count of slices the watch
 * holds, where sending goes on from.
 */
public class Sol2DfuFilePacketResponse extends SFOtaResponsePacket {
    private final int newIndex;

    public Sol2DfuFilePacketResponse(int code, int newIndex) {
        super(0x32, code);
        this.newIndex = newIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
