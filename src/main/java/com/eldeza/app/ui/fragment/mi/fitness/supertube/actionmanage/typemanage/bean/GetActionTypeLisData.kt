/*
 * Holds one page of categories from the list query, with the page fields current, size and total.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean

class GetActionTypeLisData(
    var records: MutableList<CourseActionTypeBean>,
    var current: Int,
    var size: Int,
    var total: Int
) {
}
