/*
 * Callback contract with one HealthData result method and Err and Sec String callbacks.
 */
package com.eldeza.app.inface.heal

import com.eldeza.app.bean.sp.HealthData

interface RouAloneMediumHighStrength {

    fun rouAloneMediumHighStrength(w: HealthData)
    fun rouMediumHighStrengthErr(v: String)
    fun rouMediumHighStrengthSec(v: String)
}
