/*
 * Shows a user's golf records grouped by month, and first pulls new golf records from a connected
 * watch over BLE, uploads them, and waits until the server has processed them. On load, a BLE
 * connection starts a sync: the watch reports which record types have new data, and those types
 * are queued in typeQueue and read one at a time. Each record is added to resultList and
 * updateIndexList and uploaded through the presenter. Once the queue is drained, a one-second
 * repeating task polls the server's processing state until every upload index is reported, then
 * reloads the list. Deletes go through the presenter, and the adapter is trimmed when the server
 * confirms.
 */
package com.eldeza.app.ui.fragment.mi.golf.record

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.SportSelectorAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.sp.SpDelReq
import com.eldeza.app.bean.sp.SpDelReqItem
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.bean.sp.golf.GolfPracticeData
import com.eldeza.app.bean.sp.golf.GolfStatistics
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.inface.spo.RouAloneSportsAugment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.ui.fragment.mi.golf.record.adapter.GolfRecordByMonthAdapter
import com.eldeza.app.ui.fragment.mi.golf.record.bean.GolfHistoryData
import com.eldeza.app.ui.fragment.mi.golf.record.bean.GolfHistoryItem
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhouyou.http.exception.ApiException

import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Acts as the view for GolfRecordAcPresenter and as the receiver of the BLE golf callbacks, so its
 * BLE and presenter callbacks drive one shared sync state machine.
 */
