package com.lordanix.siflireadersdk.packet.request.asset;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Reads the assert dumps (a file read: start, data..., end, finish).
 */
public class SFReaderGetAssetRequestPacket extends SFReaderRequestPacket {
    public SFReaderGetAssetRequestPacket() {
        super(SFReaderCommandType.REQ_GET_ASSET);
        setReservedData(null);
    }
}
