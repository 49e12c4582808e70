/*
 * Callback contract giving one SpotrData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneRderOutside {
    fun rouAloneRderOutside(w: SpotrData)
    fun rouRderOutsideErr(v: String)
    fun rouRderOutsideSec(v: String)
}
