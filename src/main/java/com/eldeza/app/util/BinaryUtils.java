/*
 * Converts text to and from strings of 0 and 1 digits through its UTF-8 bytes, eight digits per
 * byte with the most significant bit first. stringToBinary encodes, can pad or cut the result to a
 * fixed bit width, and can group it in eights through formatBinaryString. binaryToString strips
 * whitespace first, so grouped output reads back. getBinaryLength gives the bit count
 * stringToBinary produces before any width change.
 */
package com.eldeza.app.util;

import java.nio.charset.StandardCharsets;

public class BinaryUtils {

    /**
     * Width -1 keeps the encoded length unchanged, and the output is grouped in eights.
     */
    public static String stringToBinary(String input) {
        return stringToBinary(input, -1, true);
    }

    public static String stringToBinary(String input, int bitWidth) {
        return stringToBinary(input, bitWidth, true);
    }

    public static String stringToBinary(String input, int bitWidth, boolean blank) {
        // null and "" give "" whatever bitWidth is, so empty input is never padded.
        if (input == null || input.isEmpty()) {
            return "";
        }

        try {
            StringBuilder binary = new StringBuilder();
            byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
            for (byte b : bytes) {
                // b & 0xFF keeps each byte in 0 to 255, so a byte of a non-ASCII character yields
                // 8 digits instead of the 32 of a negative int; 'A' is 65, giving "1000001",
                // padded to "01000001".
                String binaryByte = String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
                binary.append(binaryByte);
            }
            String binaryStr = binary.toString();
            // Width is counted in bits; padding adds zeros on the left and cutting keeps the
            // leftmost bits: "01000001" with width 12 becomes "000001000001", and with width 4
            // becomes "0100". A cut can split a byte.
            if (bitWidth > 0) {
                if (binaryStr.length() < bitWidth) {
                    binaryStr = String.format("%" + bitWidth + "s", binaryStr).replace(' ', '0');
                } else if (binaryStr.length() > bitWidth) {
                    binaryStr = binaryStr.substring(0, bitWidth);
                }
            }

            // Grouping happens after the width change, so width 12 with blank gives "00000100
            // 0001".
            return blank ? formatBinaryString(binaryStr) : binaryStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatBinaryString(String binaryStr) {
        if (binaryStr == null || binaryStr.isEmpty()) {
            return "";
        }
        StringBuilder formattedBinary = new StringBuilder();
        for (int i = 0; i < binaryStr.length(); i++) {
            // A space goes before every eighth digit except the first, and the last group may be
            // shorter than eight.
            if (i > 0 && i % 8 == 0) {
                formattedBinary.append(" ");
            }
            formattedBinary.append(binaryStr.charAt(i));
        }
        return formattedBinary.toString();
    }


    public static String binaryToString(String binaryString) {
        if (binaryString == null || binaryString.isEmpty()) {
            return "";
        }
        // Whitespace of any kind is dropped first, so the output of formatBinaryString decodes
        // back.
        String cleanedBinaryString = binaryString.replaceAll("\\s+", "");
        // This check sits outside the try, so a bad length reaches the caller as an exception
        // rather than as "".
        if (cleanedBinaryString.length() % 8 != 0) {
            throw new IllegalArgumentException("二进制字符串长度必须是8的倍数");
        }

        try {
            byte[] result = new byte[cleanedBinaryString.length() / 8];
            for (int i = 0; i < cleanedBinaryString.length(); i += 8) {
                String byteString = cleanedBinaryString.substring(i, i + 8);
                // Each 8-bit group becomes one byte, and the bytes are decoded together as UTF-8;
                // a digit other than 0 or 1 makes the result "".
                int ascii = Integer.parseInt(byteString, 2);
                // Values 128 to 255 wrap to negative bytes, as multi-byte UTF-8 needs: "11111111"
                // parses to 255 and becomes -1. Malformed sequences are replaced by the String
                // constructor rather than thrown.
                result[i / 8] = (byte) ascii;
            }
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * null and "" count 0; otherwise each UTF-8 byte counts 8, e.g. "中" is 3 bytes, so 24.
     */
    public static int getBinaryLength(String input) {
        if (input == null || input.isEmpty()) {
            return 0;
        }

        try {
            byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
            return bytes.length * 8;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
