/*
 * Passes a SpotrData result, then Err and Sec String callbacks.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneSwimOutside {
    fun rouAloneSwimOutside(w: SpotrData)
    fun rouSwimOutsideErr(v: String)
    fun rouSwimOutsideSec(v: String)
}
