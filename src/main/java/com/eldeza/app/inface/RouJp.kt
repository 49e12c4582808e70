/*
 * A single method hands implementers one Boolean result through rouJp.
 */
package com.eldeza.app.inface

interface RouJp {
    fun rouJp(value: Boolean)
}
