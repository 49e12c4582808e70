package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x24, accepts the watch's lose check request (0x23); body 2 byte result. The watch then
 * sends lose check finish (0x3A) and sending resumes from the count it gave.
 */
public class Sol2DfuLoseCheckAcceptRequest extends SFOtaRequestPacket {
    public Sol2DfuLoseCheckAcceptRequest(int result) {
        super(0x24);
        setReservedData(ByteUtil.intTo2Bytes(result));
    }
}
