/*
 * Builds a REQ_GET_METRICS request with a null data array; the metrics file comes back through the
 * file read responses.
 */
package com.lordanix.siflireadersdk.packet.request.metrics;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Reads the metrics file (a file read).
 */
public class SFReaderGetMetricsRequestPacket extends SFReaderRequestPacket {
    public SFReaderGetMetricsRequestPacket() {
        super(SFReaderCommandType.REQ_GET_METRICS);
        setReservedData(null);
    }
}
