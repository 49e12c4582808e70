/*
 * Implementers receive a single integer state code through rouBlueState.
 */
package com.eldeza.app.inface

interface RouBleStutas {
    fun rouBlueState(blueState: Int)
}
