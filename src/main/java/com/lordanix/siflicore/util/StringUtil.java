package com.lordanix.siflicore.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Left-pads a hex string with '0' up to len characters: ("1A", 8) gives "0000001A".
     */
    public static String paddingHexStringToLen(String hex, int len) {
        if (hex == null) hex = "";
        if (hex.startsWith("0x") || hex.startsWith("0X")) hex = hex.substring(2);
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < len; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }
}
