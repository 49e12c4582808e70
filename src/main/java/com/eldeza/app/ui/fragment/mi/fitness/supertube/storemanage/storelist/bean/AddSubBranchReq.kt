/*
 * Carries a branch name and account, trainer and branch ids, each id nullable and defaulting to 0.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean

class AddSubBranchReq(
    var branchName: String = "", // 分店名字
    var memberAccountId: Long? = 0L, // 账号id
    var trainerId: Long? = 0L, // 教练id
    var branchId: Long? = 0L, // 店id
)
