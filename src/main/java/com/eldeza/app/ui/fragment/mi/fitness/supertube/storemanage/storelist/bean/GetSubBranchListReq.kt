/*
 * Read-only pair of page number and page size that selects one page of branch entries.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean

class GetSubBranchListReq(
    val current: Int, // 当前页码
    val size: Int, // 每页显示条数
)
