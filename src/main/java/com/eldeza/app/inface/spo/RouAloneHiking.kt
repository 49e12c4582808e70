/*
 * Callback contract giving one SpotrData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneHiking {
    fun rouAloneHiking(w: SpotrData)
    fun rouHikingErr(v: String)
    fun rouHikingSec(v: String)
}
