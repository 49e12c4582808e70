/*
 * Builds a REQ_SET_LOG_OPTION request with one data byte: 1 when open is true and 0 when it is
 * false.
 */
package com.lordanix.siflireadersdk.packet.request.log;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Switches the watch log on (1) or off (0).
 */
public class SFReaderLogOptionRequest extends SFReaderRequestPacket {
    public SFReaderLogOptionRequest(boolean open) {
        super(SFReaderCommandType.REQ_SET_LOG_OPTION);
        setReservedData(new byte[]{(byte) (open ? 1 : 0)});
    }
}
