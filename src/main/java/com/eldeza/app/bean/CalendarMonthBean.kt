package com.eldeza.app.bean

/**
 * 功能： 封装最基础的数据
 */
data class CalendarMonthBean(

    var year: Int,
    var month: Int,
    //完整的月份
    var date: String

)
