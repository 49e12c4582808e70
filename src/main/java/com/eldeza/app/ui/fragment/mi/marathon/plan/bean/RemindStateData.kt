package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 提醒状态
 */
data class RemindStateData(
    /**
     * 计划会员ID
     */
    var planMemberId: String? = "",

    /**
     * 是否开启提醒 默认0
     */
    var remindSwitch: Int?=0,

    /**
     * 提醒时间 HH:mm
     */
    var remindTime: String? = ""
)
