/*
 * Both parameters default to null, so rouToShow may be called bare.
 */
package com.eldeza.app.inface.slzq

import com.eldeza.app.bean.female.MenstrualPeriod

interface RouDetail {
    fun rouToShow(data: MenstrualPeriod? = null, periodStartTime: String? = null)
}
