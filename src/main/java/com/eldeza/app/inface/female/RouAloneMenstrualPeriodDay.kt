/*
 * Daily menstrual period callbacks with a nullable MenstrualDay result, plus error and success
 * strings. All three must be implemented.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.MenstrualDay

interface RouAloneMenstrualPeriodDay {
    fun rouAloneMenstrualPeriodDay(data: MenstrualDay?)

    fun rouAloneMenstrualPeriodDayErr(v: String)

    fun rouAloneMenstrualPeriodDaySec(v: String)
}
