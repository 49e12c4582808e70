/*
 * Follows the shared HealthData pattern: a result, then Err and Sec strings.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

// 尿酸
interface RouUricAcid {

    fun rouAloneUricAcid(w: HealthData)
    fun rouAloneUricAcidErr(v: String)
    fun rouAloneUricAcidSec(v: String)
}
