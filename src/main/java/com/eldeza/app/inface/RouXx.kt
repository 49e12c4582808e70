/*
 * Implementers receive a type string and an isOff flag via rouGetXx.
 */
package com.eldeza.app.inface

interface RouXx {
    fun rouGetXx(type: String, isOff: Boolean)
}
