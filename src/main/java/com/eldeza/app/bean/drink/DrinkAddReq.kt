/*
 * Mutable data class pairing an integer drinks count with a serial number string.
 */
package com.eldeza.app.bean.drink

data class DrinkAddReq(
    var drinks: Int,
    var serialNumber: String
)
