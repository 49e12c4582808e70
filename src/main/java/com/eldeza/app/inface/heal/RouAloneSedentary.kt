/*
 * One HealthData result callback with separate Err and Sec String notifications.
 */
package com.eldeza.app.inface.heal

import com.eldeza.app.bean.sp.HealthData

interface RouAloneSedentary {

    fun rouAloneSedentary(w: HealthData)
    fun rouSedentaryErr(v: String)
    fun rouSedentarySec(v: String)
}
