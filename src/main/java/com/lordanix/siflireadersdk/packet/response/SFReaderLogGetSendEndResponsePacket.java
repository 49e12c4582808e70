package com.lordanix.siflireadersdk.packet.response;

/**
 * RSP_LOG_GET_SEND_END (0x04): the current file is complete.
 */
public class SFReaderLogGetSendEndResponsePacket extends SFReaderResponsePacket {
    public SFReaderLogGetSendEndResponsePacket(int responseType) {
        super(responseType, 0, 0, new byte[0]);
    }
}
