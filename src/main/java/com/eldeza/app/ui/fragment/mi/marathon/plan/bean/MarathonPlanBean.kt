package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 训练计划
 */
data class MarathonPlanBean(
    //总距离
    var totalDistance: Double? = 0.0,
    //周期
    var period: Int? = 0,
    //状态
    var status: Int? = 0,
    //进度
    var proceed: Float = 0.0f,
    //商品图
    var imageUrl: String? = "",
    //商品图-英文
    var imageEnUrl: String? = "",
    //ID
    var planId: String = "",
    //中文名称
    var pnameCh: String? = "",
    //英文名称
    var pnameEn: String? = "",
    //0：未报名 1：已报名 2组团中 3 已组团成功
    var userPlanFlag: Int = 0,
    //用户在此计划的状态  0表示 未开始  1表示 进行中 2表示 暂停中 3表示 已完成 4表示 已放弃
    var userPlanStatus: Int = 0
)
