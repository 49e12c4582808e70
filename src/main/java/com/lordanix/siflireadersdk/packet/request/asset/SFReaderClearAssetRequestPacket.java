/*
 * Builds a REQ_CLEAR_ASSET request that carries no data; its data array is set to null, so the
 * command type alone makes up the request.
 */
package com.lordanix.siflireadersdk.packet.request.asset;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Deletes the assert dumps held by the watch.
 */
public class SFReaderClearAssetRequestPacket extends SFReaderRequestPacket {
    public SFReaderClearAssetRequestPacket() {
        super(SFReaderCommandType.REQ_CLEAR_ASSET);
        setReservedData(null);
    }
}
