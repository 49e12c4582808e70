/*
 * Delivers a list of strings and, separately, a Boolean result flag.
 */
package com.eldeza.app.inface.spo

interface RouAloneDivingAugment {

    fun rouAloneDivingAugment(w: List<String>)
    fun rouAloneDivingAugmentScu(w: Boolean)
}
