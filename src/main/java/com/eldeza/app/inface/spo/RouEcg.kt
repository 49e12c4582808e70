/*
 * Takes a list of HealthData.DataBean rather than a whole HealthData.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouEcg {
    fun rouAloneEcg(w: List<HealthData.DataBean>)
    fun rouAloneEcgSec(v: String)
    fun rouAloneEcgErr(v: String)
}
