/*
 * Delivers a TriationData result rather than SpotrData, plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.TriationData

interface RouAloneTriation {

    fun rouAloneTriation(w: TriationData)
    fun rouTriationErr(v: String)
    fun rouTriationSec(v: String)
}
