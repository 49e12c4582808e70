/*
 * Response carrying the result code and the number of blocks left after file init, built from
 * 0x2E.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * model:
 *        +----------+-----------+
 *        |  2 byte  |  4 byte   |
 *        +----------+-----------+
 *        | code[N+1]| leftBlock |
 *        +----------+-----------+
 */
public class Sol2DfuFileInitCompletedResponse extends SFOtaResponsePacket {

    public Sol2DfuFileInitCompletedResponse(int code, long leftBlock) {
        super(0x2E, code);
        this.leftBlock = leftBlock;
    }

    /**
     * A long holds any unsigned 4-byte count without going negative.
     */
    private long leftBlock;

    public long getLeftBlock() {
        return leftBlock;
    }
}
