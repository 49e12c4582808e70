/*
 * Implementers receive one Boolean flag through rouResetBle.
 */
package com.eldeza.app.inface

interface RouResetBle {
    fun rouResetBle(isResetBle: Boolean)
}
