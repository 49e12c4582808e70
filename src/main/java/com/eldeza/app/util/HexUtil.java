package com.eldeza.app.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Hex helpers for the watch protocol. All hex text is lower case, two characters per byte.
 *
 * A frame (see ble.Header and ble.HexAnalysisUtil) is a 6-byte header followed by the app layer:
 * byte 0 flags, bytes 1-3 the packet counters, bytes 4-5 the app-layer length (little endian),
 * then cmdId, key, a 2-byte little-endian value length and the value. Notifications can split a
 * frame; stick3 (notify service) and stick4 (service 12) each gather the pieces in their own buffer
 * and hand back a frame once the header's app-layer length is complete.
 */
public final class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();
    private static final int HEADER_HEX_LEN = 12;

    private static final StringBuilder sNotifyBuilder = new StringBuilder();
    private static final StringBuilder sWrite12Builder = new StringBuilder();

    private HexUtil() {
    }

    public static String formatHexString(byte[] data) {
        return formatHexString(data, false);
    }

    /**
     * @param addSpace true puts a space after every byte
     */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null || data.length < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * (addSpace ? 3 : 2));
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
            if (addSpace) {
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }

    /**
     * Case and spaces are ignored; an odd trailing digit is dropped.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        String hex = hexString.replace(" ", "").toLowerCase(Locale.US);
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4)
                    | Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return out;
    }

    public static synchronized String stick3(String hex) {
        return stick(sNotifyBuilder, hex);
    }

    public static synchronized String stick4(String hex) {
        return stick(sWrite12Builder, hex);
    }

    /**
     * Drops any half-gathered frame (both buffers), e.g. when a transfer is restarted.
     */
    public static synchronized void clearStringBuilder() {
        sNotifyBuilder.setLength(0);
        sWrite12Builder.setLength(0);
    }

    /**
     * Appends the piece and returns one complete frame, or "" while the frame is still short. Bytes
     * after a complete frame stay in the buffer as the start of the next one.
     */
    private static String stick(StringBuilder sb, String hex) {
        if (hex != null) {
            sb.append(hex.replace(" ", "").toLowerCase(Locale.US));
        }
        if (sb.length() < HEADER_HEX_LEN) {
            return "";
        }
        int appLen = HexToInt(overTurn(sb.toString(), 8, 4));
        int frameLen = HEADER_HEX_LEN + appLen * 2;
        if (sb.length() < frameLen) {
            return "";
        }
        String frame = sb.substring(0, frameLen);
        sb.delete(0, frameLen);
        return frame;
    }

    /**
     * Right-pads with '0' up to strLength characters (fixed-width text fields); longer input is
     * returned unchanged.
     */
    public static String addZeroForNum(String str, int strLength) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < strLength) {
            sb.append('0');
        }
        return sb.toString();
    }

    /** UTF-8 bytes of the text as hex. */
    public static String str2HexStr(String str) {
        if (str == null) {
            return "";
        }
        return formatHexString(str.getBytes(StandardCharsets.UTF_8));
    }

    /** Hex to UTF-8 text; trailing zero bytes (padding) are dropped. */
    public static String hexStr2Str(String hexStr) {
        byte[] bytes = hexStringToBytes(hexStr);
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /** One byte as two hex digits; negative values are written as their low byte. */
    public static String intToHex(int n) {
        return String.format(Locale.US, "%02x", n & 0xff);
    }

    /** 16-bit value as four hex digits, high byte first. */
    public static String numToHex16(int n) {
        return String.format(Locale.US, "%04x", n & 0xffff);
    }

    /** 12-bit value as three hex digits. */
    public static String numTo3Hex16(int n) {
        return String.format(Locale.US, "%03x", n & 0xfff);
    }

    public static int HexToInt(String hex) {
        return (int) Long.parseLong(hex.trim(), 16);
    }

    public static long HexToLong(String hex) {
        return Long.parseLong(hex.trim(), 16);
    }

    /** Binary text of num, left-padded with '0' (or cut to the low bits) to bitNum digits. */
    public static String toBinary(long num, int bitNum) {
        StringBuilder sb = new StringBuilder(Long.toBinaryString(num));
        while (sb.length() < bitNum) {
            sb.insert(0, '0');
        }
        return sb.substring(sb.length() - bitNum);
    }

    public static String toBinary(int num, int bitNum) {
        return toBinary(num & 0xffffffffL, bitNum);
    }

    /** A text of '0'/'1' left-padded to bitNum digits. */
    public static String str2Binary(String str, int bitNum) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < bitNum) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** Binary text to hex, four bits per digit (left-padded to whole nibbles). */
    public static String binary2Hex(String binary) {
        if (binary == null || binary.isEmpty()) {
            return "";
        }
        StringBuilder bin = new StringBuilder(binary);
        while (bin.length() % 4 != 0) {
            bin.insert(0, '0');
        }
        StringBuilder sb = new StringBuilder(bin.length() / 4);
        for (int i = 0; i < bin.length(); i += 4) {
            sb.append(DIGITS[Integer.parseInt(bin.substring(i, i + 4), 2)]);
        }
        return sb.toString();
    }

    public static String binaryToHex(String binary) {
        return binary2Hex(binary);
    }

    /**
     * Reverses the byte order of str[start, start + nowLen): "3412" (0, 4) gives "1234". Only that
     * part is returned.
     */
    public static String overTurn(String str, int start, int nowLen) {
        StringBuilder sb = new StringBuilder(nowLen);
        for (int i = 0; i < nowLen / 2; i++) {
            sb.append(str, nowLen - i * 2 - 2 + start, nowLen - i * 2 + start);
        }
        return sb.toString();
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
