/*
 * Gives enums a common getValue() contract, also exposed as a value property.
 */
package com.eldeza.app.util

// 为所有需要转换的枚举定义统一接口
interface HasValue<T> {
    fun getValue(): T
}

val <T> HasValue<T>.value: T get() = getValue()
