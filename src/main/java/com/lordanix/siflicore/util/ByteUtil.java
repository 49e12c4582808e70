package com.lordanix.siflicore.util;

/**
 * Byte helpers for the packet classes. Multi-byte values are little-endian on the wire (lowest
 * byte first), the order SFSocketPacketResolver and the hex-offset reversal in the image tasks use.
 */
public class ByteUtil {

    /**
     * Copies length bytes from start; bytes past the end of src are left 0.
     */
    public static byte[] copyFrom(byte[] src, int start, int length) {
        byte[] out = new byte[Math.max(length, 0)];
        if (src == null) {
            return out;
        }
        int n = Math.min(length, src.length - start);
        if (n > 0) {
            System.arraycopy(src, start, out, 0, n);
        }
        return out;
    }

    /**
     * a followed by b; a null side counts as empty.
     */
    public static byte[] mergeArrays(byte[] a, byte[] b) {
        if (a == null) a = new byte[0];
        if (b == null) b = new byte[0];
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public static byte[] intTo1Bytes(int value) {
        return new byte[]{(byte) value};
    }

    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intTo4Bytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Unsigned value of up to 8 little-endian bytes.
     */
    private static long parseLE(byte[] bytes, int count) {
        long v = 0;
        if (bytes == null) return 0;
        int n = Math.min(count, bytes.length);
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (bytes[i] & 0xFF);
        }
        return v;
    }

    public static long parseBytesToInt8(byte[] bytes) {
        return parseLE(bytes, 1);
    }

    public static long parseBytesToInt16(byte[] bytes) {
        return parseLE(bytes, 2);
    }

    public static long parseBytesToInt32(byte[] bytes) {
        return parseLE(bytes, 4);
    }

    /**
     * A reversed copy: {1,2,3} gives {3,2,1}.
     */
    public static byte[] revertBytes(byte[] bytes) {
        if (bytes == null) return null;
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[bytes.length - 1 - i];
        }
        return out;
    }

    /**
     * Hex of at most the first 32 and last 8 bytes, with the length, for logs.
     */
    public static String hexSummary(byte[] data) {
        if (data == null) return "null";
        if (data.length <= 48) {
            return HexUtil.encodeHexStr(data);
        }
        return HexUtil.encodeHexStr(copyFrom(data, 0, 32)) + "..." + HexUtil.encodeHexStr(copyFrom(data, data.length - 8, 8))
                + "(" + data.length + " bytes)";
    }
}
