package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

//获取可分配状态结果
data class DistributeStateData(
    var planId: String,
    var planMemberId: String,
    //可分配状态：1 可直接分配，0 本计划已有未开始/已结束的记录，2 需先退出正在进行的计划
    var flag: Int = 0
)
