/*
 * Builds a REQ_CLEARLOG request with a null data array, so the command type alone makes up the
 * request.
 */
package com.lordanix.siflireadersdk.packet.request.log;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Deletes the log held by the watch.
 */
public class SFReaderClearLogRequestPacket extends SFReaderRequestPacket {
    public SFReaderClearLogRequestPacket() {
        super(SFReaderCommandType.REQ_CLEARLOG);
        setReservedData(null);
    }
}
