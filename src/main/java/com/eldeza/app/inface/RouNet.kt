/*
 * Declares one no-argument method, rouNet, for implementers to override.
 */
package com.eldeza.app.inface

interface RouNet {
    fun rouNet()
}
