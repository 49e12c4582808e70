/*
 * Request packet for the make-asset command, sent with no payload because reserved data is
 * explicitly set to null.
 */
package com.lordanix.siflireadersdk.packet.request.asset;

import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;

public class SFReaderMakeAssetRequestPacket extends SFReaderRequestPacket {
    public SFReaderMakeAssetRequestPacket() {
        super(SFReaderCommandType.REQ_MAKE_ASSET);
        setReservedData(null);
    }
}
