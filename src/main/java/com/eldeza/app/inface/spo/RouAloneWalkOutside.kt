/*
 * Passes a SpotrData result, then Err and Sec String callbacks.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneWalkOutside {

    fun rouAloneWalkOutside(w: SpotrData)
    fun rouWalkOutsideErr(v: String)
    fun rouWalkOutsideSec(v: String)
}
