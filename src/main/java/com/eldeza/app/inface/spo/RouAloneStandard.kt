/*
 * SpotrData result callback; its rouErr and rouSec names are shared with the health contracts.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneStandard {

    fun rouAloneStandard(w: SpotrData)
    fun rouErr(v: String)
    fun rouSec(v: String)
}
