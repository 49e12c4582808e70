/*
 * Response wrapper holding an integer code, a GetSubBranchListData page, and a nullable message
 * and success flag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean

class GetSubBranchListRes(
    var code: Int,
    var data: GetSubBranchListData,
    var msg: String?,
    var success: Boolean?
)
