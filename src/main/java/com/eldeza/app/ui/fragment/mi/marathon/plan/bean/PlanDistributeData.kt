/*
 * Holds a success flag, false by default, and a plan member ID.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

class PlanDistributeData {
    /**
     * 是否成功 False/True
     */
    var result: Boolean = false

    /**
     * 计划会员ID
     */
    var planMemberId: String? = ""
}
