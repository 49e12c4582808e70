/*
 * Declares one no-argument method, rouSwitchState, that implementers override.
 */
package com.eldeza.app.inface

interface RouSwitchState {
    fun rouSwitchState()
}
