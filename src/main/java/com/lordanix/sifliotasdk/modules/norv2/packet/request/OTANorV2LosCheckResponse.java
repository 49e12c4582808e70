/*
 * Request packet that passes 36 to its base constructor and sets its reserved data to two bytes
 * encoding zero.
 */
package com.lordanix.sifliotasdk.modules.norv2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

public class OTANorV2LosCheckResponse extends SFOtaRequestPacket {

    public OTANorV2LosCheckResponse() {
        super(36);
        setReservedData(ByteUtil.intTo2Bytes(0));
    }
}
