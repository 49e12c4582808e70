/*
 * Builds the code 12 request packet, which takes no arguments and sets its reserved data from the
 * constant 0 through ByteUtil.intTo1Bytes.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

public class OTANorV1TransEndRequest extends SFOtaRequestPacket {
    private int value = 0;
    public OTANorV1TransEndRequest() {
        super(12);
        this.setReservedData(ByteUtil.intTo1Bytes(0));
    }
}
