package com.lordanix.siflireadersdk.packet.request.asset;

import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Command type 45 request that carries no reserved data.
 */
public class SFReaderMakeAssetRequestPacket extends SFReaderRequestPacket {
    public SFReaderMakeAssetRequestPacket() {
        super(45);
        setReservedData(null);
    }
}
