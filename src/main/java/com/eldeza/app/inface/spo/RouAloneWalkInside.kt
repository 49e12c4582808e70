/*
 * Callback contract giving one SpotrData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneWalkInside {

    fun rouAloneWalkInside(w: SpotrData)
    fun rouWalkInsideErr(v: String)
    fun rouWalkInsideSec(v: String)
}
