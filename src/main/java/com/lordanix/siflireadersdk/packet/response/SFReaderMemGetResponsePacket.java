/*
 * Response for a memory read that stores the returned bytes as a hex string; the base packet gets
 * an empty payload.
 */
package com.lordanix.siflireadersdk.packet.response;

import com.lordanix.siflicore.util.HexUtil;

public class SFReaderMemGetResponsePacket extends SFReaderResponsePacket {
    private String hexMem;
    public SFReaderMemGetResponsePacket(int cmdType,byte[] memBuffer) {
        super(cmdType,0,0,new byte[0]);
        this.hexMem = HexUtil.encodeHexStr(memBuffer);
    }

    public String getHexMem() {
        return hexMem;
    }
}
