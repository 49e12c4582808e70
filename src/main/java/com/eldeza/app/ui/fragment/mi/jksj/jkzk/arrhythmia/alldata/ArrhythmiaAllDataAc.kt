/*
 * Shows arrhythmia history records grouped by month in a list, filtered by a type chosen from a
 * drop-down dialog. loadData builds the three filter entries and asks the presenter for the list,
 * and the presenter answers through history, getError or deleteDataSuccess. Adapter callbacks
 * store controlType and the positions, and deleteDataSuccess later reads those fields to decide
 * whether a whole month or one day entry leaves the adapter and allData. Every reload path (filter
 * pick, pull refresh, retry) sends the shared arrhythmiaType string.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.SportSelectorAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.sp.SpDelReq
import com.eldeza.app.bean.sp.SpDelReqItem
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.adapter.ArrhythmiaAllDataByMonthAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryDayItem
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryMothItem
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_arrhythmia_alldata.*

/**
 * 心率失常全部数据
 */
class ArrhythmiaAllDataAc:
    BaseActivity<ArrhythmiaAllDataAcPresenter>(), ArrhythmiaAllDataAcView, StatusAction {
    private val TAG = "ArrhythmiaAllDataAc"

    // Starts with null data. history fills it through setList, and deleteDataSuccess edits its
    // data list in place.
    private var adapter: ArrhythmiaAllDataByMonthAdapter = ArrhythmiaAllDataByMonthAdapter(null)

    // Copy of the last non-empty month list from history. Month entries that deleteDataSuccess
    // removes are taken out here too.
    private var allData = mutableListOf<ArrhythmiaHistoryMothItem>()

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    override fun getLayoutId(): Int = R.layout.ac_arrhythmia_alldata

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    // Filled by buildTabData. The picker dialog shows these entries, and while the list is empty,
    // clicking the selector does nothing.
    var arrhythmiaTypeList = mutableListOf<SportType>()

    // Filter code passed to getArrhythmiaList. buildTabData gives it three values: empty for all
    // data, "1" or "2" for the two suspected types.
    var arrhythmiaType: String = ""

    // deleteDataSuccess branches on this value: 0 after onParentClick (a month), 1 after
    // onDeleteItem (a single day entry).
    private var controlType: Int = 0

    // Month index in adapter.data, set by onParentClick. Branch 1 of deleteDataSuccess also reads
    // it, because onDeleteItem sets only itemPosition.
    private var parentPosition: Int = 0
    // Index within the chosen month's data list, set by onDeleteItem.
    private var itemPosition: Int = 0

    override fun initPresenter(): ArrhythmiaAllDataAcPresenter {
        return ArrhythmiaAllDataAcPresenter()
    }

    override fun initView() {
        abc.rightIconView.visibility = View.GONE
        // Opens the type picker below this view. A pick updates the title and arrhythmiaType,
        // reloads through the presenter, then dismisses the dialog.
        rvSelectSport.setOnClickListener {
            if (arrhythmiaTypeList.isEmpty()) {
                return@setOnClickListener
            }
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val recyclerView: RecyclerView = v.findViewById(R.id.rv)
                    val sportTypeAdapter = SportSelectorAdapter(arrhythmiaTypeList)
                    recyclerView.layoutManager = LinearLayoutManager(this@ArrhythmiaAllDataAc.context)
                    recyclerView.adapter = sportTypeAdapter
                    // For example, picking position 1 sets arrhythmiaType to "1" and requests only
                    // that type's records.
                    sportTypeAdapter.setOnItemClickListener { _, _, position ->
                        tvTitle.text = sportTypeAdapter.getItem(position).sportTypeName
                        arrhythmiaType = sportTypeAdapter.getItem(position).sportType
                        presenter.getArrhythmiaList(arrhythmiaType)
                        dialog.dismiss()
                    }
                }
            }).setEnterAnimResId(R.anim.dialog_top_in_enter)
                .setExitAnimResId(R.anim.dialog_top_out_exit)
                .setAlignBaseViewGravity(rvSelectSport, Gravity.BOTTOM)
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setCancelable(true)
                .setBkgInterceptTouch(true)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // initListener attaches the refresh listener to this lateinit field, so the field must be
        // assigned before that call.
        mSmartRefreshUtils = SmartRefreshUtils.with(this.srl)
        mSmartRefreshUtils.pureScrollMode()
    }

    override fun loadData() {
        // Builds the filter entries before the first request. buildTabData appends without
        // clearing, so each extra call adds three more entries.
        buildTabData()
        presenter.getArrhythmiaList(arrhythmiaType)
    }

    private fun buildTabData() {
        // Indexes 0 to 2 map to the three filter entries, and the when sets the code and label for
        // each.
        for (i in 0..2) {
            val sportType = SportType()
            when (i) {
                0 -> {
                    sportType.sportType = ""
                    sportType.sportTypeName = getString(R.string.common_all_data)
                    arrhythmiaTypeList.add(sportType)
                }
                1 -> {
                    sportType.sportType = "1"
                    sportType.sportTypeName = getString(R.string.heart_health_arrhythmia_suspected_premature_beats)
                    arrhythmiaTypeList.add(sportType)

                }
                2 -> {
                    sportType.sportType = "2"
                    sportType.sportTypeName = getString(R.string.heart_health_arrhythmia_suspected_atrial_fibrilation)
                    arrhythmiaTypeList.add(sportType)
                }
            }
        }

    }

    override fun initListener() {
        // Pull refresh reloads with the current filter, not the full list.
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.getArrhythmiaList(arrhythmiaType)
            }
        })
        adapter.setMyListener(object : ArrhythmiaAllDataByMonthAdapter.OnControlItemDataListener {
            // Only records the target month. No request is sent here.
            override fun onParentClick(position: Int) {
                controlType = 0
                parentPosition = position
            }

            override fun onDeleteItem(item: ArrhythmiaHistoryDayItem, position: Int) {
                itemPosition = position
                controlType = 1
                // controlType is set to 1 before removeData, so the reply in deleteDataSuccess
                // takes the single-entry branch.
                val list = mutableListOf<SpDelReqItem>()
                val req = SpDelReq(list)
                presenter.removeData(req)
            }
        })
    }

    override fun getError(e: ApiException, msg: String?) {
        // The message is compared with two string resources. Both network cases show a retry view,
        // and any other message shows the no-data view without retry.
        if (msg == resources.getString(R.string.IDS_map_no_net_content)) {  //无网
            ToastUtils.showShort(msg)
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        // Retry shows loading, sets the background to white, and requests again
                        // with the current filter.
                        showLoading()
                        setBackground(getColor(R.color.white))
                        presenter.getArrhythmiaList(arrhythmiaType)
                    }

                })
        } else if (msg == resources.getString(R.string.common_no_network)) {  // 没有网络
            ToastUtils.showShort(msg)
            showEmpty(
                R.mipmap.marathon_no_network, R.string.IDS_metal_get_fail, R.string.IDS_metal_get_tips,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        showLoading()
                        setBackground(getColor(R.color.white))
                        presenter.getArrhythmiaList(arrhythmiaType)
                    }

                })

        } else {
            showEmpty(R.mipmap.no_data_lan, R.string.menstrual_cycle_statistics_no_data, null)
        }
    }

    override fun history(v: List<ArrhythmiaHistoryMothItem>) {
        LogUtils.i(TAG, "--拉取心率失常记录--" + GsonUtils.toJson(v))
        // A non-empty result enables the selector and arrow and keeps a copy in allData. An empty
        // result clears the adapter but leaves allData and the selector unchanged.
        if (v.isNotEmpty()) {
            showComplete()
            rvSelectSport.isEnabled = true
            ivArr.visibility = View.VISIBLE
            adapter.setList(v)
            allData = v.toMutableList()
            mSmartRefreshUtils.success()
        } else {
            showEmpty(R.mipmap.no_data_lan, R.string.menstrual_cycle_statistics_no_data, null)
            adapter.setList(null)
        }
    }

    // Runs after deletions. If the adapter list is now empty, the title and arrhythmiaType go back
    // to all data, and the selector is disabled until history returns data again.
    private fun setLayoutState(data: MutableList<ArrhythmiaHistoryMothItem>) {
        if (data.isNotEmpty()) {
            showComplete()
        } else {
            tvTitle.text = getString(R.string.common_all_data)
            arrhythmiaType = ""
            rvSelectSport.isEnabled = false
            ivArr.visibility = View.GONE
            showEmpty(R.mipmap.no_data_lan, R.string.menstrual_cycle_statistics_no_data, null)
        }
    }

    override fun deleteDataSuccess() {
        when (controlType) {
            0 -> {
                // Branch 0 removes the month at parentPosition from both lists and redraws the
                // whole list.
                val deleteData = adapter.data[parentPosition]
                //如果包含当前月数据，那么删除
                if (allData.contains(deleteData)) {
                    allData.remove(deleteData)
                }
                adapter.data.remove(deleteData)
                adapter.notifyDataSetChanged()
                setLayoutState(adapter.data)
            }
            1 -> {
                LogUtils.e(TAG, "deleteDataSuccess-----parentPosition:$parentPosition" + "-----itemPosition:$itemPosition")
                // 移除单个心率失常数据
                val data = adapter.data[parentPosition]
                val itemData = data.data[itemPosition]
                adapter.data[parentPosition].data.remove(itemData)
                adapter.notifyItemChanged(parentPosition)

                //如果当前这个月的数据移除为空则移除当月数据
                if (adapter.data[parentPosition].data.isEmpty()) {
                    val monthData = adapter.data[parentPosition]
                    adapter.data.remove(monthData)
                    //如果包含当前月数据，那么删除
                    if (allData.contains(monthData)) {
                        allData.remove(monthData)
                    }
                    adapter.notifyDataSetChanged()
                    setLayoutState(adapter.data)
                }

            }
        }

    }

    override fun isRegisterEventBus(): Boolean = true

}
