/*
 * Shows the user's custom training plans in a list with pull-to-refresh and load-more. Each
 * gesture calls the presenter, which answers through the TrainView callbacks: showCustomData fills
 * or extends the adapter, finishRefreshOrLoadMore ends the gesture, and showEmpty swaps in the
 * empty view. Tapping an item opens the detail screen. Copying fetches the plan detail and stores
 * it in SPUtils under COPYCLASS. A successful delete starts a new refresh. onResume also starts a
 * refresh, so the list reloads each time the fragment returns.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.CommonRes
import com.eldeza.app.bean.trainPlan.CustomPlanDetailRes
import com.eldeza.app.bean.trainPlan.CustomPlanListRes
import com.eldeza.app.bean.trainPlan.CustomTrainPlan
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanContract
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanDetailAc
import com.eldeza.app.ui.fragment.mi.trainplan.TrainView
import com.eldeza.app.ui.fragment.mi.trainplan.adapter.CustomPlanAdapter
import com.eldeza.app.util.LogUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.layout_custom_class.*

class CustomListFragment : BaseFragment<TrainPlanContract>(), TrainView {

    private val TAG = "CustomListFragment"
    private val adapter = CustomPlanAdapter()

    override fun getLayoutRes(): Int {
        return R.layout.layout_custom_class
    }

    override fun initPresenter(): TrainPlanContract {
        return TrainPlanContract()
    }

    // Left empty because the first load comes from the automatic refresh in onResume.
    override fun loadData() {

    }


    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the listener's onRefresh, so each resume calls reloadCustom. This
        // includes coming back from the detail screen.
        srl.autoRefresh()
    }

    override fun initListen() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reloadCustom()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMoreCustom()
            }
        })

        adapter.setMyListener(object : CustomPlanAdapter.MyListener {
            // The detail activity receives the plan id as a Long extra under the key
            // customClassId.
            override fun onClick(customClassId: Long) {
                val intent = Intent(context, TrainPlanDetailAc::class.java)
                intent.putExtra("customClassId", customClassId)
                startActivity(intent)
            }

            override fun onCopy(customClassId: Long) {
                // This only requests the detail. The actual copy into SPUtils happens later in
                // showCustomDetail, when the response arrives.
                presenter.getCustomDetail(customClassId)
                LogUtils.d(TAG, "复制自定义训练计划")
            }

            override fun onDelete(customClassId: Long) {
                LogUtils.d(TAG, "删除自定义训练计划")
                presenter.deleteCustom(customClassId)
            }
        })
    }


    override fun getError(e: ApiException?, msg: String?) {
        ToastUtils.showLong(msg)
    }

    override fun showError() {
        ToastUtils.showShort(getString(R.string.common_no_network))
    }

    override fun showNotConneted() {
        ToastUtils.showShort(getString(R.string.common_no_net_content))
    }

    override fun showEmpty() {
        rl_noData.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun showCustomData(total: Int, lists: MutableList<CustomPlanListRes.Data.Plan>, loadType: LoadTypeEnum) {
        rl_noData.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        // REFRESH replaces the whole list. Any other load type appends, and an empty page is
        // ignored without a redraw.
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter.setList(lists)
        } else {
            if (lists.isNotEmpty()){
                // The rows are added straight into the adapter's backing list, so the full
                // notifyDataSetChanged is what makes them appear.
                adapter.data.addAll(lists)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun showDeleteSuccess(v: CommonRes) {
        // Only code 200 counts as success. Any other code shows no message and does not refresh.
        if (v.code==200){
            ToastUtils.showLong("课程删除成功")
            srl.autoRefresh()
        }
    }

    override fun showCustomDetail(v: CustomPlanDetailRes) {
        // classContext carries the plan as a JSON string. It is parsed into CustomTrainPlan and
        // serialised again before being stored under COPYCLASS, replacing any earlier copy.
        val customTrainPlan = GsonUtils.fromJson<CustomTrainPlan>(v.data.classContext, CustomTrainPlan::class.java)
        SPUtils.getInstance().put("COPYCLASS", GsonUtils.toJson(customTrainPlan))
    }

    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType == LoadTypeEnum.REFRESH) {
            srl.finishRefresh()
        } else {
            if (hasNextPage) {
                srl.finishLoadMore()
            }
        }
        // This runs after either branch. For example, a load more with hasNextPage false skips
        // finishLoadMore and lands here, and a refresh with no next page also marks the footer as
        // having no more data.
        if (!hasNextPage) {
            srl.finishLoadMoreWithNoMoreData()
        }
    }
}
