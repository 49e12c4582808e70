/*
 * Gives the byte length of a string in UTF-8 or GBK and counts the characters in the common CJK
 * ideograph range. Each method throws NullPointerException on null input.
 */
package com.eldeza.app.util;

import java.nio.charset.StandardCharsets;

public class ChineseLengthUtil {


    /**
     * e.g. "a中" is 1 + 3 = 4 bytes.
     */
    public static int getLengthInUTF8(String input) {
        return input.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * 按GBK编码计算字符串长度
     * GBK是中文编码，中文字符占2字节
     *
     * @param input 输入字符串
     * @return 字符串的字节长度
     */
    public static int getLengthInGBK(String input) {
        try {
            // Here the same "a中" is 1 + 2 = 3 bytes; if GBK is unavailable, the UTF-8 count is
            // returned instead.
            return input.getBytes("GBK").length;
        } catch (Exception e) {
            // 如果GBK编码失败，默认返回UTF-8长度
            return getLengthInUTF8(input);
        }
    }

    /**
     * 统计中文字符个数
     *
     * @param input 输入字符串
     * @return 中文字符个数
     */
    public static int getChineseCharCount(String input) {
        int count = 0;
        // Counts per UTF-16 char, so a character outside the Basic Multilingual Plane is two
        // surrogates, neither in range, and counts 0.
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // 检查是否是中文字符(Unicode范围)
            if (ch >= 0x4E00 && ch <= 0x9FA5) {
                count++;
            }
        }
        return count;
    }

    /**
     * 按UTF-8编码计算中英混合字符串的字节长度
     *
     * @param input 输入字符串
     * @return 计算后的总长度
     */
    public static int getMixedStringLength(String input) {
        // 中文字符在UTF-8中占3字节，英文字符占1字节
        return getLengthInUTF8(input);
    }

}
