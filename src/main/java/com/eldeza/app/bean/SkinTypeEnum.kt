/*
 * Lists skin types with fixed integer codes, which HasValue exposes through getValue.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HasValue

enum class SkinTypeEnum(@get:JvmName("rawValue") val value: Int) : HasValue<Int> {
    MAN(0), WOMAN(1), FITNESS(2);

    override fun getValue(): Int {
        return this.value
    }
}
