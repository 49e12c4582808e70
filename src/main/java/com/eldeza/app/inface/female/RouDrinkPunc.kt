/*
 * A single abstract callback that passes a boolean success flag.
 */
package com.eldeza.app.inface.female

interface RouDrinkPunc {
    fun rouDrinkPunc(isSuc:Boolean)
}
