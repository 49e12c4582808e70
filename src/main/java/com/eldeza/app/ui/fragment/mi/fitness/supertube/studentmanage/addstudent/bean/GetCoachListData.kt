/*
 * Holds one page of CoachBean records; records has no default, so it must always be given.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

data class GetCoachListData(
    //当前页
    var current: Int = 0,
    var size: Int = 0,
    var total: Int = 0,
    //数据集合
    var records: List<CoachBean>,
)
