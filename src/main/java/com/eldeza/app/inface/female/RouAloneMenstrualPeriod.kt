/*
 * Weekly menstrual period callbacks with a nullable MenstrualWeek result and error and success
 * strings.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.MenstrualWeek

interface RouAloneMenstrualPeriod {
    fun rouAloneMenstrualPeriod(data: MenstrualWeek?)

    fun rouMenstrualPeriodErr(v: String)

    fun rouMenstrualPeriodeSec(v: String)
}
