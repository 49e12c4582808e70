/*
 * Holds one calendar day with its date, day number, drink-goal percentage and selection and today
 * flags, and maps that percentage to a drink-water icon resource.
 */
package com.eldeza.app.bean

import com.eldeza.app.R

/**
 * 功能：日历日期的实体类
 */
data class CalendarBean(
    //时间
    var date: String = "",

    //天数
    var day: Int,

    /**
     * 完成目标百分比
     */
    var drinkPro: Int,
    // 是否被选中
    var isChoose: Boolean = false,
    // 是否是今天
    var isToday: Boolean = false
) {


    /**
     * The getter never reads the stored value and recomputes from drinkPro on each access,
     * rounding to the nearest ten: 37 falls in 35..44 and gives drink_water_40, anything from 95
     * up gives drink_water_100, and 0 or negatives give 0.
     */
    var icon = 0 // 对应的图标

        get() = when (drinkPro) {
            in 1..14 -> R.mipmap.drink_water_10
            in 15..24 -> R.mipmap.drink_water_20
            in 25..34 -> R.mipmap.drink_water_30
            in 35..44 -> R.mipmap.drink_water_40
            in 45..54 -> R.mipmap.drink_water_50
            in 55..64 -> R.mipmap.drink_water_60
            in 65..74 -> R.mipmap.drink_water_70
            in 75..84 -> R.mipmap.drink_water_80
            in 85..94 -> R.mipmap.drink_water_90
            in 95..Int.MAX_VALUE -> R.mipmap.drink_water_100
            else -> 0
        }


}
