package com.lordanix.siflireadersdk.packet.request.mem;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.siflicore.util.HexUtil;
import com.lordanix.siflicore.util.StringUtil;
import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Reads one 32-bit word; the address is hex text ("2000ABCD" or "0x2000ABCD"), sent as 4 bytes
 * lowest first. Answered by RSP_MEM_GET.
 */
public class SFReaderMemGetRequestPacket extends SFReaderRequestPacket {
    public SFReaderMemGetRequestPacket(String address) {
        super(SFReaderCommandType.REQ_GET_MEM);
        setReservedData(hexWord(address));
    }

    /**
     * 8 hex digits (left-padded) as 4 little-endian bytes.
     */
    public static byte[] hexWord(String hex) {
        String h = StringUtil.paddingHexStringToLen(hex == null ? "" : hex.trim(), 8);
        if (h.length() > 8) h = h.substring(h.length() - 8);
        byte[] b = HexUtil.hexStringToBytes(h);
        return b == null ? new byte[4] : ByteUtil.revertBytes(b);
    }
}
