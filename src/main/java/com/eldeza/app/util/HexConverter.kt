/*
 * Converts hex strings to signed 16- or 32-bit two's-complement Ints. hexToSignedDecimal checks
 * the width, strips a 0x/0X prefix and checks the characters, then passes the string to
 * hexToSigned16 or hexToSigned32. Those parse it as a Long and subtract 2^16 or 2^32 when the sign
 * bit is set. The remaining public methods are thin wrappers over hexToSignedDecimal.
 */
package com.eldeza.app.util

/**
 * 十六进制转换工具类，支持带符号的16位和32位转换
 */
object HexConverter {

    /**
     * 将16进制（十六进制）字符串转换为带符号的十进制数
     * @param hexString 输入的16进制字符串（可带0x/0X前缀）
     * @param bits 目标位数（16或32）
     * @return 带符号的Int值
     * @throws IllegalArgumentException 输入无效或位数不支持时抛出
     */
    fun hexToSignedDecimal(hexString: String, bits: Int = 16): Int {
        // 校验位数
        if (bits != 16 && bits != 32) {
            throw IllegalArgumentException("位数必须是16、32")
        }

        // 清理输入（移除前缀，保留空输入判断）
        val cleanHex = hexString.removePrefix("0x").removePrefix("0X")
        // Input that is only a prefix, such as "0x", is empty at this point and throws.
        if (cleanHex.isEmpty()) {
            throw IllegalArgumentException("十六进制字符串不能为空")
        }

        // 验证是否为有效十六进制（0-9, a-f/A-F）
        if (!cleanHex.all { it in "0123456789ABCDEFabcdef" }) {
            throw IllegalArgumentException("无效的十六进制字符: $hexString")
        }

        return when (bits) {
            16 -> hexToSigned16(cleanHex)
            32 -> hexToSigned32(cleanHex)
            else -> throw IllegalArgumentException("不支持的位数: $bits")
        }
    }

    /**
     * 16进制转16位有符号十进制（-32768~32767）
     */
    private fun hexToSigned16(hex: String): Int {
        val unsignedValue = hex.uppercase().toLong(16)
        // 若最高位（第15位）为1，则为负数
        return when {
            // For example, "FFFF" is 65535, and 65535 − 65536 gives −1; "8000" gives −32768, while
            // "7FFF" stays 32767.
            unsignedValue >= 0x8000 -> (unsignedValue - 0x10000).toInt()
            else -> unsignedValue.toInt()
        }
    }

    /**
     * 16进制转32位有符号十进制（-2147483648~2147483647）
     */
    private fun hexToSigned32(hex: String): Int {
        // 使用Long避免32位无符号溢出
        val unsignedValue = hex.uppercase().toLong(16)
        // 若最高位（第31位）为1，则为负数
        return when {
            // For example, "FFFFFFFF" gives 4294967295 − 4294967296 = −1, and "80000000" gives
            // Int.MIN_VALUE.
            unsignedValue >= 0x80000000L -> (unsignedValue - 0x100000000L).toInt()
            else -> unsignedValue.toInt()
        }
    }

    /**
     * 转换为带符号16位数值
     */
    fun hexToSigned16Bit(hexString: String): Int = hexToSignedDecimal(hexString, 16)

    /**
     * 批量转换工具方法（可选）
     */
    fun batchConvert(hexStrings: List<String>, bits: Int = 16): List<Int> {
        // The first invalid string throws, and no partial list is returned.
        return hexStrings.map { hexToSignedDecimal(it, bits) }
    }
}
