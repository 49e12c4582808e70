/*
 * A single callback that passes an up and a down weight value, both as Doubles.
 */
package com.eldeza.app.inface.female

interface RouPrepregnancyWeightUpAndDown {
    fun rouPrepregnancyWeightUpAndDown(weightUp:Double,weightDown:Double)
}
