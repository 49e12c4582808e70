/*
 * Builds a REQ_SET_HCI_OPTION request with one data byte: 1 when open is true and 0 when it is
 * false, with no other value possible.
 */
package com.lordanix.siflireadersdk.packet.request.hci;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Switches HCI logging on (1) or off (0).
 */
public class SFReaderHCIOptionRequestPacket extends SFReaderRequestPacket {
    public SFReaderHCIOptionRequestPacket(boolean open) {
        super(SFReaderCommandType.REQ_SET_HCI_OPTION);
        setReservedData(new byte[]{(byte) (open ? 1 : 0)});
    }
}
