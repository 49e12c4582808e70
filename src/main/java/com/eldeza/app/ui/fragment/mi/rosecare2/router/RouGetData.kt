/*
 * Declares a single callback, rouShapeGetData, which takes no arguments and returns nothing.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.router

interface RouGetData {

    fun rouShapeGetData()

}
