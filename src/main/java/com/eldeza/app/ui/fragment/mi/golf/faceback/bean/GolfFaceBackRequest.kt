/*
 * Request body for golf feedback: a free-text description, a venue description, and a list of
 * per-item reasons.
 */
package com.eldeza.app.ui.fragment.mi.golf.faceback.bean

data class GolfFaceBackRequest(
    var feedbackDetail: String? = "",//反馈描述
    var venueDetail: String? = "",//场馆描述
    var memberGolfFeedbackDetailDTOS: List<GolfFeedbackDetail>? = null,//不同场馆不能使用原因列表
)
