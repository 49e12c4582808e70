/*
 * Callbacks through which QsAcPresenter delivers feedback lists, counts, details, account detail
 * and request errors to a screen.
 */
package com.eldeza.app.ui.fragment.mi.qs

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.FeedbackDetails
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MyFeedback
import com.zhouyou.http.exception.ApiException

interface QsActView : BaseView {
    fun getMyFeedback(myFeedback: MyFeedback)
    /**
     * msg defaults to null; the presenter passes either the no-network text or the exception
     * message.
     */
    fun getError(e: ApiException, msg: String? = null)
    fun getFeedbackCount(feedbackCount: FeedbackCount)
    fun getFeedbackDetails(feedbackDetails: FeedbackDetails)

    fun memberAccountDetail(v: MemberAccountDetail)
}
