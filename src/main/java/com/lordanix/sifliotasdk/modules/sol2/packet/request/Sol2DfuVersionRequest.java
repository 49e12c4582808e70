/*
 * Builds the 0x28 version request, a fixed 3-byte body holding the protocol version from
 * Sol2OtaVersion followed by the OTA type.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.request;

import com.lordanix.siflicore.util.ByteUtil;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2OtaVersion;
import com.lordanix.sifliotasdk.packet.SFOtaRequestPacket;

/**
 * command 0x28, body:
 * +------------+---------+
 * |   2 byte   | 1 byte  |
 * +------------+---------+
 * | OtaVersion | OtaType |
 * +------------+---------+
 * Answered by Sol2DfuVersionResponse (0x29).
 */
public class Sol2DfuVersionRequest extends SFOtaRequestPacket {
    private final int otaType;

    /**
     * otaType is kept for getOtaType as well as written into the last byte of the body.
     */
    public Sol2DfuVersionRequest(int otaType) {
        super(0x28);
        this.otaType = otaType;
        setReservedData(ByteUtil.mergeArrays(ByteUtil.intTo2Bytes(Sol2OtaVersion.OTA_VERSION), ByteUtil.intTo1Bytes(otaType)));
    }

    public int getOtaType() {
        return otaType;
    }
}
