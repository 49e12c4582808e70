/*
 * Callback contract giving one SpotrData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneClimb {

    fun rouAloneClimb(w: SpotrData)
    fun rouClimbErr(v: String)
    fun rouClimbSec(v: String)
}
