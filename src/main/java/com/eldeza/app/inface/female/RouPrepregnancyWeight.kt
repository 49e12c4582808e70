/*
 * A single callback that delivers the fetched pre-pregnancy weight as a String rather than a
 * number.
 */
package com.eldeza.app.inface.female

interface RouPrepregnancyWeight {
    fun rouGetPrepregnancyWeight(weight:String)
}
