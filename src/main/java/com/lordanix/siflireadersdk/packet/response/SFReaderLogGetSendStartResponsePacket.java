package com.lordanix.siflireadersdk.packet.response;

/**
 * RSP_LOG_GET_SEND_START (0x02): a file follows; [type][4 byte total length].
 */
public class SFReaderLogGetSendStartResponsePacket extends SFReaderResponsePacket {
    public SFReaderLogGetSendStartResponsePacket(int responseType, long totalLen) {
        super(responseType, totalLen, 0, new byte[0]);
    }
}
