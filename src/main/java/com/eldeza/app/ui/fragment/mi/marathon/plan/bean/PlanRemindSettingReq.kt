package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 计划提醒设置 req
 */
data class PlanRemindSettingReq(
    /**
     * 计划会员ID
     */
    var planMemberId: String? = "",

    /**
     * 是否开启提醒
     */
    var remindSwitch: Int?=0,

    /**
     * 提醒时间 HH:mm
     */
    var remindTime: String? = ""
)
