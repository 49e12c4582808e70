/*
 * One SpotrData result callback with separate Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneRunOutside {
    fun rouAloneRunOutside(w: SpotrData)
    fun rouRunOutsideErr(v: String)
    fun rouRunOutsideSec(v: String)
}
