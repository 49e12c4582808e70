/*
 * Response envelope with a status code, message and success flag around one page of coach data.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.bean

class AddBranchGetCoachListRes(
    var code: Int,
    var data: AddBranchGetCoachData,
    var msg:String?,
    var success:Boolean?
) {
}
