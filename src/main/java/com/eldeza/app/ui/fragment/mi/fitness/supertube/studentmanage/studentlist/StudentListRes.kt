/*
 * Reply envelope; the presenter checks data for null and shows msg on failure.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

class StudentListRes(
    var code: Int,
    var data: StudentListData,
    var msg: String?,
    var success: Boolean?
)
