package com.lordanix.siflicore.serialtransport;

import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflicore.util.ByteUtil;

import java.util.ArrayList;

/**
 * BLE serial-transport framing. Each GATT write or notification carries one pack:
 * <pre>
 * +--------+--------+-----------------+---------+
 * | 1 byte | 1 byte | 2 byte (LE)     | N byte  |
 * | cateID | flag   | N (this pack)   | payload |
 * +--------+--------+-----------------+---------+
 * </pre>
 * flag 0 = whole message in this pack, 1 = first, 2 = continued, 3 = last of a split message.
 * cateID tells the receiver which service the message is for (1 OTA, 3 reader).
 */
public class SFSerialTransportPack {
    private static final String TAG = "SFSerialTransportPack";
    public static final int HEADER_LENGTH = 4;
    /** ATT write/notify header taken from the MTU */
    public static final int ATT_HEADER_LENGTH = 3;

    public static final int FLAG_COMPLETE = 0;
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_CONTINUE = 2;
    public static final int FLAG_LAST = 3;

    private final byte cateID;
    private final int flag;
    private final byte[] payloadData;

    public SFSerialTransportPack(byte cateID, int flag, byte[] payloadData) {
        this.cateID = cateID;
        this.flag = flag;
        this.payloadData = payloadData == null ? new byte[0] : payloadData;
    }

    public byte getCateID() {
        return cateID;
    }

    public int getFlag() {
        return flag;
    }

    public byte[] getPayloadData() {
        return payloadData;
    }

    public byte[] marshal() {
        byte[] header = new byte[]{cateID, (byte) flag, (byte) payloadData.length, (byte) (payloadData.length >> 8)};
        return ByteUtil.mergeArrays(header, payloadData);
    }

    /**
     * Cuts data into packs that fit one write at this MTU: 247 gives 240 payload bytes a pack.
     */
    public static ArrayList<SFSerialTransportPack> parsePackets(int mtu, byte cateID, byte[] data) {
        ArrayList<SFSerialTransportPack> list = new ArrayList<>();
        int max = Math.max(mtu - ATT_HEADER_LENGTH - HEADER_LENGTH, 1);
        if (data == null) data = new byte[0];
        if (data.length <= max) {
            list.add(new SFSerialTransportPack(cateID, FLAG_COMPLETE, data));
            return list;
        }
        for (int off = 0; off < data.length; off += max) {
            int len = Math.min(max, data.length - off);
            int flag = off == 0 ? FLAG_FIRST : (off + len >= data.length ? FLAG_LAST : FLAG_CONTINUE);
            list.add(new SFSerialTransportPack(cateID, flag, ByteUtil.copyFrom(data, off, len)));
        }
        return list;
    }

    /**
     * One received notification holding one whole message (flag 0); null when it is not one.
     */
    public static SFSerialTransportPack parseSingleResponse(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH) {
            return null;
        }
        int flag = data[1] & 0xFF;
        int len = (int) ByteUtil.parseBytesToInt16(ByteUtil.copyFrom(data, 2, 2));
        if (flag != FLAG_COMPLETE) {
            SFLog.e(TAG, "unexpected split response pack.flag=%d", flag);
            return null;
        }
        if (len != data.length - HEADER_LENGTH) {
            SFLog.e(TAG, "pack length mismatch.len=%d,received=%d", len, data.length - HEADER_LENGTH);
            return null;
        }
        return new SFSerialTransportPack(data[0], flag, ByteUtil.copyFrom(data, HEADER_LENGTH, len));
    }
}
