package com.eldeza.app.util

import java.io.IOException

/**
 * 将 ByteArray 转换为 十六进制字符串
 * @param space 是否在字节间添加空格，默认为 false
 * @return 格式化后的十六进制字符串 (例如 "0A 1F 2B " 或 "0A1F2B")
 */
@Throws(IOException::class)
fun ByteArray.toHexString(space: Boolean = false): String = if (space) {
    // A space follows every byte, including the last.
    this.joinToString(separator = "") { "%02X ".format(it) }
} else {
    // %02X on a Byte prints negatives unsigned, so -1 becomes "FF".
    this.joinToString(separator = "") { "%02X".format(it) }
}

/**
 * 按指定大小分割 ByteArray
 * @param size 每个分块允许的最大字节大小
 * @return List<ByteArray> 分割后的数组列表
 */
fun ByteArray.split(size: Int): List<ByteArray> {
    val result = ArrayList<ByteArray>()
    var offset = 0
    // size must be positive. For example, 10 bytes with size 4 give chunks of 4, 4 and 2; an empty
    // array gives an empty list.
    while (offset < this.size) {
        val currentSize = minOf(size, this.size - offset)
        val chunk = ByteArray(currentSize)
        this.copyInto(chunk, startIndex = offset, endIndex = offset + currentSize)
        result.add(chunk)
        offset += currentSize
    }
    return result
}
