/*
 * Callback contract for receiving a StudentBean list and a RosecareDetail shape count, plus two
 * argument-less callbacks for that record request.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.rour

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareDetail

interface RouStudent {
    fun rouStudent(list: List<StudentBean>)
    fun rouRosecareRecordDetail(shapeCount: RosecareDetail.DataBean.ShapeCountBean)
    fun rouRosecareRecordNetError()
    fun rouRosecareRecordNetDifference()
}
