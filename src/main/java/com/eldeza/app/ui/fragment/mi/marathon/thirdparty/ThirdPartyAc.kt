/*
 * Lists third-party app settings and opens ThirdPartyControlAc for the item that is tapped. Every
 * onResume starts an autoRefresh. The refresh listener calls presenter.getData, and its callback
 * ends the loading state and sets the adapter list. The presenter reports back through
 * finishRefresh, showEmpty and getError. Load-more is turned off, so one request fills the whole
 * list.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.adapter.ThirdPartyAdapter
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.control.ThirdPartyControlAc
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class ThirdPartyAc : BaseActivity<ThirdPartyAcPresenter>(), ThirdPartyActView, StatusAction {

    /**
     * The click handler and the refresh callback both use this adapter, so clicks read whatever
     * list was set last.
     */
    val adapter = ThirdPartyAdapter()

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_thirdparty
    }

    override fun initPresenter(): ThirdPartyAcPresenter {
        return ThirdPartyAcPresenter()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvThirdParty).layoutManager = LinearLayoutManager(context)
        // Row dividers use the color color_ABABAB, the size dp_0_5 and the margin dp_12.
        findViewById<RecyclerView>(R.id.rvThirdParty).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.color_ABABAB))
                .sizeResId(R.dimen.dp_0_5)
                .marginResId(R.dimen.dp_12)
                .build())
        findViewById<RecyclerView>(R.id.rvThirdParty).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Refresh runs on every resume, so coming back from the control screen reloads the list.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun loadData() {
        // The loading status stays until the refresh callback calls showComplete or the presenter
        // calls showEmpty.
        showLoading()
        setBackground(getColor(R.color.white))
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, view, position ->
            val bundle = Bundle()
            // The item is looked up by the clicked position. Its source, name and syncSwitch are
            // passed under these keys.
            bundle.putString("source", adapter.getItem(position).source)
            bundle.putString("appName", adapter.getItem(position).name)
            bundle.putInt("syncSwitch", adapter.getItem(position).syncSwitch)
            ActivityUtils.startActivity(bundle, ThirdPartyControlAc::class.java)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // The callback runs only for a successful, non-empty response. Empty and failed
            // results come back through showEmpty and getError instead.
            presenter.getData { res ->
                showComplete()
                adapter.setList(res)
            }
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getError(msg: String?) {
        // A null message shows no toast.
        msg?.let { ToastUtils.showShort(it) }
    }

    override fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    override fun showEmpty() {
        // Fills in the no-app image and the no-app message for the shared empty state.
        showEmpty(R.mipmap.icon_subbranchlist_no_sub, R.string.marathon_plan_no_app, null)
    }
}
