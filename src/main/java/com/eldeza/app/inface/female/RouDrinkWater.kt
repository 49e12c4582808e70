/*
 * A single abstract callback that delivers the drink-water amount as an Int.
 */
package com.eldeza.app.inface.female

interface RouDrinkWater {
    fun rouDrinkWater(drinkWater:Int)
}
