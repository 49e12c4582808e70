package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/***
 * 训练计划 计划总列表
 */
data class MarathonPlanData(
    var records: List<MarathonPlanBean>,
    var total:Int
)
