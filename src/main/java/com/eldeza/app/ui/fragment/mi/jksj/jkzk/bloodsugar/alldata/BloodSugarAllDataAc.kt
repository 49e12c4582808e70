/*
 * Shows a user's blood sugar history grouped by month, with four tabs that filter by risk level
 * and a delete for each record. Loading runs from loadData and the tabs through the presenter's
 * list request to history, which turns the month-keyed map into sorted adapter groups, or to
 * getError, which picks an empty or retry state from the message text. A delete stores the group
 * and row positions first and then calls the presenter. deleteDataSuccess uses those stored
 * positions to drop the row, and the whole group once it is empty, from both the adapter and
 * allData.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata.adapter.BloodSugarAllDataByMonthAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistory
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistoryData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistoryMothItem
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_blood_sugar_alldata.*

class BloodSugarAllDataAc: BaseActivity<BloodSugarAllDataAcPresenter>(), BloodSugarAllDataAcView,
    StatusAction {

    private val adapter = BloodSugarAllDataByMonthAdapter(null)
    // Kept in step with the adapter's groups: history replaces it, and deleteDataSuccess removes a
    // group from it whenever one leaves the adapter.
    private var allData = mutableListOf<BloodSugarHistoryMothItem>()
    private var spoTypeList = mutableListOf<SportType>()
    // Row index inside the group, set by onDeleteItem and read by deleteDataSuccess when the
    // server confirms.
    private var itemPosition = 0
    // Group position from the last onParentClick. A delete copies it into deleteParentPosition, so
    // the row's group must have been tapped before its delete.
    private var parentPosition = 0
    private var controlType = 0
    // Copies taken when the delete is requested, so a header tap before the answer does not change them.
    private var deleteControlType = 0
    private var deleteParentPosition = 0

    private var task: ThreadUtils.Task<Int>? = null

    private val TAG = "ArrhythmiaAllDataAc"

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    // Filter value for the selected risk-level tab; empty means all
    private var bloodSugarTypes = ""

    override fun getStatusLayout(): StatusLayout = msv

    override fun initPresenter() = BloodSugarAllDataAcPresenter()

    override fun getLayoutId() = R.layout.ac_blood_sugar_alldata

    override fun isRegisterEventBus() = true

    override fun initView() {
        abc.rightIconView.visibility = View.GONE
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
    }

    override fun loadData() {
        // The first load sends the empty filter, the same value that tab 0 sets.
        buildTabData()
        presenter.getBloodSugarList(bloodSugarTypes)
    }
    // Fills the tab bar in a fixed order (all, low, medium, high), and the select listener maps
    // those positions to filter values.
    private fun buildTabData() {
        val mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(MyCustomTabEntity(getString(R.string.common_all)))
        mTabEntities.add(
            MyCustomTabEntity(
                getString(
                    R.string.heart_health_blood_sugar_risk_level_low
                )
            )
        )
        mTabEntities.add(
            MyCustomTabEntity(
                getString(
                    R.string.heart_health_blood_sugar_risk_level_medium
                )
            )
        )
        mTabEntities.add(
            MyCustomTabEntity(
                getString(
                    R.string.heart_health_blood_sugar_risk_level_high
                )
            )
        )

        commonTabLayout.setTabData(mTabEntities)

        commonTabLayout.currentTab

        commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Position maps to the request value: 0 gives empty (all), 1 gives 0, 2 gives 1
                // and 3 gives 2. For example, the high tab at position 3 sends bloodSugarValue=2.
                // Any other position keeps the previous filter.
                when (position) {
                    0 -> {
                        bloodSugarTypes = ""
                    }
                    1 -> {
                        bloodSugarTypes = "0"
                    }
                    2 -> {
                        bloodSugarTypes = "1"
                    }
                    3 -> {
                        bloodSugarTypes = "2"
                    }
                }
                // Every select issues a fresh request, while reselecting the current tab does
                // nothing.
                presenter.getBloodSugarList(bloodSugarTypes)
            }

            override fun onTabReselect(position: Int) {}
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        task?.cancel()
    }

    override fun initListener() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                LogUtils.i(TAG, "--下拉刷新获取高尔夫数据--")
            }
        })

        //点击删除
        adapter.setMyListener(object : BloodSugarAllDataByMonthAdapter.OnControlItemDataListener {
            // Takes item.id as the single id sent to the server; the rows and allData change only
            // when deleteDataSuccess runs.
            override fun onDeleteItem(item: BloodSugarHistoryData, position: Int) {
                deleteControlType = 1
                deleteParentPosition = parentPosition
                itemPosition = position
                controlType = 1
                val ids = arrayListOf<String>()

                presenter.removeData(item.id)
            }

            // Only records positions, and it is the sole place where parentPosition changes.
            override fun onParentClick(position: Int) {
                controlType = 0
                parentPosition = position
            }
        })
    }

    // Chooses the state by comparing msg with resource text. The presenter sends
    // IDS_map_no_net_content for a list load without a connection and common_no_network otherwise;
    // both get a toast and a retry that reloads with the current filter. Any other message shows a
    // plain empty state with no retry.
    override fun getError(e: ApiException, msg: String?) {
        if (msg == resources.getString(R.string.IDS_map_no_net_content)) {
            ToastUtils.showShort(msg)
            showEmpty(R.mipmap.marathon_no_network,R.string.common_no_net_content,R.string.common_empty,
                StatusLayout.OnRetryListener{
                    showLoading(type = 7)
                    setBackground(getColor(R.color.white))
                    presenter.getBloodSugarList(bloodSugarTypes)
                })
        } else if (msg == resources.getString(R.string.common_no_network)) {
            ToastUtils.showShort(msg)
            showEmpty(R.mipmap.marathon_no_network,R.string.IDS_metal_get_fail,R.string.IDS_metal_get_tips,
                StatusLayout.OnRetryListener{
                    showLoading(type = 7)
                    setBackground(getColor(R.color.white))
                    presenter.getBloodSugarList(bloodSugarTypes)
                    })
        }else{
            showEmpty(R.mipmap.no_data_lan,R.string.menstrual_cycle_statistics_no_data,null)
        }

    }
    // Builds one group per map key, so the same month cannot appear twice.
    override fun history(v: BloodSugarHistory) {
        LogUtils.i(TAG, "--拉取血糖记录--${GsonUtils.toJson(v)}")
        if (v.data.isNotEmpty()) {
            showComplete()
            val listData: MutableList<BloodSugarHistoryMothItem> = java.util.ArrayList()
            val keySet: Set<String> = v.data.keys
            val arrayList: List<String> = java.util.ArrayList<String>(keySet)
            for (index in arrayList.indices) {
                val heartRateHistoryMothItem = BloodSugarHistoryMothItem()
                heartRateHistoryMothItem.time = arrayList[index]
                // The key comes from the same map's key set, so the lookup finds an entry.
                heartRateHistoryMothItem.data = v.data[arrayList[index]]!!
                listData.add(heartRateHistoryMothItem)
            }
            // Sorts by the key as a string, which is newest first only when the keys share one
            // fixed-width format. The first two groups then start expanded; for example, three
            // months give true, true, false.
            val sortedList = listData.sortedByDescending { it.time }
            sortedList.forEachIndexed { index, bloodSugarHistoryMothItem ->
                bloodSugarHistoryMothItem.isExpend = index == 0 || index == 1
            }
            adapter.setList(sortedList)
            // Holds the same item objects as the adapter, which the contains checks in
            // deleteDataSuccess rely on.
            allData = sortedList.toMutableList()
            mSmartRefreshUtils.success()
        }else{
            showEmpty(R.mipmap.no_data_lan,R.string.menstrual_cycle_statistics_no_data,null)
            // A null list clears the groups, so months from a previous filter do not stay under
            // the empty state.
            adapter.setList(null)
        }
    }
    // Shows the content when groups remain, otherwise the no-data state without retry.
    private fun setLayoutState(data: List<BloodSugarHistoryMothItem>) {
        if (data.isNotEmpty()) {
            showComplete()
        } else {
            showEmpty(R.mipmap.no_data_lan,R.string.menstrual_cycle_statistics_no_data,null)
        }
    }

    override fun deleteDataSuccess() {
        // Reads the copies made at request time rather than the live fields.
        val controlType = deleteControlType
        val parentPosition = deleteParentPosition
        when (controlType) {
            // Type 0 removes the whole group at the stored position from the adapter and allData.
            0 -> {
                val item =
                    adapter.data[parentPosition] as BloodSugarHistoryMothItem
                if (allData.contains(item)) {
                    allData.remove(item)
                }
                adapter.data.remove(item)
                adapter.notifyDataSetChanged()
                setLayoutState(adapter.data as List<BloodSugarHistoryMothItem>)
            }
            1 -> {
                LogUtils.e(
                    TAG,
                    "deleteDataSuccess-----parentPosition:$parentPosition-----itemPosition:$itemPosition"
                )
                val item =
                    (adapter.data[parentPosition] as BloodSugarHistoryMothItem)
                // The stored row index is looked up in the group stored at request time; for
                // example, parentPosition 1 and itemPosition 2 drop the third record of the second
                // group.
                val remove = item.data[itemPosition]
                item.data.remove(remove)
                // Redraws just that group while other records remain in it.
                adapter.notifyItemChanged(parentPosition)
                // Once its last record is gone, the group itself is removed and the list is fully
                // redrawn. The page then switches to the empty state if no group is left.
                if (item.data.isEmpty()) {
                    val item =
                        adapter.data[parentPosition] as BloodSugarHistoryMothItem
                    adapter.data.remove(item)
                    if (allData.contains(item)) {
                        allData.remove(item)
                    }
                    adapter.notifyDataSetChanged()
                    setLayoutState(adapter.data as List<BloodSugarHistoryMothItem>)
                }
            }
        }
    }

    // Text-only tab: both icon getters return 0.
    class MyCustomTabEntity(var title: String) : CustomTabEntity {
        override fun getTabTitle(): String {
            return title
        }

        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }
    }
}
