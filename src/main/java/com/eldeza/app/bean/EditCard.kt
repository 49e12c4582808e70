/*
 * Mutable card type and text, plus a selection flag defaulting to false.
 */
package com.eldeza.app.bean

data class EditCard(
    var cardType: Int?,
    var cardText: String?,
    var isSelect :Boolean = false ,
)
