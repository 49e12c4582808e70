package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 马拉松计划对应的数据bean
 */
data class MarathonPlanDataBean(
    var classes: MutableList<MarathonPlanClassBean>?=null,
    var finishDistance: Double,
    var imageUrl: String,
    var period: Int,
    var planId: Long,
    var planMemberId: String,
    var planStartDate: String,
    var pname_ch: String,
    var pname_en: String,
    var proceed: Double = 0.0,
    var status: Int,
    var totalDistance: Double,
    var userPlanFlag: Int,
    var userPlanStatus: Int,
    var plan_desc_cn: String,
    var plan_desc_en: String
)
