/*
 * Response wrapper with a status code, the branch store list, a message and a success flag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean

class GetSubBranchRes(
    var code: Int,
    var data: List<BranchStoreBean>,
    var msg: String?,
    var success: Boolean?
)
