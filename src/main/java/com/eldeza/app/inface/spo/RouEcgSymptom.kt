/*
 * One HealthData result callback with Err and Sec String notifications.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouEcgSymptom {

    fun rouAloneEcgSymptom(w: HealthData)
    fun rouAloneEcgSymptomErr(v: String)
    fun rouAloneEcgSymptomSec(v: String)
}
