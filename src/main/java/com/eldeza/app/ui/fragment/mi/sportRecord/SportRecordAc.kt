/*
 * Shows the user's sport records grouped by time period. When a watch is connected over BLE, it
 * also pulls new records from the watch, uploads them to the server and reports the outcome back
 * to the watch. Loading asks the watch which sport types have new data. Those types go into
 * typeQueue and are fetched one at a time: by day range, or file by file through the UTC callbacks
 * on Conquer2 and SFLI watches. Each fetched record is queued in resultList with a key in
 * updateIndexList and uploaded in order through the presenter, after which a timer polls the
 * server until the keys are confirmed or its tries run out. Deletes set parentPosition,
 * itemPosition and controlType first, and deleteDataSuccess uses them to patch the adapter once
 * the server answers.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.SportRecordByMonthAdapter
import com.eldeza.app.adapter.SportSelectorAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Monthcount
import com.eldeza.app.bean.SpoHistory
import com.eldeza.app.bean.SpoHistoryItem
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.SportWatchResultBean
import com.eldeza.app.bean.UploadList
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SpDelReq
import com.eldeza.app.bean.sp.SpDelReqItem
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.bean.sp.TriationData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.bean.utc.TriathlonUtcData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneSportDataATrailRun
import com.eldeza.app.inface.spo.RouAloneSportsAugment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerData
import com.eldeza.app.ui.fragment.mi.sportRecord.recordByMonth.RecordByMonthAc
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_sport_record.*
import java.io.Serializable
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class SportRecordAc : BaseActivity<SportAcPresenter>(), StatusAction, SportActView, RouAloneSportsAugment,
    RouAloneSportDataATrailRun {

    private val TAG = "SportRecordAc"

    /**
     * Selects how deleteDataSuccess patches the list: 0 removes the whole group at parentPosition,
     * and 1 removes the single record at itemPosition inside that group.
     */
    var controlType = 0
    /**
     * Index in the adapter of the group that a pending delete refers to; it is set by the confirm
     * dialog, or by onParentClick before a child delete.
     */
    var parentPosition = 0
    /**
     * Index of the record within the group at parentPosition; it is read only when controlType is
     * 1.
     */
    private var itemPosition = 0
    /**
     * Timer and task for the upload-confirmation polling; cancelTimer nulls both, which also makes
     * any poll already posted to the main thread return early.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     *  适配器
     */
    private var adapter = SportRecordByMonthAdapter(null) { position, spoHistoryItem ->
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val mTvTitle: TextView = v!!.findViewById(R.id.tvTitle)
                val mTVCancel: TextView = v.findViewById(R.id.txQx)
                val mTVConfirm: TextView = v.findViewById(R.id.txBc)
                mTvTitle.text = getString(R.string.sportRecord_delete)
                mTVCancel.text = getString(R.string.common_cancel)
                mTVConfirm.text = (getString(R.string.common_delete))
                // Confirming marks a whole-group delete (controlType 0) at the tapped position;
                // deleteDataSuccess relies on parentPosition still pointing at this group when the
                // server replies.
                mTVConfirm.setOnClickListener {
                    dialog!!.dismiss()
                    parentPosition = position
                    controlType = 0
                    presenter.processDelData(spoHistoryItem)
                }
                mTVCancel.setOnClickListener {
                    dialog!!.dismiss()
                }
                mTVCancel.setOnClickListener { dialog!!.dismiss() }
            }
        }).setAllowInterceptTouch(false).show()
    }

    /**
     *  可选择的运动类型
     */
    var spoTypeList: MutableList<SportType> = ArrayList()
    /**
     * Sport type filter passed to every getHistory call. It stays empty until a type is picked in
     * the selector, and history() only updates allData and the month-view icon while it is empty.
     */
    var sportTypes = ""
    /**
     * All groups of the unfiltered history, handed to RecordByMonthAc; deletes remove from it too,
     * so that view matches the list.
     */
    private var allData: MutableList<SpoHistoryItem> = ArrayList()
    /**
     * Set to false when the last sync is under an hour old on the first load, which skips fetching
     * from the watch.
     */
    private var upload = true
    /**
     * Sport types the watch reported as having new data; the head is the type currently being
     * fetched, and it is polled when the watch signals that type is done.
     */
    private val typeQueue = LinkedList<String>()
    /**
     * Only the first load applies the one-hour throttle; a pull-to-refresh clears this flag so the
     * watch is always queried.
     */
    private var isFirst = true
    /**
     * Records fetched from the watch and not yet uploaded; the head is the one whose upload is in
     * flight, and upLoadFinish or uploadSingList polls it.
     */
    var resultList = LinkedList<SportResultBean<Any>>()
    /**
     * Keys of uploaded records that the server has not yet confirmed; the polling timer keeps
     * asking until this list is empty or its tries run out.
     */
    var updateIndexList = mutableListOf<String>()
    private val dataIndexes = DataIndexSource()
    /**
     * Per-record result codes ("01" uploaded, "00" failed) waiting for upResultToWatch to send
     * them back to the watch.
     */
    var watchResultList = LinkedList<SportWatchResultBean>()


    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        // Keeps the screen on for as long as this window is shown, including during a sync.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_sport_record
    }

    override fun initPresenter(): SportAcPresenter {
        return SportAcPresenter()
    }

    override fun initView() {
        abc.rightIconView.visibility = View.GONE
        rvSelectSport.setOnClickListener {
            // The selector does nothing until showAllSportType has supplied the types.
            if (spoTypeList.isEmpty()) return@setOnClickListener
            val customDialog =
                CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val recyclerView: RecyclerView = v.findViewById(R.id.recyclerView)
                        val sportTypeAdapter = SportSelectorAdapter(spoTypeList)
                        recyclerView.layoutManager = LinearLayoutManager(context)
                        recyclerView.adapter = sportTypeAdapter
                        // Picking a type updates the title and the filter, then reloads history
                        // for just that type.
                        sportTypeAdapter.setOnItemClickListener { adapter, vv, position ->
                            tvTitle.text = sportTypeAdapter.getItem(position).sportTypeName
                            sportTypes = sportTypeAdapter.getItem(position).sportType
                            presenter.getHistory(sportTypes)
                            dialog.dismiss()
                        }
                    }
                })
            customDialog.setEnterAnimResId(R.anim.dialog_top_in_enter)
                .setExitAnimResId(R.anim.dialog_top_out_exit)
                .setAlignBaseViewGravity(rvSelectSport, Gravity.BOTTOM)
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setCancelable(true)
                .setBkgInterceptTouch(true)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun loadData() {
        // A sync starts only when a connection for the saved device exists and has discovered its
        // services; otherwise the user is told to connect and only server history is loaded.
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
            val connection =
                EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
            if (connection?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                //获取指定时间段内增量的记录
                getSportIncrement()
                presenter.getAllSportType()
                return
            }
        }
        PopNotification.show(resources.getString(R.string.common_connect_ble))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // history() dismisses this wait dialog when the server answers.
        WaitDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.sportRecord_data_sync)
        ).setOnBackPressedListener {
            WaitDialog.dismiss()
            false
        }
        // 没连手表的情况下只获取历史记录相关
        presenter.getHistory(sportTypes)
        // Sport types are loaded in both branches, so the selector works with or without a watch.
        presenter.getAllSportType()
    }

    override fun initListener() {
        abc.setOnRightIconClickListener {
            // Opens the month view with the unfiltered groups kept in allData.
            startActivity(Intent(this@SportRecordAc, RecordByMonthAc::class.java).apply {
                putExtra("SpoHis", allData as Serializable)
            })
        }
        adapter?.run {
            setMyListener(object : SportRecordByMonthAdapter.OnControlItemDataListener {
                // Deletes a single record: its countId is parsed as a BigInteger, and controlType
                // 1 with itemPosition tells deleteDataSuccess which child to drop from the group
                // at parentPosition.
                override fun onDeleteItem(item: SpoHistory.Data, position: Int) {
                    itemPosition = position
                    controlType = 1
                    val idList = java.util.ArrayList<SpDelReqItem>()
                    idList.add(
                        SpDelReqItem(
                            item.countId?.let { BigInteger(it) },
                            item.sportType
                        )
                    )
                    val spDelReq = SpDelReq(idList)
                    presenter.removeData(spDelReq)
                }

                // Records which group was tapped, so a following child delete knows its group.
                override fun onParentClick(position: Int) {
                    controlType = 0
                    parentPosition = position
                }
            })
        }
        srl.setEnableLoadMore(false)
        srl.setOnRefreshListener {
            // The refresh indicator closes after a fixed two seconds, whenever the sync itself
            // finishes.
            srl.finishRefresh(2000)
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                val connection =
                    EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                if (connection?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                    // Clearing isFirst makes getSportDataPre skip the one-hour throttle for this
                    // sync and every later one.
                    isFirst = false
                    getSportIncrement()
                    return@setOnRefreshListener
                }
            }
            PopNotification.show(resources.getString(R.string.common_connect_ble))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.i(TAG, "SportRecord-----getError:${e.message}")
        WaitDialog.dismiss()
        // 获取服务器数据出现异常，要给出提示信息
        PopNotification.show(
            getString(R.string.common_connect_service_error),
        ).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        )
            .showLong()
        // Retry reloads both the sport types and the history for the current filter.
        showError(StatusLayout.OnRetryListener { presenter.getAllSportType(); presenter.getHistory(sportTypes) })
    }

    override fun history(v: SpoHistory) {
        WaitDialog.dismiss()
        val data = v.data
        // With no data and no type filter, the title is reset and the selector disabled, since
        // there is nothing to pick from.
        if (data.isNullOrEmpty()) {
            showEmpty(R.mipmap.common_nodata, R.string.sportRecord_no_data, null)
            adapter?.setList(null)
            if (sportTypes == "") {
                tvTitle.text = getString(R.string.sy_spo)
                rvSelectSport.isEnabled = false
                ivArr.visibility = View.GONE
            }
        } else {
            ivArr.visibility = View.VISIBLE
            rvSelectSport.isEnabled = true
            showComplete()

            // The response maps a time key to that period's records; each entry becomes one group
            // item.
            val sortArr = ArrayList<SpoHistoryItem>()
            val list = ArrayList<String>()
            list.addAll(data.keys)
            for (i in list.indices) {
                val item = SpoHistoryItem()
                item.time = list[i]
                item.data = data.get(list.get(i))
                sortArr.add(item)
            }

            // Keys are compared as strings, so the newest comes first as long as they share one
            // sortable format. Only the two newest groups start expanded.
            val sortedList = sortArr.sortedByDescending { it.time }
            sortedList.forEachIndexed { index, item ->
                item.isExpend = (index == 0 || index == 1)
            }
            adapter?.setList(sortedList)
            // Only an unfiltered load replaces allData and reveals the month-view icon, so a
            // filtered view never narrows what RecordByMonthAc receives.
            if (sportTypes == "") {
                abc.rightIconView.visibility = View.VISIBLE
                allData = sortedList.toMutableList()
            }
        }
    }

    /**
     * Switches the status layout to empty or content after a delete, without reloading from the
     * server.
     */
    private fun setLayoutState(data: List<SpoHistoryItem>) {
        if (data.isNullOrEmpty()) {
            showEmpty(R.mipmap.common_nodata, R.string.sportRecord_no_data, null)
        } else {
            showComplete()
        }
    }

    override fun showAllSportType(sportTypeList: List<SportType>) {
        // Replaces the list that the selector dialog reads each time it opens.
        spoTypeList = sportTypeList.toMutableList()
    }


    override fun detail(v: SportDetailBean?) {
    }

    override fun monthcount(v: Monthcount?) {
    }

    override fun deleteDataSuccess() {
        when (controlType) {
            0 -> {
                // Whole-group delete: the group leaves both the adapter and allData, and the
                // status layout is updated in case the list is now empty.
                val dataItemBean: SpoHistoryItem = adapter.data[parentPosition] as SpoHistoryItem
                if (allData.contains(dataItemBean)) {
                    allData.remove(dataItemBean)
                }
                adapter.data.remove(dataItemBean)
                adapter.notifyDataSetChanged()
                setLayoutState(adapter.data)
            }

            1 -> {
                LogUtils.e(TAG, "deleteDataSuccess-----parentPosition:$parentPosition-----itemPosition:$itemPosition")
                // Single-record delete: the child is removed first and its group redrawn; if that
                // leaves the group empty, the group itself is removed as well.
                val childData: SpoHistory.Data = (adapter.data[parentPosition] as SpoHistoryItem).data[itemPosition]
                (adapter.data[parentPosition] as SpoHistoryItem).data.remove(childData)

                adapter.notifyItemChanged(parentPosition)
                if ((adapter.data[parentPosition] as SpoHistoryItem).data.isEmpty()) {
                    val dataItemBean: SpoHistoryItem = adapter.data[parentPosition] as SpoHistoryItem
                    adapter.data.remove(dataItemBean)
                    if (allData.contains(dataItemBean)) {
                        allData.remove(dataItemBean)
                    }
                    adapter.notifyDataSetChanged()
                    setLayoutState(adapter.data)
                }
            }
        }
    }

    override fun onDestroy() {
        // The polling timer is stopped before teardown, so no more polls reach the presenter.
        cancelTimer()
        super.onDestroy()
    }
    /**     @description 获取某个时间段内的增量数据     */
    private fun getSportIncrement() {
        // The wait dialog stays up through the whole sync; history(), the timer or the throttle
        // branch dismisses it.
        WaitDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.sportRecord_data_sync)
        ).setOnBackPressedListener {
            WaitDialog.dismiss()
            false
        }
        // Asks the watch for sport types with new records; the answer arrives in
        // rouAloneSportsAugment.
        BleUtils.getSIntance().synchronousState("sport")
    }

    private fun getSportDataPre() {
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
            val connection =
                EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
            if (connection?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                // Example: if sportTimeHour was saved 40 minutes ago, the span is 0 hours, so
                // upload is false and only server history loads. If it was saved 90 minutes ago,
                // the span is 1 and the fetch goes ahead.
                if (isFirst) {
                    if (SPUtils.getInstance().getString("sportTimeHour").isNotEmpty()
                    ) {
                        val nowDate = TimeUtils.getNowDate()
                        val date = TimeUtils.string2Date(SPUtils.getInstance().getString("sportTimeHour"))
                        val timeSpan = TimeUtils.getTimeSpan(nowDate, date, TimeConstants.HOUR)
                        upload = timeSpan.toInt() >= 1
                    } else {
                        upload = true
                    }
                    if (upload) {
                        // Conquer2 and SFLI watches send records file by file through the UTC
                        // callbacks; other watches use the day-range request.
                        if (AllUtils.isConquer2() || AllUtils.isSFLI()) {
                            LogUtils.d(TAG, "--探险手表--")
                            BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
                        } else {
                            getSportData()
                        }
                    } else {
                        // Skipping the fetch also drops the queued types, so a later refresh
                        // starts from an empty queue.
                        resetData()
                        WaitDialog.dismiss()
                        presenter.getHistory(sportTypes)
                    }
                } else {
                    if (AllUtils.isConquer2() || AllUtils.isSFLI()) {
                        LogUtils.d(TAG, "--探险手表--")
                        BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
                    } else {
                        getSportData()
                    }
                }
            } else {
                // The connection can drop between the increment reply and this call; in that case
                // the user is warned and server history is shown instead.
                presenter.getHistory(sportTypes)
                PopNotification.show(getString(R.string.tip_connect_bluetooth))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            }
        } else {
            presenter.getHistory(sportTypes)
            PopNotification.show(getString(R.string.tip_connect_bluetooth))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        }
    }

    private fun getSportData() {
        val num: Int
        // Example: sportTimeDay holds midnight three days ago and it is now afternoon, so the span
        // is 3 whole days and num is 4. A ten-day gap is capped at 7, and with no saved value 7
        // days are requested.
        if (SPUtils.getInstance().getString("sportTimeDay").isNotEmpty()
        ) {
            val nowDate = TimeUtils.getNowDate()
            LogUtils.i(TAG, "SportRecord-----getSportData-----SPORT_TIME_DAY:${SPUtils.getInstance().getString("sportTimeDay")}")
            val date = TimeUtils.string2Date(SPUtils.getInstance().getString("sportTimeDay"))
            val timeSpan = TimeUtils.getTimeSpan(nowDate, date, TimeConstants.DAY)
            num = (1 + timeSpan.toInt()).coerceAtMost(7)
        } else {
            num = 7
        }
        LogUtils.i(TAG, "SportRecord-----getSportData-----num:${num}")
        LogUtils.i(TAG, "SportRecord-----getSportData-----${typeQueue.peek()}")
        // Requests num days of records of the type at the head of typeQueue, passing today's date.
        // Records arrive in rouAloneSportData or rouAloneTrailRun, and the end of the type arrives
        // in rouRouAloneSportDataATrailRunSec.
        BleUtils.getSIntance().getSportsAloneData(
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
            num, typeQueue.peek()
        )
    }

    override fun rouAloneSportsAugment(w: List<String>, valueLength: Int) {
        LogUtils.i(TAG, "SportRecord-----rouAloneSportsAugment-增量:${w}")

        // An empty reply means there is nothing to sync, and a valueLength of 0xFF also shows the
        // watch-in-motion toast. Either way server history is reloaded, which dismisses the wait
        // dialog.
        if (w.isEmpty()) {
            if (valueLength == 0xFF) {
                LogUtils.i(TAG, "--腕表处于运动状态--")
                ToastUtils.showLong(resources.getString(R.string.watch_in_motion))
            }
            presenter.getHistory(sportTypes)
        } else {
            val types = "01,02,03,04,05,06,07,08,09,0a,0b,0c,0d,0e,0f,10,11,12,13,14,15,16,17,18,19,1a,1b,1c,1d,1e,1f,20,21,22,23,24,30,40,3c,3d,3e,3f,90,3a,39,3b,36,37,42,43,44,45,46,47,48,49,4a,63,64,65,85,86,87,88,89,31,32,41,33,34,38,35,4d,4e,4f,50,51,52,53,54,55,56,57,58,59,5a,5b,5c,5d,5e,5f,60,62,79,7a,7b,7c,7d,7e,74,75,7f,80,76,81,82,83,77,78,84,8f,8a,8b,8c,8d,8e,66,67,68,69,6a,6b,6c,6d,6e,6f,70,71,72,73,61,4c,4b"
            // Only types found in this fixed list are queued; if none match, the sync ends with a
            // history reload.
            val typeArr = CollectionUtils.select(w) { types.split(",").contains(it) }
            if (typeArr.isEmpty()) presenter.getHistory(sportTypes)
            else {
                for (type in typeArr) {
                    typeQueue.offer(type)
                }
                getSportDataPre()
            }
        }
    }

    override fun rouAloneSportsAugmentScu(w: Boolean) {
        LogUtils.i(TAG, "SportRecord-----rouAloneSportsAugmentScu:${w}")
    }

    override fun rouAloneSportData(spotrData: SpotrData) {
        LogUtils.i(TAG, "SportRecord-----rouAloneSportData:${GsonUtils.toJson(spotrData)}")
        // Runner2 and Runner3 watches get the runner flag set on the record before it is queued.
        if (AllUtils.isRunner2() || AllUtils.isRunner3()) spotrData.setRunnerFlag(true)
        // The current time in milliseconds, raised past the last key, is the key that ties this
        // record to the server's update-state results.
        val dataIndex = dataIndexes.next().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(
            SportResultBean(
                AllUtils.getSport(spotrData.sportType, spotrData.sportTypeName), spotrData, dataIndex
            )
        )
    }

    override fun rouAloneTrailRun(triationData: TriationData) {
        LogUtils.i(TAG, "SportRecord-----rouAloneTrailRun:${GsonUtils.toJson(triationData)}")
        if (AllUtils.isRunner2() || AllUtils.isRunner3()) triationData.setRunnerFlag(true)
        // The key is the current time in milliseconds. It goes into both updateIndexList and the
        // queued record, so the server's confirmation can be matched to it.
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(
            SportResultBean(
                AllUtils.getSport(triationData.sportType, triationData.sportTypeName), triationData, dataIndex
            )
        )
    }

    override fun rouRouAloneSportDataATrailRunSec(v: String) {
        LogUtils.i(TAG, "SportRecord-----rouRouAloneSportDataATrailRunSec:${v}")
        // The finished type is dropped; the next one is fetched, or uploading starts once all
        // types are done.
        typeQueue.poll()
        //还有待获取的运动类型
        if (!typeQueue.isEmpty()) {
            getSportDataPre()
        } else upLoadData()
    }

    private fun upLoadData() {
        if (resultList.isNotEmpty()) {
            // Only the head is sent. The presenter answers through uploadList or upLoadFailed,
            // which poll the head and call back here, so records go up one at a time in queue
            // order.
            if (resultList.peek().data is SpotrData) {
                presenter.getUploadList(
                    resultList.peek().sportType, resultList.peek().data as SpotrData, resultList.peek().dataIndex
                )
            } else {
                presenter.getTriationData(
                    resultList.peek().sportType, resultList.peek().data as TriationData, resultList.peek().dataIndex
                )
            }
        } else {
            // Once the queue is drained, confirmation polling starts.
            resetData()
            startTimer()
        }
    }

    private fun startTimer() {
        // Allows up to ten polls at 1.5-second intervals, about fifteen seconds in all, before
        // giving up.
        var totalTime = 10
        cancelTimer()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // A task that was replaced or cancelled after posting this runnable must not
                    // act, so each run checks that it is still the current task.
                    if (timerTask !== this) return@runOnUiThread
                    LogUtils.i(TAG, "$TAG-----TimerTask:$totalTime-开始查询同步状态")
                    if (totalTime > 0 && updateIndexList.isNotEmpty()) {
                        presenter.getUpdateState(updateIndexList)
                        totalTime -= 1
                    } else {
                        // Tries are used up with keys still unconfirmed: history is reloaded and
                        // the wait closed, without a success tip or any results sent to the watch.
                        if (updateIndexList.isNotEmpty()) {
                            LogUtils.d(TAG, "--同步次数结束，但未能把数据存入数据库中--")
                            presenter.getHistory(sportTypes)
                            WaitDialog.dismiss()
                        } else if (totalTime == 10) {
                            // Nothing to confirm (no records, or every upload failed): the watch
                            // still gets its result codes.
                            upResultToWatch()
                            presenter.getHistory(sportTypes)
                            WaitDialog.dismiss()
                        }
                        // When updateIndexList emptied after at least one poll,
                        // getUpdateStateSuccess has already reported, so the timer only stops.
                        cancelTimer()
                    }
                }
            }
        }
        // TimerTask.run executes on the Timer's own thread and posts each poll to the main thread.
        timer!!.scheduleAtFixedRate(timerTask!!, 0, 1500)
    }

    private fun upResultToWatch() {
        LogUtils.e(TAG, "$TAG-----upResultToWatch:${GsonUtils.toJson(watchResultList)}")
        // Sends the head result, drops it and recurses, so every queued code reaches the watch in
        // arrival order and the queue ends empty.
        if (watchResultList.isNotEmpty()) {
            BleUtils.getSIntance()
                .synchronousWacthState("sport", watchResultList.peek().code, watchResultList.peek().sportType)
            watchResultList.poll()
            upResultToWatch()
        }
    }

    override fun getUpdateStateSuccess(resultList: List<UpdateResult>?) {
        // Only entries with result 1 count as stored.
        val updateResultList = resultList?.filter { it.result == 1 }!!
        if (updateResultList.isNotEmpty()) {
            LogUtils.d(TAG, "$TAG-----getUpdateStateSuccess-----resultList:${GsonUtils.toJson(updateResultList)}")
            // UTC watches finish without sending result codes to the watch.
            if (!(AllUtils.isConquer2() || AllUtils.isSFLI())) {
                presenter.getAllSportType()
                presenter.getHistory(sportTypes)
                // Partial confirmation does nothing and the timer polls again. Example: with three
                // keys pending, two confirmed means waiting. Three of three sends results to the
                // watch, clears the keys, and saves today's midnight and the current time as the
                // new sync marks.
                if (updateResultList.size == updateIndexList.size) {
                    showTipSuccessDialog()
                    upResultToWatch()
                    updateIndexList.clear()
                    SPUtils.getInstance().put("sportTimeDay", "${TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))} 00:00:00")
                    SPUtils.getInstance().put("sportTimeHour", TimeUtils.getNowString())
                }
            } else {
                if (updateResultList.size == updateIndexList.size) {
                    LogUtils.d(TAG, "--UTC数据同步成功，无需发送同步结果给到手表端--")
                    updateIndexList.clear()
                    showTipSuccessDialog()
                    presenter.getAllSportType()
                    presenter.getHistory(sportTypes)
                }
            }
        }
    }
    private fun showTipSuccessDialog() {
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.sportRecord_file_sync_success),
            WaitDialog.TYPE.SUCCESS
        )
    }

    override fun rouRouAloneSportDataATrailRunErr(v: String) {
        LogUtils.i(TAG, "SportRecord-----rouRouAloneSportDataATrailRunErr:${v}")
        TipDialog.show(
            ActivityUtils.getTopActivity(),
            v, WaitDialog.TYPE.ERROR
        )
    }

    override fun upLoadFailed(sportType: String?) {
        // A failed upload's key is removed so the timer does not wait for a record the server
        // never got; its "00" code still goes to the watch.
        resultList.peek()?.let { updateIndexList.remove(it.dataIndex) }
        upLoadFinish("00", sportType)
        watchResultList.offer(SportWatchResultBean("00", sportType))
    }

    override fun uploadList(sportType: String?) {
        // "01" marks a stored record in the report sent to the watch.
        upLoadFinish("01", sportType)
        watchResultList.offer(SportWatchResultBean("01", sportType))
    }

    private fun upLoadFinish(code: String, sportType: String?) {
        LogUtils.i(TAG, "SportRecord-----upLoadFinish----code:$code----sportType:$sportType")
        // Drops the finished head and moves on to the next upload.
        resultList.poll()
        upLoadData()
    }

    override fun uploadList(v: UploadList) {
    }


    override fun remove(v: EditMemberAccount?) {
    }

    private fun resetData() {
        // Clears pending records and types but not updateIndexList or watchResultList, which the
        // timer still needs.
        resultList.clear();
        typeQueue.clear()
    }

    private fun cancelTimer() {
        LogUtils.i(TAG, "$TAG-----cancelTimer")
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    override fun rouRouAloneUtcSportDataATrailRunSec(v: String) {
        LogUtils.d(TAG, "--Utc方式获取运动数据成功--:$v")
        // UTC path: the type is done, so the next type's files are requested. Otherwise upLoadData
        // runs, and it starts the confirmation timer once resultList is empty.
        typeQueue.poll()
        //还有待获取的运动类型
        if (!typeQueue.isEmpty()) {
            BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
        } else {
            upLoadData()
        }
    }

    override fun rouRouAloneUtcSportData(spotrData: SportUtcData) {
        LogUtils.d(TAG, "--UTC方式获取运动数据--${GsonUtils.toJson(spotrData)}")
        if (AllUtils.isRunner2() || AllUtils.isRunner3()) spotrData.setRunnerFlag(true)
        // The record is queued and the head of resultList is uploaded at once; uploadSingList then
        // polls it and asks the watch for the next file.
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(
            SportResultBean(AllUtils.getSport(spotrData.sportType, spotrData.sportTypeName), spotrData, dataIndex)
        )
        //将获取到的文件发送给服务端
        presenter.getSingUploadList(
            resultList.peek().sportType, resultList.peek().data as SportUtcData, resultList.peek().dataIndex
        )
    }

    override fun rouRouAloneUtcConquerData(conquerData: ConquerData) {
        LogUtils.d(TAG, "--UTC方式获取探险数据--${GsonUtils.toJson(conquerData)}")
        // Conquer records get the same key and the same single upload, but no runner flag.
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(
            SportResultBean(
                AllUtils.getSport(conquerData.sportType, conquerData.sportTypeName), conquerData, dataIndex
            )
        )
        //将获取到的文件发送给服务端
        presenter.getSingConquerUploadList(
            resultList.peek().sportType, resultList.peek().data as ConquerData, resultList.peek().dataIndex
        )

    }

    override fun rouRouAloneUtcSportDataATrailRunFinish(v: String) {
        LogUtils.d(TAG, "--UTC方式获取探险数据无当前历史类型文件--$v")
        // Reached when the watch has no file for the current type. After the last type only
        // history reloads, and the confirmation timer is not started.
        typeQueue.poll()
        //还有待获取的运动类型
        if (!typeQueue.isEmpty()) {
            BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
        } else {
            LogUtils.d(TAG, "--UTC方式获取探险数据无当前历史类型文件获取完毕--")
            presenter.getHistory(sportTypes)
        }
    }

    override fun rouRouAloneUtcTriathlonUtcData(triathlonUtcData: TriathlonUtcData) {
        LogUtils.d(TAG, "--UTC方式获取铁人三项数据--${GsonUtils.toJson(triathlonUtcData)}")
        if (AllUtils.isRunner2() || AllUtils.isRunner3()) triathlonUtcData.setRunnerFlag(true)
        // Triathlon records follow the same per-file flow as sport records.
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(
            SportResultBean(
                AllUtils.getSport(
                    triathlonUtcData.sportType, triathlonUtcData.sportTypeName
                ), triathlonUtcData, dataIndex
            )
        )
        //将获取到的文件发送给服务端
        presenter.getSingTriathlonUtcDataUploadList(
            resultList.peek().sportType, resultList.peek().data as TriathlonUtcData, resultList.peek().dataIndex
        )
    }

    override fun uploadSingList(v: VerifyCodeSend) {
        LogUtils.d(TAG, "--UTC上传后台单个运动数据成功，开始上传下一个--${v.code}")
        // The uploaded head is dropped before getNextFile(true) asks the watch for its next file,
        // so the next UTC record becomes the head.
        resultList.poll()
        BleUtils.getSIntance().getNextFile(true)
    }
}
