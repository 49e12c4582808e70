/*
 * Shows a paged list of marathon training plans; when a watch is connected, it first syncs the
 * watch's plan progress before refreshing the list. Each onResume calls getPlanProgress. When
 * connected, the watch replies through rouMarathonPlanNo and then rouMarathonPlanCompletion, which
 * push the plan state through the presenter. Every path in these two callbacks ends by dismissing
 * the wait dialog and auto-refreshing. Pull-to-refresh and load-more go to the presenter, which
 * answers through showData and finishRefreshOrLoadMore. planId carries the watch's plan number
 * from the first callback to buildRequest.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.planlist

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.ui.fragment.mi.marathon.plan.adapter.MarathonPlanListAdapter
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanBean
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.UpdatePlanStateBean
import com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail.MarathonPlanDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_marathon_plan_running.*

class MarathonPlanListAc : BaseActivity<MarathonPlanListAcPresenter?>(),
    MarathonPlanListActView, StatusAction, RouMarathon {
    private val TAG = MarathonPlanListAc::class.java.simpleName
    private var adapter = MarathonPlanListAdapter()
    // Set by rouMarathonPlanNo and written into every UpdatePlanStateBean that buildRequest makes;
    // it stays 0 until the first plan-number reply.
    private var planId: Long = 0
    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_plan_running
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initPresenter(): MarathonPlanListAcPresenter {
        return MarathonPlanListAcPresenter()
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        // Runs on every return to the screen, so progress is resynced after coming back from the
        // detail page.
        super.onResume()
        getPlanProgress()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bundle = Bundle()
            // Both values come from the tapped item and reach the detail screen as extras under
            // these keys.
            bundle.putString("planId", this.adapter.getItem(position).planId)
            bundle.putInt("userPlanFlag", this.adapter.getItem(position).userPlanFlag)
            ActivityUtils.startActivity(
                bundle,
                MarathonPlanDetailAc::class.java
            )
        }

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter!!.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter!!.loadMore()
            }
        })
    }

    override fun loadData() {
        // The loading state stays until showData calls showComplete.
        showLoading()
        setBackground(getColor(R.color.white))
    }

    override fun getError(msg: String?) {
        // Also closes the sync dialog in case an error arrives during a sync; a null message shows
        // no toast.
        WaitDialog.dismiss()
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    override fun showEmpty() {
        showEmpty(
            R.mipmap.icon_subbranchlist_no_sub,
            R.string.marathon_plan_no_data, null
        )
    }

    override fun showError() {
        // Reuses the empty layout with a retry action that reloads the list from the presenter.
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter!!.reload()
                }
            }
        )
    }

    override fun showData(
        total: Int,
        lists: List<MarathonPlanBean>?,
        loadType: LoadTypeEnum
    ) {
        showComplete()
        // A refresh replaces the whole list, so a null or empty page clears it; a load-more
        // appends only non-empty pages and redraws the whole adapter.
        if (loadType === LoadTypeEnum.REFRESH) {
            if (adapter != null) {
                adapter.setList(lists)
            }
        } else {
            if (!lists.isNullOrEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType === LoadTypeEnum.REFRESH) {
            srl.finishRefresh()
        } else {
            // With no next page, finishLoadMore is skipped because finishLoadMoreWithNoMoreData
            // below ends the load and marks the footer.
            if (hasNextPage) {
                srl.finishLoadMore()
            }
        }
        // Applies after a refresh too, so a single-page result blocks further load-more.
        if (!hasNextPage) {
            srl.finishLoadMoreWithNoMoreData()
        }
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    /**
     * 手表已连接时从手表同步计划进度，否则直接刷新列表
     */
    private fun getPlanProgress() {
        // The list refresh is put off until the watch callbacks finish. Pressing back only closes
        // the dialog, because the listener returns false.
        if (AllUtils.isBleConnected()) {
            WaitDialog.show(
                ActivityUtils.getTopActivity(),
                getString(com.eldeza.app.R.string.common_syncing)
            )
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            BleUtils.getSIntance().getMarathonPlanNo()
        } else {
            srl.autoRefresh()
        }
    }

    /**
     * 马拉松计划编号会返回当前计划编号，没有启动计划返回0
     */
    override fun rouMarathonPlanNo(number: Short) {
        LogUtils.e(TAG, "获取成功，计划编号为：$number")
        // Kept for buildRequest; a number of 0 means no plan is running on the watch.
        planId = number.toLong()
        if (number != 0.toShort()) {
            // The reply arrives in rouMarathonPlanCompletion.
            BleUtils.getSIntance().getMarathonPlanCompletion(number.toString() + "")
        } else {
            //马拉松大计划已结束，获取当前是否有分配的计划，如果有，那么马拉松计划状态更新为手表端已结束
            presenter!!.getDistributeState {
                // With no member id there is nothing to stop, so the list just refreshes;
                // otherwise the plan is stopped on the server first and the list refreshes after
                // that.
                if (TextUtils.isEmpty(it?.planMemberId)) {
                    WaitDialog.dismiss()
                    srl.autoRefresh()
                } else {
                    presenter!!.stopPlan(it?.planMemberId) {
                        WaitDialog.dismiss()
                        srl.autoRefresh()
                    }
                }
            }
        }
    }

    /**
     * 马拉松计划完成情况
     */
    override fun rouMarathonPlanCompletion(completion: String) {
        LogUtils.e(TAG, "获取成功，马拉松计划完成情况：$completion")
        // An empty reply skips the server update but still closes the dialog and refreshes.
        if (!TextUtils.isEmpty(completion)) {
            val str = AllUtils.addSpaceEveryTwoChars(completion)
            LogUtils.e(TAG, "马拉松计划完成情况结果：$str")
            buildRequest(str)
        } else {
            WaitDialog.dismiss()
            srl.autoRefresh()
        }
    }

    private fun buildRequest(result: String) {
        // Expects space-separated tokens. Token 0 is skipped, and each later token at index i
        // becomes the state of item i: "01" maps to 0 and anything else maps to 1. For example,
        // "05 01 00" gives (1, 0, planId) and (2, 1, planId).
        val split = result.split(" ")
        val list: MutableList<UpdatePlanStateBean> = ArrayList()
        for (i in split.indices) {
            if (i != 0) {
                list.add(
                    UpdatePlanStateBean(
                        i,
                        if (split[i] == "01") 0 else 1,
                        planId
                    )
                )
            }
        }
        // Both callbacks do the same thing, so the dialog closes and the list reloads whatever the
        // update's outcome.
        presenter!!.updatePlanState(list, {
            WaitDialog.dismiss()
            srl.autoRefresh()
        }, {
            WaitDialog.dismiss()
            srl.autoRefresh()
        })
    }
}
