/*
 * Reply parsed by getCoachDetail; only data and msg are read there.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

class GetCoachInfoRes (var code: Int?, var data: CoachBean, var msg: String?, var success: Boolean?)
