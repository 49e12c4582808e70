/*
 * Builds a REQ_GET_HCI request with no data; the log comes back later through the watch's file
 * read responses, not in this packet.
 */
package com.lordanix.siflireadersdk.packet.request.hci;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Reads the HCI log (a file read).
 */
public class SFReaderGetHCIRequestPacket extends SFReaderRequestPacket {
    public SFReaderGetHCIRequestPacket() {
        super(SFReaderCommandType.REQ_GET_HCI);
        setReservedData(null);
    }
}
