/*
 * Data class holding a drink id, drinks count and input time string.
 */
package com.eldeza.app.bean.drink

data class DrinkRecordBean(
    var drinkId: Int, var drinks: Int, var inputTime: String
)
