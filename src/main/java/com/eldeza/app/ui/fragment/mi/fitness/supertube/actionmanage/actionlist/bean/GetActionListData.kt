/*
 * Holds the records list found under data in the action page response.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean

class GetActionListData(var records: List<CourseActionBean>)
