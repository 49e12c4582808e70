/*
 * Request packet asking the device for its current log options; it carries no payload, since
 * reserved data is null.
 */
package com.lordanix.siflireadersdk.packet.request.watch;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

public class SFReaderQueryLogOptionRequestPacket extends SFReaderRequestPacket {
    public SFReaderQueryLogOptionRequestPacket() {
        super(SFReaderCommandType.REQ_QUERY_CURRENT_LOG_OPTION);
        setReservedData(null);
    }
}
