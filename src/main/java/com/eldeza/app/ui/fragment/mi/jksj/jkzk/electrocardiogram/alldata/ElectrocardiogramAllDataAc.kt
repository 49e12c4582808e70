/*
 * Shows electrocardiogram records grouped by month in an expandable list, with a tab row that
 * filters them by type and pull-to-refresh that fetches them again. Each fetch asks the presenter
 * for records using the current filter string. Results arrive in history, which turns the
 * month-keyed map into sorted list items, or in getError, which shows a status page and, for
 * network failures, a retry. Deleting an entry from the adapter callback records positions and
 * asks the presenter to remove it by id. deleteDataSuccess then edits the adapter data at those
 * positions. ecgTypes is shared by tab selection, refresh and retry, so every fetch after the
 * first keeps the chosen filter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata.adapter.ElectrocardiogramAllDataByMonthAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistory
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistoryData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistoryMothItem
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_electrocardiogram_alldata.*

class ElectrocardiogramAllDataAc : BaseActivity<ElectrocardiogramAllDataAcPresenter>(),
    ElectrocardiogramAllDataAcView, StatusAction {

    override fun initPresenter(): ElectrocardiogramAllDataAcPresenter {
        return ElectrocardiogramAllDataAcPresenter()
    }

    private val TAG = "ArrhythmiaAllDataAc"
    // Starts with no data; history replaces its list through setList, and deleteDataSuccess edits
    // adapter.data in place.
    private var adapter = ElectrocardiogramAllDataByMonthAdapter(null)
    // Keeps a mutable copy of the last sorted month list; deletions remove the same month objects
    // from it so it stays in step with the adapter.
    private var allData: MutableList<ElectrocardiogramHistoryMothItem>? = ArrayList()
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var ecgTypeList: List<SportType> = arrayListOf()
    // Current type filter sent to the presenter; tab selection sets it, and refresh and retry
    // reuse it.
    private var ecgTypes: String = ""

    override fun initView() {
        abc.rightIconView.visibility = View.GONE
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // initListener registers on mSmartRefreshUtils, which is lateinit, so this line must have
        // run first or that access throws.
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
    }

    override fun loadData() {
        // Tabs are set up before the first fetch; ecgTypes still holds its initial value here, the
        // same value that selecting tab 0 sets.
        buildTabData()
        presenter.getEcgRecordData(ecgTypes)
    }

    private fun buildTabData() {
        val mCommonTabTitle = ArrayList<CustomTabEntity>()
        var all = getString(R.string.common_all)
        mCommonTabTitle.add(MyCustomTabEntity(all))
        var sinusRhythm = getString(R.string.heart_health_electrocardiogram_sinus_rhythm)
        mCommonTabTitle.add(MyCustomTabEntity(sinusRhythm))
        var atrialFibrillation = getString(R.string.heart_health_electrocardiogram_atrial_fibrilation)
        mCommonTabTitle.add(MyCustomTabEntity(atrialFibrillation))
        var atrialPremature = getString(R.string.heart_health_electrocardiogram_atrial_premature_beats)
        mCommonTabTitle.add(MyCustomTabEntity(atrialPremature))
        var ventricularPremature = getString(R.string.heart_health_electrocardiogram_ventricular_premature_beats)
        mCommonTabTitle.add(MyCustomTabEntity(ventricularPremature))
        var other = getString(R.string.common_indetemination)
        mCommonTabTitle.add(MyCustomTabEntity(other))
        // The order of these titles fixes the positions that the listener below maps to filter
        // codes, so adding or reordering a title needs the when updated too.
        commonTabLayout.setTabData(mCommonTabTitle)
        commonTabLayout.currentTab

        commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A position outside 0 to 5 leaves ecgTypes unchanged but still triggers a fetch
                // with it.
                when (position) {
                    0 -> ecgTypes = ""
                    1 -> ecgTypes = "0"
                    2 -> ecgTypes = "1"
                    3 -> ecgTypes = "3"
                    4 -> ecgTypes = "4"
                    5 -> ecgTypes = "5"
                }
                presenter.getEcgRecordData(ecgTypes)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun initListener() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            // Refresh reuses the current filter rather than resetting to all records.
            override fun onRefresh() {
                LogUtils.i(TAG, "--下拉刷新获取高尔夫数据--")
                presenter.getEcgRecordData(ecgTypes)
            }
        })

        adapter.setMyListener(object : ElectrocardiogramAllDataByMonthAdapter.OnControlItemDataListener {
            override fun onParentClick(position: Int) {
                // These fields are read when a delete is requested, not now. The request copies
                // them, so a later tap does not change what gets removed locally.
                controlType = 0
                parentPosition = position
            }

            override fun onDeleteItem(item: ElectrocardiogramHistoryData, position: Int) {
                itemPosition = position
                controlType = 1
                deleteControlType = controlType
                deleteParentPosition = parentPosition
                // Only the id goes to the presenter; the local list is changed in
                // deleteDataSuccess once removal succeeds, using the positions stored here.
                presenter.removeData(item.id)
            }
        })
    }

    private var controlType = 0//0 父布局点击 1 删除单条数据
    private var parentPosition = 0
    private var itemPosition = 0
    private var deleteControlType = 0
    private var deleteParentPosition = 0

    // Chooses the status page by comparing msg against two localized strings. Both network cases
    // show a toast and a retry that shows the loading state, sets a white background and fetches
    // with the current filter. Any other failure shows a no-data page without a retry.
    override fun getError(e: ApiException, msg: String?) {
        //无网络，获取信息失败啊
        if (msg == resources.getString(R.string.IDS_map_no_net_content)) {
            ToastUtils.showShort(msg)
            showEmpty(R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        showLoading(type = 7)
                        setBackground(getColor(R.color.white))
                        presenter.getEcgRecordData(ecgTypes)
                    }
                })
        } else if (msg == resources.getString(R.string.common_no_network)) {
            ToastUtils.showShort(msg)
            showEmpty(R.mipmap.marathon_no_network,
                R.string.IDS_metal_get_fail,
                R.string.IDS_metal_get_tips,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        showLoading(type = 7)
                        setBackground(getColor(R.color.white))
                        presenter.getEcgRecordData(ecgTypes)
                    }
                })
        } else {
            showEmpty(R.mipmap.no_data_lan, R.string.menstrual_cycle_statistics_no_data, null)
        }
    }

    // Builds one month item per map key, sorts the items by key descending and expands the first
    // two; an empty map shows the no-data page and clears the list.
    override fun history(v: ElectrocardiogramHistory) {
        LogUtils.i(TAG, "--拉取心电图记录--${GsonUtils.toJson(v)}")
        val flag = v.data.isNotEmpty()
        if (flag) {
            showComplete()
            val list = arrayListOf<ElectrocardiogramHistoryMothItem>()
            val keys = arrayListOf<String>()
            keys.addAll(v.data.keys)
            for (i in keys.indices) {
                val item: ElectrocardiogramHistoryMothItem = ElectrocardiogramHistoryMothItem()
                item.time = keys[i]
                item.data = v.data[keys[i]]!!
                list.add(item)
            }
            // Keys are compared as strings, so the order is lexicographic: keys "b", "c", "a"
            // become "c", "b", "a", and "c" and "b" start expanded.
            val allList = list.sortedByDescending { it.time }
            allList.forEachIndexed { index, electrocardiogramHistoryMothItem ->
                electrocardiogramHistoryMothItem.isExpend = index == 0 || index == 1

            }
            adapter.setList(allList)
            // toMutableList copies the references, so allData holds the same month objects the
            // adapter shows, which lets deletions remove them by equality from both.
            allData = allList.toMutableList()
            mSmartRefreshUtils.success()
        } else {
            showEmpty(R.mipmap.no_data_lan, R.string.menstrual_cycle_statistics_no_data, null)
            adapter.setList(null)
        }
    }

    // Shows the content while any month remains and the no-data page otherwise; called after a
    // deletion shrinks adapter.data.
    private fun setLayoutState(data: MutableList<ElectrocardiogramHistoryMothItem>) {
        val flag = data.isNotEmpty()
        if (flag) {
            showComplete()
        } else {
            showEmpty(R.mipmap.no_data_lan, R.string.menstrual_cycle_statistics_no_data, null)
        }
    }


    // Runs after the presenter reports a successful removal and applies the same change locally
    // without fetching again.
    override fun deleteDataSuccess() {
        val controlType = deleteControlType
        val parentPosition = deleteParentPosition
        when (controlType) {
            //删除某一月数据
            0 -> {
                // Removes the whole month row at parentPosition from both the adapter data and
                // allData, then redraws the full list.
                val item = adapter.data[parentPosition]
                if (allData?.contains(item) == true) {
                    allData?.remove(item)
                }
                adapter.data.remove(item)
                adapter.notifyDataSetChanged()
                setLayoutState(adapter.data)
            }
            //删除某天单条数据
            1 -> {
                LogUtils.e(
                    TAG,
                    "deleteDataSuccess-----parentPosition:$parentPosition-----itemPosition:$itemPosition"
                )
                // Example: with parentPosition 1 and itemPosition 0 in a month that holds one
                // entry, that entry is removed, the month becomes empty, and the branch below
                // drops month 1 too, so later months shift up by one.
                val removeElement = adapter.data[parentPosition].data[itemPosition]
                adapter.data[parentPosition].data.remove(removeElement)
                // notifyItemChanged redraws only this month row while entries remain; once a row
                // is removed, positions shift and the full refresh below is needed.
                adapter.notifyItemChanged(parentPosition)
                if (adapter.data[parentPosition].data.isEmpty()) {
                    val item = adapter.data[parentPosition]
                    adapter.data.remove(item)
                    if (allData?.contains(item) == true) {
                        allData?.remove(item)
                    }
                    adapter.notifyDataSetChanged()
                    setLayoutState(adapter.data)
                }
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.ac_electrocardiogram_alldata
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }


    // 自定义的tab选项卡实体（自定义Entity必须实现 CustomTabEntity）
    class MyCustomTabEntity(var title: String) : CustomTabEntity {
        /**
         * Only the title is shown for each tab; both icon ids are 0.
         */
        override fun getTabTitle(): String {
            return this.title
        }

        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }

    }

    override fun isRegisterEventBus(): Boolean {
        return true;
    }

}
