package com.eldeza.app.util

/**
 * 枚举值转换工具类
 *
 * @param V 值的类型（String/Int/Long等）
 * @param E 枚举的类型
 */
abstract class EnumConverter<V, E> (private val valueMap: Map<V, E>) where E : Enum<E> {

    // 根据value获取对应的枚举对象（可能为null）
    fun fromValue(value: V): E? = valueMap[value]

    // 根据value获取对应的枚举对象（无对应值时返回默认值）
    fun fromValue(value: V, default: E): E = valueMap[value] ?: default
}
