package com.eldeza.app.bean.sp

/**
 * 三项数据实体类
 */
data class TriathlonBean(

    val startTime: String?, // 起始时间
    val endTime: String?,// 结束时间

    val totalDistance: Double, // 总距离
    val totalTime: Int, // 总时间

    val totalCalorie: Double, // 总卡路里
    val item1Time: Int, // 切换1(t1)

    val item2Time: Int, // 切换2(t2)

    val triationList: List<TriathlonItem> // 具体每项运动数据
)
