/*
 * Builds a REQ_GET_LOG request with no data; the log itself comes back later as file read
 * responses, not in this packet.
 */
package com.lordanix.siflireadersdk.packet.request.log;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Reads the watch log (a file read).
 */
public class SFReaderGetLogRequestPacket extends SFReaderRequestPacket {
    public SFReaderGetLogRequestPacket() {
        super(SFReaderCommandType.REQ_GET_LOG);
        setReservedData(null);
    }
}
