/*
 * A single abstract callback that passes one Int value.
 */
package com.eldeza.app.inface.female

interface RouXlzs {
    fun rouXlzs(xlzs:Int)
}
