/*
 * Shows the user's own feedback records as a paged list and reloads the first page each time the
 * screen resumes. The presenter's getMyFeedback(true) asks for the first page and
 * getMyFeedback(false) for the next one. Results come back through the view callback
 * getMyFeedback, which shows the empty state, replaces the list or appends to it. Failures arrive
 * in getError, which shows an error layout with a retry. initListener uses adapter and
 * mSmartRefreshUtils, so it depends on initView having set them first.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyFeekbackAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.FeedbackDetails
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MyFeedback
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhouyou.http.exception.ApiException

class MyFeedbackAc : BaseActivity<QsAcPresenter>(), QsActView, StatusAction {
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private lateinit var adapter: MyFeekbackAdapter
    override fun initPresenter(): QsAcPresenter {
        return QsAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_my_feedback
    }

    override fun initView() {
        // The adapter starts with no rows; rows arrive only through setList or addData in the
        // result callback.
        adapter = MyFeekbackAdapter(null)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
    }

    override fun loadData() {

    }

    override fun onResume() {
        super.onResume()
        // Loading runs on every resume, not only the first, so coming back from the detail screen
        // reloads the first page.
        showLoading()
     presenter.getMyFeedback(true)
    }

    override fun initListener() {
        // The position indexes the adapter's current rows, and the tapped record's fid is passed
        // to the detail screen under the key "fid".
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, FeedbackAcDetail::class.java).apply {
                putExtra("fid",adapter.getItem(position).fid)
            })
        }

        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.getMyFeedback(true)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                presenter.getMyFeedback(false)
            }
        })
    }

    override fun memberAccountDetail(v: MemberAccountDetail) {

    }

    override fun getError(e: ApiException, msg: String?) {
        // Retry reloads the first page only when the device is connected; otherwise it shows a
        // toast and leaves the error layout in place.
        showError(object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout?) {
                //重新加载
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content));
                } else {
                    presenter.getMyFeedback(true)
                }
            }
        }, resources.getString(R.string.common_get_data_failed), resources.getString(R.string.sy_no_net_tips))
    }

    override fun getMyFeedback(myFeedback: MyFeedback) {
        // The empty state needs both conditions: a later page with zero records falls through to
        // the load-more branch instead.
        if (myFeedback.data.current == 1 && myFeedback.data.total == 0) {
            showEmpty(R.mipmap.common_nodata,R.string.qs_my_feedback_no_data,null)
        } else {
            //第一页直接显示
            if (myFeedback.data.current == 1){
                showComplete()
                // setList replaces the old rows, so a pull-to-refresh of page 1 does not duplicate
                // them.
                adapter.setList(myFeedback.data.records)
            } else {
                //加载更多,数据为空时提示没有更多
                if (myFeedback.data.records.isEmpty()) {
                    // An empty later page marks that there is nothing more to load, and addData is
                    // still called with the empty list.
                    mSmartRefreshUtils.loadNot()
                }
                adapter.addData(myFeedback.data.records)
            }
        }
        // This runs after every branch, the empty state included.
        mSmartRefreshUtils.success()
    }

    override fun getFeedbackCount(feedbackCount: FeedbackCount) {

    }

    override fun getFeedbackDetails(feedbackDetails: FeedbackDetails) {
    }
}
