/*
 * Holds one response: a nullable code, message and success flag, plus a non-null StudentBean as
 * data.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo.bean

import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean

class GetStudentInfoRes(
    var code: Int?,
    var data: StudentBean,
    var msg: String?,
    var success: Boolean?
) {
}
