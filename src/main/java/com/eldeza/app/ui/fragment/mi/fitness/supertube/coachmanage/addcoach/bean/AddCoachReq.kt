/*
 * Request fields for adding a coach, all nullable, with empty-string or zero defaults.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean

class AddCoachReq(
    var avatar: String? = "",
    var branchId: Long? = 0L,
    var companyId: Long? = 0L,
    var memberAccountId: Long? = 0L,
    var profile: String? = "",
    var registrationCourse: String? = "",
    var sex: Int? = 0,
    var trainerName: String? = "",
    var trainerTag: String? = "",
    var trainerId: Long? = 0L,
    private var isAdmin: Int? = 0,
    var originBranchId: Long? = 0L,
) {
    /**
     * Exposes the private isAdmin value; setAdmin below replaces it.
     */
    fun isAdmin(): Int? {
        return isAdmin
    }

    fun setAdmin(isAdmin: Int?) {
        this.isAdmin = isAdmin
    }
}
