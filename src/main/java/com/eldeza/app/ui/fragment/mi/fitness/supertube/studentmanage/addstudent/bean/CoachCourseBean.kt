/*
 * Holds one course name, which defaults to empty but may be set to null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

class CoachCourseBean(
    var courseName: String? = ""
)
