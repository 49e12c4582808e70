/*
 * Request fields identifying a notice by id, object id, type, role and enterprise.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message.bean

class SetMessageReadReq(
    var noticeId: Long? = 0,
    var noticeObjectId: Long? = 0,
    var noticeType: Int? = 0,
    var noticeObjectRole: String? = "",
    var enterpriseId: Long? = 0
)
