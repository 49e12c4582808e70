/*
 * One branch row: branch and trainer names, empty by default, plus nullable branch, account and
 * trainer ids defaulting to 0.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean

class BranchStoreBean(
    var branchName: String = "",
    var trainerName: String = "",// 店长名字
    var branchId: Long? = 0,  // 店id
    var memberAccountId: Long? = 0, // 账号id
    var trainerId: Long? = 0, // 教练id
)
