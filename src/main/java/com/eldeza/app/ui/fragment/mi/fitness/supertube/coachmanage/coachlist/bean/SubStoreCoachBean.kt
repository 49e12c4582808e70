/*
 * Groups coaches under one branch: a nullable branch id, a name defaulting to empty, and that
 * branch's trainer list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

class SubStoreCoachBean(
    var branchId: Long?,
    var branchName: String = "",
    var fitnessTrainerList: List<CoachBean>
)
