/*
 * Page of coach records as returned in a paged response, carrying the current page, page size and
 * overall total.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

class AddBranchGetCoachData(
    var current: Int,
    var size: Int,
    var total: Int,
    var records: List<CoachBean>
) {
}
