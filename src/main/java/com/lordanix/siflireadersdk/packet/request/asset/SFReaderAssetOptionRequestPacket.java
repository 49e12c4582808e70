/*
 * Builds a REQ_SET_ASSET_OPTION request with one data byte: 1 when open is true, 0 when it is
 * false.
 */
package com.lordanix.siflireadersdk.packet.request.asset;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

/**
 * Switches saving of assert dumps on (1) or off (0).
 */
public class SFReaderAssetOptionRequestPacket extends SFReaderRequestPacket {
    public SFReaderAssetOptionRequestPacket(boolean open) {
        super(SFReaderCommandType.REQ_SET_ASSET_OPTION);
        setReservedData(new byte[]{(byte) (open ? 1 : 0)});
    }
}
