/*
 * Single callback that hands a tip string to the implementer.
 */
package com.eldeza.app.inface.slzq

interface RouStart {

    fun rouChangeTip(tipInfo: String)

}
