package com.eldeza.app.ui.fragment.mi.fitness.supertube.bean

/**
 * Per-store counts; unlike FitnessAdminInfoBean it has no action or store count.
 */
class StoreStewardInfoBean(
        var branchId: Long? = 0L,//门店id
        var branchName: String? = "",//门店名称
        var logoUrl: String? = "",//logo地址
        var trainerCount: Int? = 0,//教练
        var learnerCount: Int? = 0,//会员
        var courseCount: Int? = 0,//课程
        var taskCount: Int? = 0//任务
)
