/*
 * Data class pairing a date string with an integer drinks value.
 */
package com.eldeza.app.bean.drink

data class DrinkChartBean(
    var date: String, var drinks: Int
)
