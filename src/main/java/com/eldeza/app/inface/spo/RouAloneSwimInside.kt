/*
 * Callback contract giving one SpotrData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneSwimInside {
    fun rouAloneSwimInside(w: SpotrData)
    fun rouSwimInsideErr(v: String)
    fun rouSwimInsideSec(v: String)
}
