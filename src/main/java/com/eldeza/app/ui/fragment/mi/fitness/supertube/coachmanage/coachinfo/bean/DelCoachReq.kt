/*
 * JSON request body that deleteAdminCoach posts, carrying trainerId and branchId.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.bean

class DelCoachReq (var trainerId: Long?, var branchId: Long?)
