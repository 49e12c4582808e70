/*
 * Builds a request packet with code 13, the code OTANorV1EndIndResponse also uses, whose reserved
 * data is the result value converted by ByteUtil.intTo1Bytes.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * Service Tx Indication Request
 */
public class OTANorV1EndIndRequest extends SFOtaRequestPacket {

    private int result;

    public OTANorV1EndIndRequest(int result) {
        super(13);
        this.result = result;
        this.setReservedData(ByteUtil.intTo1Bytes(result));
    }

    public int getResult() {
        return result;
    }
}
