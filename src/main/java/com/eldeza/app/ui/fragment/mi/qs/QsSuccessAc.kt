/*
 * Shows a confirmation screen that closes itself 15 seconds after it opens, or at once when the
 * user taps either of its two controls. The close area only finishes the screen, while the other
 * control first opens FeedbackAcDetail with the "fid" extra this screen was started with, and then
 * finishes. The QsActView callbacks all have empty bodies, so no presenter result changes what is
 * shown.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.content.Intent
import android.widget.RelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.FeedbackDetails
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MyFeedback
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources

class QsSuccessAc : BaseActivity<QsAcPresenter?>(), QsActView {

   override fun initPresenter(): QsAcPresenter {
        return QsAcPresenter()
    }



    override fun getLayoutId(): Int {
        return R.layout.ac_qs_success
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, SkinCompatResources.getColor(this, R.color.windowBackground))
        // 15 秒后自动关闭
        ThreadUtils.runOnUiThreadDelayed({
            finish()
        }, 15000)


    }

    override fun initListener() {

        // Debounced at 1000 ms, so further taps within a second of the first one are ignored and
        // finish runs once.
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.rlClosed), 1000
        ) {

            finish()
        }
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatShapeTextView>(R.id.tvClosed), 1000
        ) {
            // The fid is passed on unchanged; if the launching intent carried none, the extra is
            // null.
            startActivity(
                Intent(this, FeedbackAcDetail::class.java).putExtra(
                "fid",
                intent.getStringExtra("fid")
            ))
            // Finishing after starting the details screen keeps this one off the back stack, so
            // going back from the details skips it.
            finish()
        }

    }

    override fun loadData() {
    }



    override fun getError(e: ApiException, msg: String?) {

    }

    override fun getFeedbackCount(feedbackCount: FeedbackCount) {
    }

    override fun getMyFeedback(myFeedback: MyFeedback) {
    }

    override fun memberAccountDetail(v: MemberAccountDetail) {
    }

    override fun getFeedbackDetails(feedbackDetails: FeedbackDetails) {
    }


}
