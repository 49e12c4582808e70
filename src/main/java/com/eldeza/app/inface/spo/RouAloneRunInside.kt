/*
 * Passes a SpotrData result, then Err and Sec String callbacks.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneRunInside {
    fun rouAloneRunInside(w: SpotrData)
    fun rouRunInsideErr(v: String)
    fun rouRunInsideSec(v: String)
}
