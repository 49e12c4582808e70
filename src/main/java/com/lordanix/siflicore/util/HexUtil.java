package com.lordanix.siflicore.util;

/**
 * Hex text to bytes and back, upper case, no separators.
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encodeHexStr(byte[] data) {
        if (data == null) return "";
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * "12AB" gives {0x12, 0xAB}; an odd length gets a leading 0. Returns null for null, empty or
     * non-hex text.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) return null;
        hex = hex.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) hex = hex.substring(2);
        if (hex.isEmpty()) return null;
        if (hex.length() % 2 == 1) hex = "0" + hex;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
