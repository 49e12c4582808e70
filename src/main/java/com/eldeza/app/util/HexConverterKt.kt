/*
 * String extensions that pass the receiver straight to HexConverter's conversions.
 */
@file:JvmName("HexConverterKt")

package com.eldeza.app.util

/**
 * Kotlin扩展函数：直接在字符串上调用转换
 * 例如："FFFF".hexToSigned16Bit() → -1
 */
fun String.hexToSignedDecimal(bits: Int = 16): Int {
    return HexConverter.hexToSignedDecimal(this, bits)
}

fun String.hexToSigned16Bit(): Int {
    return HexConverter.hexToSigned16Bit(this)
}
