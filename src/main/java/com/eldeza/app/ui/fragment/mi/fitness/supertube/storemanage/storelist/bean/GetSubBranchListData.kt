/*
 * One page of results, giving the page number, page size, total count and that page's
 * BranchStoreBean records.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean

class GetSubBranchListData(
    var current: Int,
    var size: Int,
    var total: Int,
    var records: MutableList<BranchStoreBean>,
)
