/*
 * Holds one data chunk of a file read: it keeps the packet id and the payload, and its total
 * length is always 0.
 */
package com.lordanix.siflireadersdk.packet.response;

/**
 * RSP_LOG_GET_SEND_PACKET (0x03): [type][4 byte packet id][data].
 */
public class SFReaderLogGetSendDatatResponsePacket extends SFReaderResponsePacket {
    public SFReaderLogGetSendDatatResponsePacket(int responseType, int dataId, byte[] payload) {
        super(responseType, 0, dataId, payload);
    }
}
