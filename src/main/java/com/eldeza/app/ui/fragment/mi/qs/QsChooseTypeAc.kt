/*
 * Shows the feedback types as a list and returns the one the user taps to the calling activity.
 * loadData checks connectivity first, then asks QsAcPresenter.getTypeData for the list and
 * switches the StatusLayout to its empty or complete state. The feedback, count, detail and
 * account callbacks are left empty because this screen requests only the type list.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.QsTypeParentAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.FeedbackDetails
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MyFeedback
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_qs_choose_type.*

class QsChooseTypeAc : BaseActivity<QsAcPresenter>(), StatusAction,QsActView {
    override fun initListener() {}
    override fun getMyFeedback(myFeedback: MyFeedback) {
    }

    override fun getFeedbackCount(feedbackCount: FeedbackCount) {

    }

    override fun getFeedbackDetails(feedbackDetails: FeedbackDetails) {
    }

    private var adapter: QsTypeParentAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.ac_qs_choose_type
    }

    override fun initPresenter(): QsAcPresenter {
        return QsAcPresenter()
    }

    override fun initView() {
        initRv()
    }

    private fun initRv() {
        // Tapping a type puts its name and code into the result intent as typeName and typeCode,
        // sets RESULT_OK and closes the screen, so the caller receives both extras.
        adapter = QsTypeParentAdapter { name, code ->
            val intent = Intent()
                .apply {
                    putExtra("typeName", name)
                    putExtra("typeCode", code)
                }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        rvType.layoutManager = LinearLayoutManager(context)
        // The transparent 10dp divider only adds spacing between type rows.
        rvType.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10)
                .build()
        )
        rvType.adapter = adapter
    }

    override fun loadData() {
        // When offline, no request is sent, and the empty view offers a retry that reruns
        // loadData.
        if (!NetworkUtils.isConnected()) {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_get_data_failed, R.string.sy_no_net_tips, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    loadData()
                }
            })
        } else {
            presenter.getTypeData {
                // An empty type list shows the no-type empty state with no retry action.
                if (it.isEmpty()) {
                    showEmpty(R.mipmap.common_nodata, R.string.qs_no_type, null)
                } else {
                    showComplete()
                    adapter?.setList(it)

                }
            }
        }
    }

    // Any reported error shows the error state with a retry that reruns loadData, and msg is not
    // used. For the type request, the presenter calls this only when the device is offline.
    override fun getError(e: ApiException, msg: String?) {
        showError(object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                loadData()
            }
        })
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun memberAccountDetail(v: MemberAccountDetail) {
    }
}
