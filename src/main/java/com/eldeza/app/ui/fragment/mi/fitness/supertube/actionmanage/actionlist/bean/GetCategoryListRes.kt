/*
 * Category query response parsed by Gson; data reaches the caller only when success is exactly
 * true.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean

class GetCategoryListRes(var code: Int, var data: List<CourseActionTypeBean>, var msg: String?, var success: Boolean?)
