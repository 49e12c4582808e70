package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean

import java.io.Serializable

/**
 * 返回字段	描述
 *
 * id  检测id
 * inputYearMonth	检测年月
 * dataValue	检测值
 * heartRate  心率
 * symptomNum 症状个数
 * inputTime   数据录入时间数据
 * inputDate   数据录入日期数据
 * inputDateTime   数据录入日期时间数据
 */
data class  ElectrocardiogramHistoryData(
    var id: String,
    var inputYearMonth: String,
    var inputTime: String,
    var inputDate: String,
    var inputDateTime: String,
    var dataValue: Int,
    var heartRate: Int,
    var symptomNum: Int ) : Serializable
