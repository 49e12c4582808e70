/*
 * Shows the marathon sport history grouped under time keys, lets the user delete a whole group or
 * a single record, and first pulls new workouts from the connected watch over BLE and uploads
 * them. When the device saved under "DEVICE" has reached SERVICE_DISCOVERED, a sync asks the watch
 * which sport types have new data and queues the matching codes in typeQueue. It then fetches each
 * type in turn into resultList and uploads resultList one entry at a time, reporting each outcome
 * back to the watch. After the last upload it stores the sync time, and a timer polls the server
 * with the indexes in updateIndexList. Without a ready connection, or when nothing new is found,
 * it only asks the presenter for history, which history() turns into the list. Deletion shares
 * controlType, parentPosition and itemPosition between the request and deleteDataSuccess, so these
 * are set before each presenter call.
 */
package com.eldeza.app.ui.fragment.mi.marathonRecord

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
import com.eldeza.app.bean.UploadList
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
import com.eldeza.app.ui.fragment.mi.sportRecord.MarathonRecordAcActView
import com.eldeza.app.ui.fragment.mi.sportRecord.MarathonRecordAcPresenter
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
import java.util.concurrent.CopyOnWriteArrayList

class MarathonRecordAc: BaseActivity<MarathonRecordAcPresenter>(), StatusAction, MarathonRecordAcActView,
    RouAloneSportsAugment,RouAloneSportDataATrailRun {
    private val TAG = "SportRecordAc"
    /**
     * Selects what deleteDataSuccess removes: 0 means the whole group at parentPosition, 1 means
     * the record at itemPosition inside that group. Only the latest delete request's values are
     * held.
     */
    var controlType: Int = 0
    private var itemPosition: Int = 0
    var parentPosition: Int = 0
    /**
     * Item callback of the grouped adapter. It opens a bottom sheet, and only the confirm button
     * records the group position, sets controlType to 0 and asks the presenter to delete the whole
     * group; cancel only closes the sheet.
     */
    private var adapter = SportRecordByMonthAdapter(null) { position, itemBean ->
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val txDelete = v!!.findViewById<TextView>(R.id.txDelete)
                val txCancel = v.findViewById<TextView>(R.id.txQx)
                val txConfirm = v.findViewById<TextView>(R.id.txBc)
                txDelete.text = getString(R.string.sportRecord_delete)
                txCancel.text = getString(R.string.common_cancel)
                txConfirm.text = getString(R.string.common_delete)
                txConfirm.setOnClickListener {
                    dialog!!.dismiss()
                    parentPosition = position
                    controlType = 0
                    presenter.processDelData(itemBean)
                }
                txCancel.setOnClickListener {
                    dialog!!.dismiss()
                }
                txCancel.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).show()
    }

    /**
     * Filled by showAllSportType; while it is empty the type picker does not open.
     */
    var spoTypeList = mutableListOf<SportType>()
    /**
     * Sport type filter passed to every getHistory call; the empty string is the unfiltered
     * request, and only its result is cached in allData.
     */
    var sportTypes = ""
    /**
     * First non-empty unfiltered history result, sorted newest key first; handed to
     * RecordByMonthAc as a Serializable extra and not replaced once it holds data.
     */
    private var allData: List<SpoHistoryItem> = mutableListOf()
    override fun getLayoutId(): Int {
        //保持屏幕唤醒
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_sport_record
    }

    override fun initPresenter(): MarathonRecordAcPresenter {
        return MarathonRecordAcPresenter()
    }

    override fun initView() {
        abc.rightIconView.visibility = View.GONE
        tvTitle.text = getString(R.string.marathon_record)
        rvSelectSport.isEnabled = false
        ivArr.visibility = View.GONE
        rvSelectSport.setOnClickListener {
            if (spoTypeList.isEmpty()) return@setOnClickListener
            // Opens the type list anchored below the selector; picking a type changes the title,
            // stores its code in sportTypes and reloads the history for that type only.
            CustomDialog.show(object :
                OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val recyclerView = v.findViewById<RecyclerView>(R.id.recyclerView)
                    val sportTypeAdapter = SportSelectorAdapter(spoTypeList)
                    recyclerView.layoutManager = LinearLayoutManager(getContext())
                    recyclerView.adapter = sportTypeAdapter
                    sportTypeAdapter.setOnItemClickListener { adapter, view, position ->
                        tvTitle.text = sportTypeAdapter.getItem(position).sportTypeName
                        sportTypes = sportTypeAdapter.getItem(position).sportType
                        presenter.getHistory(sportTypes)
                        dialog.dismiss()
                    }
                }
            }).setEnterAnimResId(R.anim.dialog_top_in_enter).setExitAnimResId(R.anim.dialog_top_out_exit).setAlignBaseViewGravity(rvSelectSport,
                Gravity.BOTTOM)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    /**
     * Takes the sync path only when a connection exists for the saved device and has reached
     * SERVICE_DISCOVERED; otherwise it notifies the user and loads server history alone.
     */
    override fun loadData() {
        //检查蓝牙是否已经连接/准备好
        if (null != EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))) {
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                getSportIncrement()
                return
            }
        }
        PopNotification.show(resources.getString(R.string.common_connect_ble)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
        // This wait dialog is dismissed by history() or getError() once the server answers; a back
        // press also dismisses it and returns false.
        WaitDialog.show(ActivityUtils.getTopActivity(),
            getString(R.string.marathon_record_data_sync)).setOnBackPressedListener { dialog: WaitDialog? ->
                WaitDialog.dismiss()
            false
        }

        presenter.getHistory(sportTypes)
    }

    override fun initListener() {
        abc.setOnRightIconClickListener{
            var intent = Intent(this, RecordByMonthAc::class.java)
            // Passes the cached unfiltered history, not the currently filtered list, so it stays
            // empty until the first unfiltered load has returned data.
            intent.putExtra("SpoHis", allData as Serializable)
            startActivity(intent)
        }
        adapter.setMyListener(object :
            SportRecordByMonthAdapter.OnControlItemDataListener {
            override fun onDeleteItem(item: SpoHistory.Data, position: Int) {
                // The positions and controlType are stored before the request because
                // deleteDataSuccess reads them when the server confirms. countId is parsed with
                // BigInteger, so a non-numeric string throws, while a null countId sends null.
                itemPosition = position
                controlType = 1
                var itemList: MutableList<SpDelReqItem> = mutableListOf()
                itemList.add(
                    SpDelReqItem(
                    item.countId?.let { BigInteger(it) }, item.sportType)
                )
                var delList = SpDelReq(itemList)
                presenter.removeData(delList)
            }

            // Remembers the tapped group so that a later single-record delete removes the record
            // from that group.
            override fun onParentClick(position: Int) {
                controlType = 0
                parentPosition = position
            }
        })
        srl.setEnableLoadMore(false)
        srl.setOnRefreshListener {
            // The refresh indicator closes after 2000 ms whatever the sync result.
            srl.finishRefresh(2000)
            if (null != EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))) {
                if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                    // Clearing isFirst makes a manual refresh skip the one-hour check in
                    // getSportDataPre, so it always fetches from the watch.
                    isFirst = false
                    getSportIncrement()
                    return@setOnRefreshListener
                }
            }
            PopNotification.show(resources.getString(R.string.common_connect_ble)).setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            ).showLong()

        }
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.i(TAG,"SportRecord-----getError:${e.message}")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(
                Gravity.CENTER
            )
        ).showLong()
        // Retry reloads server history only; it does not restart the BLE sync.
        showError(object : StatusLayout.OnRetryListener {
            //点击重试后会回调此方法
            override fun onRetry(layout: StatusLayout) {
                presenter.getHistory(sportTypes)
            }
        })
    }

    override fun history(v: SpoHistory) {
        WaitDialog.dismiss()
        val datas = v.data
        if (null == datas || datas.isEmpty()) {
            showEmpty(R.mipmap.common_nodata, R.string.marathon_record_nodata, null)
            adapter.setList(null)
            return
        }
        showComplete()
        // One SpoHistoryItem is built per map key, in the map's own key order, before sorting.
        val datalist = mutableListOf<SpoHistoryItem>()
        val dataKey = mutableListOf<String>()
        dataKey.addAll(datas.keys)
        for(index in dataKey.indices){
            val item = SpoHistoryItem()
            item.time = dataKey[index]
            item.data = datas[dataKey[index]] as MutableList<SpoHistory.Data>?
            datalist.add(item)
        }

        // Keys are compared as strings, so the order is lexicographic: keys "c", "a", "b" become
        // c, b, a, and only c and b start expanded.
        val sortedDataList = datalist.sortedByDescending { it.time }
        sortedDataList.forEachIndexed { index, item ->
            item?.isExpend = index == 0 || index == 1
        }
        adapter.setList(sortedDataList)
        if (sportTypes == "" && allData.isEmpty()) {
            allData = sortedDataList
        }
    }

    /**
     * Used after deleting a whole group, so the empty state appears when the last group goes.
     */
    private fun setLayoutState(data: MutableList<SpoHistoryItem>){
        if (data.isNotEmpty()) {
            showComplete()
        } else {
            showEmpty(R.mipmap.common_nodata, R.string.marathon_record_nodata, null)
        }
    }

    override fun showAllSportType(sportTypeList: List<SportType>) {
        spoTypeList = sportTypeList.toMutableList()
    }

    /**
     * Removes from the adapter what the last request targeted, using the stored positions. For a
     * single record only that group's row is refreshed, and the empty state is not rechecked.
     */
    override fun deleteDataSuccess() {
        when (controlType) {
            0 -> {
                val itemBean = adapter.data[parentPosition]
                adapter.data.remove(itemBean)
                adapter.notifyDataSetChanged()
                setLayoutState(adapter.data)
            }
            1 -> {
                LogUtils.e(TAG,"deleteDataSuccess-----parentPosition:${parentPosition}-----itemPosition:${itemPosition}")
                val weightRecordItem =
                    adapter.data[parentPosition].data[itemPosition]
                adapter.data[parentPosition].data.remove(weightRecordItem)
                adapter.notifyItemChanged(parentPosition)
            }
        }
    }

    /**
     * Starts a sync by showing the wait dialog and asking the watch for its sport sync state; the
     * answer arrives in rouAloneSportsAugment.
     */
    private fun getSportIncrement(){
        WaitDialog.show(ActivityUtils.getTopActivity(),
            getString(R.string.marathon_record_data_sync)).setOnBackPressedListener { dialog: WaitDialog? ->
                WaitDialog.dismiss()
            false
        }
        BleUtils.getSIntance().synchronousState("sport")
    }
    /**
     * False when, on the first load, the last completed sync is less than an hour old.
     */
    private var upload = true
    /**
     * Type codes still to fetch; the head is the type currently requested from the watch and is
     * removed in rouRouAloneSportDataATrailRunSec.
     */
    private var typeQueue = LinkedList<String>()
    /**
     * True until a pull-to-refresh; while true, getSportDataPre applies the one-hour check.
     */
    private var isFirst = true
    /**
     * Runs before each type fetch. With a ready connection it fetches the head of typeQueue,
     * except that on the first load it first checks sportTimeHour. Without one it loads history
     * only and leaves both queues as they are.
     */
    private fun getSportDataPre(){
        //检查蓝牙是否已经连接/准备好
        if (null != EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))) {
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                if (isFirst) {
                    upload = if (SPUtils.getInstance().getString("sportTimeHour").isNotEmpty()) {
                        // getTimeSpan gives now minus the saved time in whole hours, truncated: a
                        // sync saved 50 minutes ago gives 0 and is skipped, one saved 70 minutes
                        // ago gives 1 and runs.
                        val hours: Int = TimeUtils.getTimeSpan(
                            TimeUtils.getNowDate(), TimeUtils.string2Date(
                                SPUtils.getInstance().getString("sportTimeHour")
                            ), TimeConstants.HOUR
                        ).toInt()
                        hours >= 1
                    } else {
                        true
                    }
                    if (upload) {
                        getSportData()
                    }else{
                        // Skipping clears both queues so nothing queued in this round is uploaded
                        // later.
                        resetData()
                        WaitDialog.dismiss()
                        presenter.getHistory(sportTypes)
                    }
                } else {
                    getSportData()
                }
                return
            }
        }
        presenter.getHistory(sportTypes)
        PopNotification.show(getString(R.string.tip_connect_bluetooth)).setTitleTextInfo(
            TextInfo().setGravity(
                Gravity.CENTER
            )
        ).showLong()
    }
    /**
     * Fetched workouts waiting for upload, in arrival order; upLoadData sends its head and
     * upLoadFinish removes it.
     */
    var resultList = LinkedList<SportResultBean<Any>>()
    /**
     * Requests data for the head of typeQueue with today's date and the value 7; the watch answers
     * through rouAloneSportData or rouAloneTrailRun, then rouRouAloneSportDataATrailRunSec.
     */
    private fun getSportData() {
        LogUtils.i(TAG,"SportRecord-----getSportData-----num:${7}")
        LogUtils.i(TAG,"SportRecord-----getSportData-----${typeQueue.peek()}")
        BleUtils.getSIntance().getSportsAloneData(TimeUtils.getNowString(
            SimpleDateFormat("yyyy-MM-dd")), 7, typeQueue.peek())
    }
    /**
     * Receives the type codes the watch reports. An empty list ends the sync with a history load,
     * and a valueLength of 255 additionally shows the watch-in-motion message.
     */
    override fun rouAloneSportsAugment(w: List<String>, valueLength: Int) {
        LogUtils.i(TAG,"SportRecord-----rouAloneSportsAugment:${w}")
        if (w.isEmpty()) {
            if (valueLength == 255){
                LogUtils.i(TAG,"--腕表处于运动状态--")
                ToastUtils.showLong(resources.getString(R.string.watch_in_motion))
            }
            presenter.getHistory(sportTypes)
            return
        }
        // Only these seven codes, matched as exact lowercase strings, are queued; a list with none
        // of them goes straight to the history load.
        val value = CollectionUtils.select(w) {
             it == "1e" || it == "1f" || it == "20" || it == "21" || it == "22" || it == "23" || it == "24"
        }
        if (value.isNotEmpty()) {
            for (i in value) {
                typeQueue.offer(i)
            }
            getSportDataPre()
        }else {
            presenter.getHistory(sportTypes)
        }
    }


    override fun rouAloneSportsAugmentScu(w: Boolean) {
        LogUtils.i(TAG,"SportRecord-----rouAloneSportsAugmentScu:${w}")
    }

    /**
     * Marks the data as runner data and copies each entity's sportCount into runnerCountDTO before
     * queuing it. Each entry gets a new index from dataIndexes, also kept in updateIndexList for
     * the later status polling.
     */
    override fun rouAloneSportData(spotrData: SpotrData) {
        LogUtils.i(TAG,"SportRecord-----rouAloneSportData:${GsonUtils.toJson(spotrData)}")
        spotrData.runnerFlag = true
        for (bean in spotrData.entityList) {
            bean.runnerCountDTO = bean.sportCount
        }
        val dataIndex = dataIndexes.next().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(SportResultBean(
            AllUtils.getSport(spotrData.sportType, spotrData.sportTypeName), spotrData,
            dataIndex
        ))
    }

    /**
     * Queued like rouAloneSportData, but the index is the current time in milliseconds as a
     * string.
     */
    override fun rouAloneTrailRun(triationData: TriationData) {
        LogUtils.i(TAG,"SportRecord-----rouAloneTrailRun:${GsonUtils.toJson(triationData)}")
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(SportResultBean<Any>(
            AllUtils.getSport(triationData.sportType, triationData.sportTypeName), triationData,
            dataIndex))
    }

    /**
     * Called when the current type is finished: drops it from typeQueue and fetches the next one,
     * or starts uploading once every type has been fetched.
     */
    override fun rouRouAloneSportDataATrailRunSec(v: String) {
        LogUtils.i(TAG,"SportRecord-----rouRouAloneSportDataATrailRunSec:${v}")
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            getSportDataPre()
        }else {
            upLoadData()
        }
    }

    /**
     * Uploads one entry at a time: a SpotrData head goes to getUploadList, any other head is cast
     * to TriationData. uploadList or upLoadFailed then pops the head and calls this again, so the
     * chain ends when resultList is empty.
     */
    private fun upLoadData() {
        if (resultList.isNotEmpty()) {
            if (resultList.peek().data is SpotrData) {
                presenter.getUploadList(
                    resultList.peek().sportType,
                    (resultList.peek().data as SpotrData),
                    (resultList.peek().dataIndex)
                )
            } else {
                presenter.getTriationData(
                    resultList.peek().sportType,
                    (resultList.peek().data as TriationData),
                    (resultList.peek().dataIndex)
                )
            }
        } else {
            // With nothing left, it stores today's midnight under sportTimeDay and the current
            // time under sportTimeHour; the latter drives the one-hour check in getSportDataPre.
            resetData()
            SPUtils.getInstance().put(
                "sportTimeDay",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
            SPUtils.getInstance().put("sportTimeHour", TimeUtils.getNowString())
            TipDialog.show(
                ActivityUtils.getTopActivity(),
                getString(R.string.sportRecord_file_sync_success), WaitDialog.TYPE.SUCCESS
            )
            startTimer()
        }
    }

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Indexes of uploaded entries awaiting a server result; a copy-on-write list because the timer
     * thread reads it while callbacks add to it or clear it.
     */
    var updateIndexList: MutableList<String> = CopyOnWriteArrayList()
    private val dataIndexes = DataIndexSource()
    /**
     * Polls the server with updateIndexList, first at once and then every 1500 ms. With totalTime
     * 10 there are at most ten requests, at 0 ms through 13500 ms, and the tick at 15000 ms
     * cancels; an empty list cancels at the next tick. cancelTimer runs first so only one timer
     * exists.
     */
    private fun startTimer() {
        var totalTime = 10
        cancelTimer()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                LogUtils.i(TAG,"${TAG}-----TimerTask:${totalTime}")
                if (totalTime > 0 && updateIndexList.isNotEmpty()) {
                    presenter.getUpdateState(updateIndexList)
                    totalTime -= 1
                } else {
                    cancelTimer()
                }
            }
        }
        timer!!.scheduleAtFixedRate(timerTask, 0, 1500)
    }
    /**
     * Entries with a non-zero result count as processed, and any such entry triggers a history
     * reload. The index list is cleared only when the counts match: 3 of 3 clears it and stops the
     * timer at its next tick, while 2 of 3 keeps polling.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        val resultList = updateResultList?.filter {
            it.result != 0
        }
        if (resultList!!.isNotEmpty()) {
            LogUtils.e(TAG,"${TAG}-----getUpdateStateSuccess-----resultList:${GsonUtils.toJson(resultList)}")
            presenter.getHistory(sportTypes)
            if (resultList.size == updateIndexList.size) {
                updateIndexList.clear()
            }
        }
    }

    /**
     * Shows the watch's error text; the queues are not advanced here.
     */
    override fun rouRouAloneSportDataATrailRunErr(v: String) {
        LogUtils.i(TAG,"SportRecord-----rouRouAloneSportDataATrailRunErr:${v}")
        TipDialog.show(ActivityUtils.getTopActivity(), v, WaitDialog.TYPE.ERROR)
    }
    override fun upLoadFailed(sportType: String?) {
        upLoadFinish("00", sportType)
    }

    override fun uploadList(sportType: String?) {
        upLoadFinish("01", sportType)
    }
    /**
     * Tells the watch the outcome for this type, "01" after uploadList and "00" after
     * upLoadFailed, then drops the head of resultList and continues, so a failed entry is not
     * retried.
     */
    private fun upLoadFinish(code: String, sportType: String?) {
        LogUtils.i(TAG,"SportRecord-----upLoadFinish----code:${code}----sportType:${sportType}")
        BleUtils.getSIntance()
            .synchronousWacthState("sport", code, sportType)
        resultList.poll()
        upLoadData()
    }
    /**
     * Used when a sync is skipped and after the last upload, so the next sync starts with empty
     * queues.
     */
    private fun resetData() {
        resultList.clear()
        typeQueue.clear()
    }

    /**
     * Cancels and nulls both the task and the timer, so a second call, or a call with no timer,
     * does nothing.
     */
    private fun cancelTimer() {
        LogUtils.i(TAG,"${TAG}-----cancelTimer")
        if (null != timerTask) {
            timerTask?.cancel()
            timerTask = null
        }
        if (null != timer) {
            timer?.cancel()
            timer?.purge()
            timer = null
        }
    }
    /**
     * Stops polling so the timer does not call the presenter after the activity is destroyed.
     */
    override fun onDestroy() {
        cancelTimer()
        super.onDestroy()
    }

    /**
     * The callbacks from here on have empty bodies, so the events they receive change nothing on
     * this screen.
     */
    override fun detail(v: SportDetailBean?) {
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun monthcount(v: Monthcount?) {
    }

    override fun remove(v: EditMemberAccount?) {
    }

    override fun rouRouAloneUtcConquerData(v: ConquerData) {
    }

    override fun rouRouAloneUtcSportData(v: SportUtcData) {
    }

    override fun rouRouAloneUtcSportDataATrailRunFinish(v: String) {
    }

    override fun rouRouAloneUtcSportDataATrailRunSec(v: String) {
    }

    override fun rouRouAloneUtcTriathlonUtcData(v: TriathlonUtcData) {
    }

    override fun uploadList(v: UploadList) {
    }
}
