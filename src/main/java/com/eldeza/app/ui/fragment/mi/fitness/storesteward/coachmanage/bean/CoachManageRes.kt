/*
 * Response wrapper holding a status code, a message, a success flag and one page of coaches.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.bean

class CoachManageRes(
    var code: Int,
    var data: CoachManageData,
    var msg: String?,
    var success: Boolean?
) {
}
