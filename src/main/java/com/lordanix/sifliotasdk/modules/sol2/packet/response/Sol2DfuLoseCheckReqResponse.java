/*
 * Holds the 0x23 lose check request, which the watch may send at any time, with the response
 * frequency to use and the slice count it holds; Sol2ResponseFactory reads these from body offsets
 * 2 and 3.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x23, sent by the watch when it lost packets, body:
 * +--------+--------------+--------------------+
 * | 2 byte |    1 byte    |       4 byte       |
 * +--------+--------------+--------------------+
 * |  code  | rspFrequency | completeSliceCount |
 * +--------+--------------+--------------------+
 */
public class Sol2DfuLoseCheckReqResponse extends SFOtaResponsePacket {
    private final int rspFrequency;
    /**
     * Stored as int, cast from the four-byte field that the factory reads as long.
     */
    private final int completeSliceCount;

    public Sol2DfuLoseCheckReqResponse(int code, int rspFrequency, int completeSliceCount) {
        super(0x23, code);
        this.rspFrequency = rspFrequency;
        this.completeSliceCount = completeSliceCount;
    }

    public int getRspFrequency() {
        return rspFrequency;
    }

    public int getCompleteSliceCount() {
        return completeSliceCount;
    }
}
