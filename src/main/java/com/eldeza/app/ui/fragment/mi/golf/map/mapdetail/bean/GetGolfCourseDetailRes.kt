/*
 * Response wrapper holding a status code, message, specific text and the course-detail payload.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean

data class GetGolfCourseDetailRes(
    var code: Int?,
    var data: GolfCourseDetailBean,
    var message: String?,
    var specific: String?
)
