package com.lordanix.siflireadersdk.packet.response;

/**
 * RSP_GET_SEND_FINISH (0x0F): the watch finished the request (a command's answer, or the end of a file read).
 */
public class SFReaderFinishResponsePacket extends SFReaderResponsePacket {
    public SFReaderFinishResponsePacket(int responseType) {
        super(responseType, 0, 0, new byte[0]);
    }
}
