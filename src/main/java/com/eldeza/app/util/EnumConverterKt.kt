/*
 * Builds value-to-enum lookup maps for EnumConverter, keyed by a selector or by HasValue.value.
 */
@file:JvmName("EnumConverterKt")

package com.eldeza.app.util

/**
 * 便捷函数：构建枚举值映射表，用于创建EnumConverter实例
 */
inline fun <V , reified E:Enum<E>> buildValueMap(keySelector: (E) -> V): Map<V, E> {
    // When keys repeat, the last constant wins.
    return enumValues<E>().associateBy(keySelector)
}
inline fun <reified V, reified E> buildValueMap(): Map<V, E>
        where E : Enum<E>, E : HasValue<out V> {
    return enumValues<E>().associateBy { (it as HasValue<V>).value }
}
