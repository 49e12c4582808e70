package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean

import java.io.Serializable

/**
 * 返回字段	描述
code	查询状态码
msg	状态描述
success	结果标识
data	数据集合
total	信息个数
sinusRhythmCount	窦性心律个数
atrialFibrillationCount	房颤个数
pvcCount	室早个数
pacCount	房早个数
uncertaintiesCount	待分析个数
datailList	数据集合
id	检测id
coordinate	坐标点
dataValue	检测值
heartRate	心率
inputTime	数据录入时间
symptom	症状，多项逗号隔开
symptomCount	症状个数
 */
data class ElectrocardiogramRes(val code:Int, val data:ElectrocardiogramData,val msg : String, val success : Boolean ) {

    /**
     * The per-category counts come straight from the response, and datailList holds the individual
     * records.
     */
    data class ElectrocardiogramData(

        val atrialFibrillationCount: Int,
        val pacCount: Int,
        val pvcCount: Int,
        val sinusRhythmCount: Int,
        val total: Int,
        val uncertaintiesCount: Int,
        val datailList: List<Electrocardiogram>
    ){

        /**
         * This is a plain class, so equality is by reference; dataValue is a String here, unlike
         * the Int in ElectrocardiogramHistoryData.
         */
        class Electrocardiogram(
            // 检测id
            var id :String,
            // 坐标点
            var coordinate : String,
            //检测值
            var dataValue : String,
            // 心率
            var heartRate : Int,
            //数据录入时间
            var inputTime : String,
            // 症状，多项逗号隔开
            var symptom : String,
            // 症状个数
            var symptomCount : Int
        ) : Serializable
    }

}
