/*
 * One page of coach records plus its paging numbers: current page, page size and total.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

class CoachManageData(
    var current: Int,
    var size: Int,
    var total: Int,
    var records: List<CoachBean>
) {
}
