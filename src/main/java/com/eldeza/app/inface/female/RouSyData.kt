/*
 * One abstract callback sink for synced body readings, including temperature, breathing, water,
 * period settings, oxygen, pressure, hrv, emotion, blood pressure, uric acid, blood sugar and
 * lipid. Most readings arrive as a value plus a time string. Uric acid, blood sugar and lipid
 * values are Strings rather than numbers. Several methods repeat the parameter lists of the
 * single-purpose callbacks in this package.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.Temperature

interface RouSyData {

    /**
     * rouSyTemperature is overloaded: this version takes a Temperature object, and the other takes
     * raw Int values with a time.
     */
    fun rouSyTemperature(value:Temperature)

    fun rouSyBreathing(data: Temperature)

    /**
     * If a caller omits predictTemperature it is 0. Overriding implementations inherit this
     * default and cannot redeclare it.
     */
    fun rouSyTemperature(temperature: Int, time: String, predictTemperature: Int=0)

    fun rouSyBreathe(breathe: Int, time: String)

    fun rouSyExpecte(expecte:String)

    fun rouSyDrinkWater(drinkWater:Int)

    /**
     * This matches rouGetDrinkWaterReminder in RouDrinkWaterReminder parameter for parameter, so
     * the same mapping code can serve both.
     */
    fun rouSyDrinkWaterReminder(
            reminderMode: String?,
            intervalReminderMode: String?,
            onePointReminderMode: Boolean,
            twoPointReminderMode: Boolean,
            threePointReminderMode: Boolean,
            fourPointReminderMode: Boolean,
            fivePointReminderMode: Boolean,
            sixPointReminderMode: Boolean,
            sevenPointReminderMode: Boolean,
            eightPointReminderMode: Boolean,
            waterCupSize: Int,
            drinkWaterTarget: Int
    )

    fun rouSyGetMenstrualPeriod(data:MenstrualPeriod)

    /**
     * Callers may omit time and pass only oxygen and load. Overrides keep the declared default.
     */
    fun rouOxygenLoadDate(oxygen: Double, load: Double, time: String ="")

    fun rouSyPsychologicalPressure(state: Int, mark: Int, time: String)


    fun rouSyHrv(hrv: Int, time: String)

    fun rouSyEmotionalState(emotionalState: Int, time: String)

    /**
     * 身体检测血压
     */
    fun rouSyBloodPressure(
        high: Int, low: Int,
        time: String
    )

    /**
     * 尿酸
     */
    fun rouSyUricAcid(uricAcid: String, time: String)

    /**
     * 血糖
     */

    fun rouSyBloodSugar(bloodSugar: String, startTime: String, endTime: String)

    /**
     * 血脂
     */
    fun rouSyBloodLipid(bloodLipid: String, time: String)

    /**
     * This mirrors rouGetMenstrualPeriodSet in RouMenstrualPeriod, with periodLength and perion as
     * separate Ints and the date split into three strings.
     */
    fun rouSyMenstrualPeriodSet(
        periodLength: Int,
        perion: Int,
        year: String,
        month: String,
        day: String
    )

}
