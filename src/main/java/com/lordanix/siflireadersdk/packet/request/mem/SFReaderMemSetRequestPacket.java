package com.lordanix.siflireadersdk.packet.request.mem;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Writes one 32-bit word: 4 byte address then 4 byte value, both from hex text, lowest byte first.
 */
public class SFReaderMemSetRequestPacket extends SFReaderRequestPacket {
    public SFReaderMemSetRequestPacket(String address, String value) {
        super(SFReaderCommandType.REQ_SET_MEM);
        setReservedData(ByteUtil.mergeArrays(SFReaderMemGetRequestPacket.hexWord(address), SFReaderMemGetRequestPacket.hexWord(value)));
    }
}
