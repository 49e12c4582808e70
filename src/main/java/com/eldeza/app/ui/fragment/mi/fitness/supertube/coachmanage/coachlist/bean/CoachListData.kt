/*
 * Holds one page of coach results: paging counters plus records grouped by branch.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean

class CoachListData(
    var current: Int,
    var size: Int,
    var total: Int,
    var records: List<SubStoreCoachBean>
)
