/*
 * Response wrapper with a status code, message, nullable success flag and a non-null page of coach
 * data.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean

class CoachListRes(
    var code: Int,
    var data: CoachListData,
    var msg: String?,
    var success: Boolean?
)
