/*
 * One SpotrData result callback with separate Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData

interface RouAloneTailRun {

    fun rouAloneTailRun(w: SpotrData)
    fun rouTailRunErr(v: String)
    fun rouTailRunSec(v: String)
}
