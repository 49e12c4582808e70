/*
 * Holds the action detail response: status code, message, success flag and the action as a
 * CourseActionBean.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean

class GetActionDetailRes(var code: Int?, var data: CourseActionBean, var msg: String?, var success: Boolean?)
