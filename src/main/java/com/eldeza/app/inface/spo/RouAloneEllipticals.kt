/*
 * One SpotrData result callback with separate Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneEllipticals {

    fun rouAloneEllipticals(w: SpotrData)
    fun rouEllipticalsErr(v: String)
    fun rouEllipticalsSec(v: String)
}
