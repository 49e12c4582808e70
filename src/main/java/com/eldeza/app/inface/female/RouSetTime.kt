/*
 * A single abstract callback that passes a boolean flag after the time is set.
 */
package com.eldeza.app.inface.female

interface RouSetTime {
    fun rouSetTime(isCheck:Boolean)
}
