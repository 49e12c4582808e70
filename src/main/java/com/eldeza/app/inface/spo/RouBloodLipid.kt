/*
 * Callback contract passing one HealthData result plus Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouBloodLipid {

    fun rouAloneBloodLipid(w: HealthData)
    fun rouAloneBloodLipidErr(v: String)
    fun rouAloneBloodLipidSec(v: String)
}
