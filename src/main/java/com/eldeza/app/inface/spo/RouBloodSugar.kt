/*
 * Callback contract passing one HealthData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouBloodSugar {

    fun rouAloneBloodSugar(w: HealthData)
    fun rouAloneBloodSugarErr(v: String)
    fun rouAloneBloodSugarSec(v: String)
}