class GolfRecordAc : BaseActivity<GolfRecordAcPresenter>(), GolfRecordActView, RouAloneGolf, StatusAction,
    RouAloneSportsAugment {
    private val TAG = this::class.java.simpleName
    /**
     * Created with no data; history() fills it through setList.
     */
    private val adapter: GolfRecordByMonthAdapter by lazy { GolfRecordByMonthAdapter(null) }
    /**
     * Index of the record to delete inside the month group at parentPosition; read by
     * deleteDataSuccess when controlType is 1.
     */
    private var itemPosition: Int = 0
    /**
     * Month group index last reported by onParentClick; deleteDataSuccess uses it for both delete
     * modes.
     */
    private var parentPosition: Int = 0
    /**
     * Copy of the month groups last loaded, kept in step with adapter.data when groups are
     * removed.
     */
    private var allData = mutableListOf<GolfHistoryItem>()
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    /**
     * Record type keys from the watch that are still to be read; peek is the type being read now
     * and poll moves on once it is finished.
     */
    private val typeQueue = LinkedList<String>()
    /**
     * True only for the first sync after opening; pull-to-refresh sets it false, which skips the
     * one-hour throttle in getSportDataPre.
     */
    private var isFirst = true
    private var controlType: Int = 0   // 0-折叠 1-删除
    /**
     * Records read from the watch and waiting for upload; the head is the one being uploaded, and
     * each upload result polls it off.
     */
    var resultList: LinkedList<SportResultBean<Any>> = LinkedList()
    /**
     * Repeating poll task started by upLoadData; cancelled on refresh, on finish, on query failure
     * and in onDestroy so it does not keep polling.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Upload indexes (timestamps in milliseconds) sent with each record; getUpdateStateSuccess
     * compares its size with the finished results to decide that syncing is done.
     */
    var updateIndexList: MutableList<String> = arrayListOf()
    override fun getStatusLayout(): StatusLayout = findViewById(R.id.msv)
    /**
     * Result of the one-hour throttle check; false means the watch read is skipped.
     */
    private var upload = true
    var spoTypeList: MutableList<SportType> = arrayListOf()
    /**
     * Sport type filter sent with every list request; empty until the user picks a type, and
     * history() uses empty to mean no filter.
     */
    var sportTypes = ""
    override fun getLayoutId() = R.layout.ac_golf_record
    override fun isRegisterEventBus() = true

    override fun initPresenter() = GolfRecordAcPresenter()

    override fun initView() {
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        // Opens a drop-down of sport types under the selector; nothing happens until
        // showAllSportType has supplied a list.
        findViewById<RelativeLayout>(R.id.rvSelectSport).setOnClickListener {
            if (spoTypeList.isEmpty()) return@setOnClickListener
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val recyclerView = v.findViewById<RecyclerView>(R.id.recyclerView)
                    val sportTypeAdapter = SportSelectorAdapter(spoTypeList)
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = sportTypeAdapter
                    // Choosing a type updates the title, stores the filter and reloads the list
                    // with it before closing.
                    sportTypeAdapter.setOnItemClickListener { adapter, view, position ->
                        findViewById<TextView>(R.id.tvTitle).text = sportTypeAdapter.getItem(position).sportTypeName
                        sportTypes = sportTypeAdapter.getItem(position).sportType
                        presenter.getGolfRecordList(sportTypes)
                        dialog.dismiss()
                    }
                }
            }).setEnterAnimResId(R.anim.dialog_top_in_enter).setExitAnimResId(R.anim.dialog_top_out_exit)
                .setAlignBaseViewGravity(findViewById(R.id.rvSelectSport), Gravity.BOTTOM)
                .setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
                .setCancelable(true).setBkgInterceptTouch(true)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        // Refresh is triggered only through the refresh listener set in initListener.
        mSmartRefreshUtils.pureScrollMode() //纯滚动模式
    }

    override fun loadData() {
        getFitnessRecordData()
    }

    /**
     * With BLE connected, the list is loaded at the end of the watch sync; without it, the list is
     * requested from the server at once. Sport types are fetched in both cases.
     */
    private fun getFitnessRecordData() {
        if (AllUtils.isBleConnected()) {
            LogUtils.i(TAG, "--检查增量--")
            val msg = resources.getString(R.string.sportRecord_data_sync)
            // The sync dialog is shown with a 30000 ms limit; the sync path closes it with
            // WaitDialog.dismiss when it ends sooner.
            AllUtils.showAndDismissSixDialog(msg, 30000)
            getSportIncrement()
        } else {
            LogUtils.i(TAG, "--直接获取--")
            showLoading(type = 7)
            setBackground(getColor(R.color.white))
            presenter.getGolfRecordList(sportTypes)
        }
        presenter.getAllSportType()
    }

    private fun getSportIncrement() {
        // Asks the watch for its sync state; the answer comes back through rouAloneSportsAugment.
        BleUtils.sIntance.synchronousState("sport")
    }

    override fun onDestroy() {
        super.onDestroy()
        task?.cancel()
    }

    override fun initListener() {
            // Pull-to-refresh drops any poll in progress and its pending indexes, then syncs again
            // with the throttle turned off.
            mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
                override fun onRefresh() {
                    LogUtils.i(TAG, "--下拉刷新获取高尔夫数据--")
                    task?.cancel()
                    updateIndexList.clear()
                    isFirst = false
                    getSportIncrement()
                }
            })
            adapter.setMyListener(object : GolfRecordByMonthAdapter.OnControlItemDataListener {
            // Sends a one-item delete request; the adapter is only changed later, in
            // deleteDataSuccess. A null countId is sent as a null id.
            override fun onDeleteItem(item: GolfHistoryData.Data, position: Int) {
                itemPosition = position
                controlType = 1
                val list = ArrayList<SpDelReqItem>()
                list.add(SpDelReqItem(item.countId?.let { BigInteger(it) }, item.sportType))
                val req = SpDelReq(list)
                presenter.removeData(req)
            }

            // Marks the next successful delete as a whole-group delete for this position.
            override fun onParentClick(position: Int) {
                controlType = 0
                parentPosition = position
            }
        })
    }

    /**
     * Both no-network messages show a retry screen that reloads the types and the list; any other
     * error shows the plain empty state with no retry.
     */
    override fun getError(e: ApiException?, msg: String?) {
        if (msg == resources.getString(R.string.IDS_map_no_net_content)) {
            ToastUtils.showShort(msg)
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty) {
                showLoading(type = 7)
                setBackground(getColor(R.color.white))
                presenter.getAllSportType()
                presenter.getGolfRecordList(sportTypes)
            }
        } else if (msg == resources.getString(R.string.common_no_network)) {
            ToastUtils.showShort(msg)
            showEmpty(R.mipmap.marathon_no_network, R.string.IDS_metal_get_fail, R.string.IDS_metal_get_tips) {
                showLoading(type = 7)
                setBackground(getColor(R.color.white))
                presenter.getAllSportType()
                presenter.getGolfRecordList(sportTypes)
            }
        } else {
            showEmpty(R.mipmap.no_data_lan, R.string.golf_no_data, null)
        }
    }

    /**
     * The response maps a month key to its records; each key becomes one group, sorted by key text
     * in descending order, and only the first two groups start expanded. For example, with three
     * keys, groups 0 and 1 are expanded and group 2 is collapsed.
     */
    override fun history(v: GolfHistoryData) {
        LogUtils.i(TAG, "--拉取高尔夫记录--" + GsonUtils.toJson(v))
        if (v.data.isNotEmpty()){
            findViewById<ImageView>(R.id.ivArr).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rvSelectSport).isEnabled = true
            showComplete()
            val list = ArrayList<GolfHistoryItem>()
            val listDate: MutableList<String> = ArrayList<String>()
            listDate.addAll(v.data.keys)

            for (i in listDate.indices) {
                val item = GolfHistoryItem()
                item.time = listDate[i]
                // Unchecked cast of the map value to the adapter's record list type.
                item.data = v.data[listDate[i]] as MutableList<GolfHistoryData.Data>?
                list.add(item)
            }

            list.sortByDescending { it.time }
            list.forEachIndexed { index, item ->
                item.isExpend = index == 0 || index == 1
            }
            adapter.setList(list)
            allData = list.toMutableList()
            mSmartRefreshUtils.success()
        } else {
            // The selector is disabled only when no type filter is set; an empty filtered result
            // keeps it usable so the user can switch back.
            if (sportTypes == "") {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.golf_record)
                findViewById<RelativeLayout>(R.id.rvSelectSport).isEnabled = false
                findViewById<ImageView>(R.id.ivArr).visibility = View.GONE
            }
            showEmpty(R.mipmap.no_data_lan, R.string.golf_no_data, null)
            adapter.setList(null)
        }
    }

    /**
     * Shared by both delete paths: once the last group is gone, it resets the title and disables
     * the selector.
     */
    private fun setLayoutState(data: MutableList<GolfHistoryItem>) {
        if (data.isNotEmpty()) {
            showComplete()
        } else {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.golf_record)
            findViewById<RelativeLayout>(R.id.rvSelectSport).isEnabled = false
            findViewById<ImageView>(R.id.ivArr).visibility = View.GONE
            showEmpty(R.mipmap.common_nodata, R.string.golf_no_data, null)
        }
    }

    /**
     * Upload succeeded: drop the head record and ask the watch for the next file, reporting
     * success.
     */
    override fun uploadList(sportType: String?) {
        resultList.poll()
        BleUtils.sIntance.getNextFile(true)
    }

    /**
     * Upload failed: the head record is still dropped, and the watch is told the transfer failed.
     */
    override fun upLoadFailed(sportType: String?) {
        resultList.poll()
        BleUtils.sIntance.getNextFile(false)
    }

    /**
     * controlType 0 removes the whole group at parentPosition. controlType 1 removes a single
     * record and, if that leaves the group empty, removes the group too. Both keep allData in step
     * with adapter.data.
     */
    override fun deleteDataSuccess() {
        if (controlType == 0) {
            val item = adapter.data[parentPosition]
            if (allData.contains(item)) allData.remove(item)
            adapter.data.remove(item)
            adapter.notifyDataSetChanged()
            setLayoutState(adapter.data)
        } else if (controlType == 1) {
            LogUtils.e(TAG, "deleteDataSuccess-----parentPosition:$parentPosition-----itemPosition:$itemPosition")
            // itemPosition indexes into the group at parentPosition, so parentPosition must
            // already point at the group that holds the deleted record.
            val data = adapter.data[parentPosition].data[itemPosition]
            adapter.data[parentPosition].data.remove(data)
            adapter.notifyItemChanged(parentPosition)
            if (adapter.data[parentPosition].data.isEmpty()) {
                val item = adapter.data[parentPosition]
                adapter.data.remove(item)
                if (allData.contains(item)) allData.remove(item)
                adapter.notifyDataSetChanged()
                setLayoutState(adapter.data)
            }
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // Results 0, 2 and 3 are left out, so only the other codes count toward completion. For
        // example, with two pending indexes, codes [1, 4] give 2 == 2 and finish, while [1, 0]
        // give 1 != 2 and the task polls again.
        val list = updateResultList?.filter { it.result != 0 && it.result != 2 && it.result != 3 }
        if (list!!.isNotEmpty() && list.size == updateIndexList.size) {
            WaitDialog.dismiss()
            updateIndexList.clear()
            task?.cancel()
            // Stores the sync time that getSportDataPre compares against for its one-hour
            // throttle.
            SPUtils.getInstance().put("golf_time_hour", TimeUtils.getNowString())
            // Stores today's date with the time set to midnight.
            SPUtils.getInstance().put("golfTimeDay",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
            // The list is reloaded when the success tip closes, not when it opens.
            TipDialog.show(
                ActivityUtils.getTopActivity(), getString(R.string.sportRecord_file_sync_success), WaitDialog.TYPE.SUCCESS
            ).setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                override fun onDismiss(dialog: WaitDialog?) {
                    super.onDismiss(dialog)
                    showLoading(type = 7)
                    setBackground(getColor(R.color.white))
                    presenter.getAllSportType()
                    presenter.getGolfRecordList(sportTypes)
                }
            })
        }
    }

    /**
     * Clears the pending indexes and stops the poll, so a failed query ends the wait with no
     * retry.
     */
    override fun getErrorForUpdateState(e: ApiException, msg: String?) {
        LogUtils.d(TAG, "--数据同步情况查询失败--:" + e.message)
        updateIndexList.clear()
        task?.cancel()
    }

    override fun rouAloneSportsAugmentScu(w: Boolean) {

    }

    override fun showAllSportType(sportTypeList: List<SportType>) {
        spoTypeList = sportTypeList.toMutableList()
    }

    /**
     * Reports the upload result code and type back to the watch, drops the head record and tries
     * to finish the upload phase.
     */
    private fun upLoadFinish(code: String, sportType: String) {
        LogUtils.i(TAG, "下发手表状态----code:$code----下发手表类型----sportType:$sportType")
        BleUtils.sIntance.synchronousWacthState("sport", code,sportType)
        resultList.poll()
        upLoadData()
    }

    /**
     * Does nothing while records are still queued. Once resultList is empty, it clears the queues
     * and starts a task at a fixed rate of 1000 ms. Each successful run either asks for the
     * processing state of updateIndexList or, if nothing was uploaded, cancels itself and reloads
     * the list.
     */
    private fun upLoadData() {
        LogUtils.i(TAG, "--上传高尔夫记录个数--" + resultList.size)
        if (resultList.isEmpty()) {
            LogUtils.i(TAG, "--上传高尔夫记录完毕-开始查询同步数据-$updateIndexList")
            resetData()
            // The background step does no work; the task only serves as a one-second timer for
            // onSuccess.
            val taskDo = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--" + t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onSuccess(result: Int?) {
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        task?.cancel()
                        LogUtils.d(TAG, "--没有上传数据--")
                        presenter.getGolfRecordList(sportTypes)
                    }
                }
            }
            task = taskDo
            ThreadUtils.executeBySingleAtFixRate(taskDo, 1000, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Reply to getSportIncrement: w lists the record type keys with new data on the watch. Only
     * keys "2e" and "2f" are queued here; any other result reloads the list from the server and
     * closes the sync dialog.
     */
    override fun rouAloneSportsAugment(w: List<String>, valueLength: Int) {
        if (w.isNotEmpty()) {
            val formWatchGolfTypes = CollectionUtils.select(w) { key -> (key == "2e" || key == "2f") }
            if (formWatchGolfTypes.isNotEmpty()) {
                LogUtils.i(TAG, "--高尔夫增量--：" + GsonUtils.toJson(formWatchGolfTypes))
                for (item in formWatchGolfTypes) {
                    typeQueue.offer(item)
                }
                getSportDataPre()
            } else {
                LogUtils.i(TAG, "--无高尔夫记录，但有运动记录--")
                showLoading(type = 8)
                setBackground(getColor(R.color.white))
                presenter.getGolfRecordList(sportTypes)
                WaitDialog.dismiss()
            }
        } else {
            LogUtils.i(TAG, "--无高尔夫记录，无运动记录--")
            // When valueLength is 255 with no new data, the user is told the watch is busy in a
            // sport, but the list still loads.
            if (valueLength == 255){
                LogUtils.i(TAG, "--腕表处于运动状态--")
                ToastUtils.showLong(resources.getString(R.string.watch_in_motion))
            }
            showLoading(type = 8)
            setBackground(getColor(R.color.white))
            presenter.getGolfRecordList(sportTypes)
            WaitDialog.dismiss()
        }
    }

    /**
     * On the first sync, the watch read is skipped if the last recorded sync was less than one
     * hour ago. For example, 30 minutes gives a span of 0, so upload is false and the server list
     * is shown; 90 minutes gives 1, so it reads. With no stored time, upload is true. Refreshes
     * always read. Nothing happens while BLE is disconnected.
     */
    private fun getSportDataPre() {
        if (AllUtils.isBleConnected()) {
            if (isFirst) {
                val string = SPUtils.getInstance().getString("golf_time_hour")
                upload = !(string.isNotEmpty() && TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("golf_time_hour")),
                    TimeConstants.HOUR
                ).toInt() < 1)
                if (upload) {
                    LogUtils.i(TAG, "--时间大于一小时--")
                    getSportData()
                } else {
                    LogUtils.i(TAG, "--时间小于一小时--")
                    WaitDialog.dismiss()
                    resetData()
                    showLoading(type = 7)
                    presenter.getGolfRecordList(sportTypes)
                }
            } else {
                LogUtils.i(TAG, "--时间小于一小时-下拉刷新获取塑形数据--")
                mSmartRefreshUtils.success()
                getSportData()
            }
        }
    }

    private fun getSportData() {
        // Reads the type at the head of the queue; the data comes back through the rouAloneGolf
        // callbacks.
        BleUtils.sIntance.getSportsUTCAloneData(typeQueue.peek())
    }

    private fun resetData() {
        resultList.clear()
        typeQueue.clear()
    }

    /**
     * Queues the record with a new millisecond index and uploads whatever is at the head of
     * resultList, which is this record only if nothing was waiting before it.
     */
    override fun rouAloneGolfTrainingData(golfPracticeData: GolfPracticeData) {
        LogUtils.i(TAG, "--高尔夫训练数据--:" + GsonUtils.toJson(golfPracticeData))
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        val sport = AllUtils.getSport(golfPracticeData.sportType, golfPracticeData.sportTypeName)
        resultList.offer(SportResultBean(sport, golfPracticeData, dataIndex))
        presenter.getUploadGolfPracticeData(
            resultList.peek().sportType,
            resultList.peek().data as GolfPracticeData,
            resultList.peek().dataIndex
        )
    }

    /**
     * Same flow as the training callback, but for course statistics.
     */
    override fun rouAloneGolfCourseData(golfStatistics: GolfStatistics) {
        LogUtils.i(TAG, "--高尔夫球场数据--:" + GsonUtils.toJson(golfStatistics))
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        val sport = AllUtils.getSport(golfStatistics.sportType, golfStatistics.sportTypeName)
        resultList.offer(SportResultBean(sport, golfStatistics, dataIndex))
        presenter.getUploadGolfStatistics(
            resultList.peek().sportType,
            resultList.peek().data as GolfStatistics,
            resultList.peek().dataIndex
        )
    }

    /**
     * Moves to the next queued type; when none remain, it reloads the list directly without
     * entering the upload poll.
     */
    override fun rouAloneGolfTrainingCourseFinish(v: String) {
        LogUtils.i(TAG, "GolfRecordAc-----rouAloneGolfTrainingCourseFinish")
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            LogUtils.i(TAG, "--高尔夫数据下一个增量--:${typeQueue.peek()}")
            getSportDataPre()
        } else {
            LogUtils.i(TAG, "--高尔夫数据获取完毕--")
            presenter.getGolfRecordList(sportTypes)
        }
    }

    /**
     * Moves to the next queued type; when none remain, it enters the upload-finish path in
     * upLoadData.
     */
    override fun rouAloneAllGolfDataFinish() {
        LogUtils.i(TAG, "GolfRecordAc-----rouAloneAllGolfDataFinish")
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            LogUtils.i(TAG, "--高尔夫数据下一个增量--:${typeQueue.peek()}")
            getSportDataPre()
        } else {
            LogUtils.i(TAG, "--高尔夫数据获取完毕--")
            upLoadData()
        }
    }

    override fun recordMonthIndex(v: RecordMonthIndex?) {

    }

}
