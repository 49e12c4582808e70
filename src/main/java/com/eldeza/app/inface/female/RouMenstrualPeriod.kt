/*
 * Two abstract callbacks deliver the menstrual period settings. One passes separate values with
 * the start date split into year, month and day strings, and the other passes a single
 * MenstrualPeriod object.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.MenstrualPeriod

interface RouMenstrualPeriod {

    //回调获取经期
    fun rouGetMenstrualPeriodSet(periodLength:Int,//经期长度
                                 perion:Int,//经期
                                 year:String,//年
                                 month:String,//月
                                 day:String)

    //回调获取经期
    fun rouGetMenstrualPeriod(menstrualPeriod: MenstrualPeriod)

}
