/*
 * valueLength defaults to 0, and Kotlin overrides cannot redeclare that default.
 */
package com.eldeza.app.inface.spo

interface RouAloneSportsAugment {

    fun rouAloneSportsAugment(w: List<String>, valueLength: Int = 0)
    fun rouAloneSportsAugmentScu(w: Boolean)
}
