/*
 * Drinking-water callbacks with a nullable DrinkingWater result and error and success strings. All
 * three must be implemented.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.DrinkingWater

interface RouAloneDrinkWater {
    fun rouAloneDrinkWater(drinkingWater: DrinkingWater?)

    fun rouDrinkWaterErr(v: String)

    fun rouDrinkWaterSec(v: String)
}
