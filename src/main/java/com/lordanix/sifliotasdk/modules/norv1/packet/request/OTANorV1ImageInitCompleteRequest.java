/*
 * Builds the code 2 request packet whose reserved data is only the flag value converted by
 * ByteUtil.intTo1Bytes; getFlag returns the flag as given.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

public class OTANorV1ImageInitCompleteRequest extends SFOtaRequestPacket {

    private int flag;

    public OTANorV1ImageInitCompleteRequest(int flag) {
        super(2);
        this.flag = flag;
        this.setReservedData(ByteUtil.intTo1Bytes(flag));
    }

    public int getFlag() {
        return flag;
    }
}
