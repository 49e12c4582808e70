/*
 * Builds the code 36 request packet, one above the 35 of OTANorV1LosCheckRequest, whose reserved
 * data is the result converted by ByteUtil.intTo2Bytes.
 */
package com.lordanix.sifliotasdk.modules.norv1.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

public class OTANorV1LoseCheckResponse extends SFOtaRequestPacket {

    private int result;

    public OTANorV1LoseCheckResponse(int result) {
        super(36);
        this.result = result;
        this.setReservedData(ByteUtil.intTo2Bytes(result));
    }
}
