package com.lordanix.siflireadersdk.util;

/**
 * Byte helpers of the reader packets; multi-byte values are little-endian, as in the core's ByteUtil.
 */
public class ByteUtil {
    public static byte[] copyFrom(byte[] src, int start, int length) {
        return com.lordanix.siflicore.util.ByteUtil.copyFrom(src, start, length);
    }

    public static long parseBytesToInt32(byte[] bytes) {
        return com.lordanix.siflicore.util.ByteUtil.parseBytesToInt32(bytes);
    }
}
