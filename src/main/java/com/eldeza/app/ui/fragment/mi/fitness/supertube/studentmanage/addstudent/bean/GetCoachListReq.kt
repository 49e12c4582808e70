/*
 * Request fields for a paged coach query; both ids default to zero and the name to empty.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

class GetCoachListReq  (
    var branchId: Long? = 0,
    var current: Int = 0,
    var size: Int = 0,
    var learnerId: Long? = 0,
    var trainerName: String? = "",
)
