/*
 * Data class holding four integers: maximum, minimum and their average counterparts for drinks.
 */
package com.eldeza.app.bean.drink

data class DrinkSummaryBean(
    var maxDrinks: Int,
    var minDrinks: Int,
    var maxAverageDrinks: Int,
    var minAverageDrinks: Int
)
