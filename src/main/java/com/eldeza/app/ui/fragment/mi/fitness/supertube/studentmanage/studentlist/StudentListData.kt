/*
 * Page payload of the list reply, with page, size, total and learner rows.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

class StudentListData(
    var current: Int,
    var size: Int,
    var total: Int,
    var records: List<StudentBean>
)
