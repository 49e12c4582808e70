/*
 * JSON request body for one list page, with a name filter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

class StudentListReq(
    private val current: Int?,
    private val size: Int?,
    private val learnerName: String? = ""
)
