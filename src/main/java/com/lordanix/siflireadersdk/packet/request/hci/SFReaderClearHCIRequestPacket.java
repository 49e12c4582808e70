/*
 * Builds a REQ_CLEAR_HCI request with a null data array, so the command type alone makes up the
 * request.
 */
package com.lordanix.siflireadersdk.packet.request.hci;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Deletes the HCI log held by the watch.
 */
public class SFReaderClearHCIRequestPacket extends SFReaderRequestPacket {
    public SFReaderClearHCIRequestPacket() {
        super(SFReaderCommandType.REQ_CLEAR_HCI);
        setReservedData(null);
    }
}
