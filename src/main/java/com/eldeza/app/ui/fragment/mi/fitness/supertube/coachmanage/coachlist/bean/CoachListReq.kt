/*
 * Coach list query parameters; omitted filters default to empty strings and branch 0, and no field
 * has a public accessor.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean

class CoachListReq(
    private var current: Int?,
    private var size: Int?,
    private var startTime: String? = "",
    private var endTime: String? = "",
    private var trainerName: String? = "",
    private var branchId: Long? = 0
)
