/*
 * Passes implementers strings through rouE and rouS, and a DivingData object through rouDiv.
 */
package com.eldeza.app.inface

import com.eldeza.app.bean.sp.DivingData

interface RouDiv {
    fun rouE(value: String)
    fun rouS(value: String)
    fun rouDiv(data: DivingData)
}
