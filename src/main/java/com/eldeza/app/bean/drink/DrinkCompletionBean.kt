/*
 * Data class pairing an integer completion value with an input date string.
 */
package com.eldeza.app.bean.drink

data class DrinkCompletionBean(
    var completion: Int, var inputDate: String
)
