package com.lordanix.siflicore.serialtransport;

import com.lordanix.siflicore.log.SFLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

/**
 * SPP framing, one packet per message, all fields little-endian:
 * <pre>
 * | 4 magic "FCES" (0x53454346) | 4 payload length | 1 cateID | 3 reserved | 4 CRC32 of payload | payload |
 * </pre>
 * SFSocketPacketResolver finds the 16-byte headers in the byte stream; unpack checks one packet.
 */
public class SFSocketPacket {
    private static final String TAG = "SFSocketPacket";
    public static final int MAGIC = 1397048134;
    public static final int HEADER_LENGTH = 16;

    public static byte[] pack(byte[] data, byte cateID) {
        if (data == null) data = new byte[0];
        CRC32 crc = new CRC32();
        crc.update(data);
        ByteBuffer buf = ByteBuffer.allocate(HEADER_LENGTH + data.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(MAGIC);
        buf.putInt(data.length);
        buf.put(cateID);
        buf.put(new byte[3]);
        buf.putInt((int) crc.getValue());
        buf.put(data);
        return buf.array();
    }

    /**
     * The payload of one whole packet, or null when the magic, length or CRC does not match.
     */
    public static byte[] unpack(byte[] packet) {
        if (packet == null || packet.length < HEADER_LENGTH) return null;
        ByteBuffer buf = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        if (buf.getInt() != MAGIC) return null;
        int len = buf.getInt();
        if (len < 0 || len != packet.length - HEADER_LENGTH) {
            SFLog.e(TAG, "length mismatch %d", len);
            return null;
        }
        buf.get();
        buf.get(new byte[3]);
        int crcValue = buf.getInt();
        byte[] payload = new byte[len];
        buf.get(payload);
        CRC32 crc = new CRC32();
        crc.update(payload);
        if ((int) crc.getValue() != crcValue) {
            SFLog.e(TAG, "crc mismatch");
            return null;
        }
        return payload;
    }
}
