package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

//获取可分配状态结果
data class DistributeStateData(
    var planId: String,
    var planMemberId: String
)
