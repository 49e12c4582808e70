/*
 * Builds the code 5 request packet whose only reserved data is the flag converted by
 * ByteUtil.intTo1Bytes; getFlag returns the same flag.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Start Resume Complete Request
 */
public class OTANorV1ImageResumeCompleteRequest extends SFOtaRequestPacket {

    private int flag;

    public OTANorV1ImageResumeCompleteRequest(int flag) {
        super(5);
        this.flag = flag;
        this.setReservedData(ByteUtil.intTo1Bytes(flag));
    }

    public int getFlag() {
        return flag;
    }
}
