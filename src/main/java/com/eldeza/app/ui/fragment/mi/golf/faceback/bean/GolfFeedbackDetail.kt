/*
 * One feedback entry pairing a reason's numeric order key with its description text.
 */
package com.eldeza.app.ui.fragment.mi.golf.faceback.bean

data class GolfFeedbackDetail(
    var feedbackOrderNum: Int,//不可用原因唯一标识
    var feedbackDesc: String,//反馈描述
)
