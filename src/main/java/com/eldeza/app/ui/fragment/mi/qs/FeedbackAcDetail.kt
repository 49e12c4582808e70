/*
 * Shows one feedback entry whose id comes from the intent extra "fid", together with the user's
 * avatar. loadData checks the network, then asks the presenter for the feedback detail and the
 * member account. The presenter answers through getFeedbackDetails, which fills the texts, the
 * image tags and the reply panel, and through memberAccountDetail, which sets the avatar. Failures
 * go to getError, whose retry runs loadData again from the start.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.FeedbackDetails
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MyFeedback
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.GlideEngine
import com.zhouyou.http.exception.ApiException
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.ac_my_feedback_detail.*

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class FeedbackAcDetail : BaseActivity<QsAcPresenter>(), QsActView, StatusAction {
    // Retry reruns loadData, so the network check is repeated; a null message is shown as an empty
    // string.
    override fun getError(e: ApiException, msg: String?) {
        showError(object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                loadData()
            }
        }, resources.getString(R.string.common_get_data_failed), msg ?: "")
    }

    override fun getFeedbackCount(feedbackCount: FeedbackCount) {

    }

    override fun getMyFeedback(myFeedback: MyFeedback) {

    }

    override fun getFeedbackDetails(feedbackDetails: FeedbackDetails) {
        // Clears the loading state before the views are filled.
        showComplete()
        tvSj.text = resources.getString(R.string.qs_my_feedback_detail_submission_time) + feedbackDetails.data.createTime //提交时间
        tvFk.text = feedbackDetails.data.problemDescription   //问题描述
        tvFkLx.text = feedbackDetails.data.feedbackTypeCodeDesc //反馈类型
        tvFfSj.text = feedbackDetails.data.replyTime //反馈时间
        tvJj.text = resources.getString(R.string.qs_my_feedback_detail_solution_follows) + feedbackDetails.data.replyContent //解决方案
        //初始化图片展示
        tabLayout.adapter = object : TagAdapter<FeedbackDetails.Data.File>(feedbackDetails.data.files) {
            override fun getView(parent: FlowLayout?, position: Int, file: FeedbackDetails.Data.File?): View {
                // Inflating with the parent but without attaching gives the view its layout
                // params; the cast requires the root of view_image to be an ImageView.
                val tv = LayoutInflater.from(context)
                        .inflate(
                                R.layout.view_image,
                                tabLayout,
                                false
                        ) as ImageView
                // A null entry in the file list throws here.
                GlideEngine.createGlideEngine().loadAlbumCover(this@FeedbackAcDetail, file!!.fileUrl, tv)
                return tv
            }
        }
        //0待回复
        if (feedbackDetails.data.replyStatus == 0) {
            // Any status other than 0 shows the linKf panel.
            linKf.visibility= View.GONE
        } else {
            linKf.visibility=View.VISIBLE
        }

    }

    override fun memberAccountDetail(v: MemberAccountDetail) {
        //---获取用户信息
        if (v.code == 200) {
            // Only a code of 200 updates the avatar, and data is then required to be non-null.
            AllUtils.setDefaultHead(this, v.data!!.avatar,v.data!!.gender,imgAvatar)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_my_feedback_detail
    }

    override fun initPresenter(): QsAcPresenter {
        return QsAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initView() {

    }

    override fun loadData() {
        if (!NetworkUtils.isConnected()) {
            // When offline, no request is made and the error state is shown. Its retry checks
            // again, and if still offline it only shows a toast and stays in the error state.
            showError(object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(getString(R.string.IDS_map_no_net_content))
                        return
                    }
                    // The "fid" extra must be present or this throws. Unlike the online path, this
                    // retry path does not show the loading state first.
                    presenter.getFeedbackDetail(intent.getStringExtra("fid")!!)
                    presenter.getMemberAccountDetail()
                }
            }, resources.getString(R.string.common_get_data_failed), resources.getString(R.string.sy_no_net_tips))
        } else {
            showLoading()
            presenter.getFeedbackDetail(intent.getStringExtra("fid")!!)
            // The account detail is requested here and on retry.
            presenter.getMemberAccountDetail()
        }
    }

    override fun initListener() {

    }

}
