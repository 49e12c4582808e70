package com.lordanix.sifliotasdk.packet;

import com.lordanix.siflicore.util.ByteUtil;

/**
 * A request to the watch. On the wire (all little-endian):
 * <pre>
 * +--------------+-------------+--------------+
 * | 2 byte       | 2 byte      | N byte       |
 * | command type | N           | reserved data|
 * +--------------+-------------+--------------+
 * </pre>
 * Responses from the watch use the same header, so their fields start at offset 4.
 */
public class SFOtaRequestPacket extends SFOtaPacketBase {
    public static final int HEADER_LENGTH = 4;
    private byte[] reservedData;

    public SFOtaRequestPacket(int commandType) {
        super(commandType);
    }

    /**
     * The body after the header; null sends none.
     */
    public void setReservedData(byte[] reservedData) {
        this.reservedData = reservedData;
    }

    public byte[] getReservedData() {
        return reservedData;
    }

    /**
     * Header and body as sent.
     */
    public byte[] mashal() {
        byte[] body = reservedData == null ? new byte[0] : reservedData;
        byte[] header = ByteUtil.mergeArrays(ByteUtil.intTo2Bytes(getCommandType()), ByteUtil.intTo2Bytes(body.length));
        return ByteUtil.mergeArrays(header, body);
    }
}
