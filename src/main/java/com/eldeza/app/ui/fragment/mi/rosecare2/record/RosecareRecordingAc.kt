/*
 * Shows the user's shape-training records grouped by month. When a watch is linked over Bluetooth,
 * it first pulls new records from the watch, uploads them and waits for the server to report them
 * synced. Watch callbacks fill typeQueue with pending types, fetch each type's records into
 * resultList and label each record in updateIndexList; resultList is then uploaded one head at a
 * time. After that, a repeating task polls the sync state of those labels until
 * getUpdateStateSuccess sees them all settled, and the list is reloaded through history.
 * typeQueue, resultList and updateIndexList are shared by all these callbacks, and resetData
 * clears the first two.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.record

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneShapeData
import com.eldeza.app.inface.spo.RouAloneSportsAugment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryItem
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.ui.fragment.mi.rosecare2.adapter.RosecareRecordByMonthAdapter
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.Rosecare
import com.eldeza.app.ui.fragment.mi.rosecare2.record.month.RosecareRecordByMonthAc
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhouyou.http.exception.ApiException

import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Serves as the view for RosecareRecordingAcPresenter and as the receiver of the two watch data
 * interfaces, so every presenter or watch result comes back through the overrides below.
 */
class RosecareRecordingAc :
    BaseActivity<RosecareRecordingAcPresenter>(), RosecareRecordingAcView,StatusAction,RouAloneSportsAugment,RouAloneShapeData {
    private val TAG = "RosecareRecordingAc"
    /**
     * Created with no data; history fills it and deleteDataSuccess edits one group in place.
     */
    private val adapter = RosecareRecordByMonthAdapter(null)
    /**
     * The sorted month list last shown; the action-bar icon opens the month page only when this
     * holds entries, otherwise it shows a notice dialog.
     */
    private var allData: List<FitnessHistoryItem> = arrayListOf()
    /**
     * Type codes still to fetch from the watch; the head is the type being fetched now and is
     * polled once its fetch reports completion.
     */
    private val typeQueue: LinkedList<String> = LinkedList()
    /**
     * True until the first pull-to-refresh; while true, getSportDataPre skips the watch fetch when
     * the last sync is under one hour old.
     */
    private var isFirst = true
    /**
     * Records read from the watch and waiting for upload; the head is the one being uploaded and
     * is removed in upLoadFinish or uploadSingList.
     */
    var resultList: LinkedList<SportResultBean<Any>> = LinkedList()
    /**
     * Labels of records read in this round; the sync-state query sends them, and the round counts
     * as done only when as many settled results come back.
     */
    var updateIndexList: MutableList<String> = ArrayList()
    private val dataIndexes = DataIndexSource()
    private var upload = true
    /**
     * Set in initView; initListener uses it, so initView has to run first.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): RosecareRecordingAcPresenter {
        return RosecareRecordingAcPresenter()
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.sy_shape_record_title)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
    }

    override fun loadData() {
        getFitnessRecordData()
    }

    /**
     * With a Bluetooth link, it shows the sync dialog and asks the watch for its increments, which
     * rouAloneSportsAugment handles; without a link, it shows loading and asks the presenter for
     * the stored list, answered in history or getError.
     */
    private fun getFitnessRecordData() {
        if (AllUtils.isBleConnected()) {
            LogUtils.i(TAG, "--检查增量--")
            val dataSync1 = resources.getString(R.string.rosecare_data_sync)
            AllUtils.showAndDismissSixDialog(dataSync1, 30000)
            getSportIncrement()
        } else {
            LogUtils.i(TAG, "--直接获取--")
            showLoading(0, 8)
            setBackground(getColor(R.color.white))
            presenter.learnerRecordList()
        }
        // Set on both paths, so the adapter has this mode before any result arrives.
        adapter.type = 2

    }

    /**
     * The repeating sync-state poll started by upLoadData; it is cancelled when the poll settles
     * or fails, on refresh and on destroy, so no poll outlives the screen.
     */
    private var task:ThreadUtils.Task<Int>? =null

    private fun getSportIncrement() {
        BleUtils.getSIntance().synchronousState("sport")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        task?.cancel()
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.setOnClickListener {
            if (allData.isNotEmpty()) {
                val intent = Intent(this, RosecareRecordByMonthAc::class.java)
                // The list travels as a Serializable extra named SpoHis; the cast needs the list's
                // runtime class to be Serializable.
                intent.putExtra("SpoHis", allData as Serializable)
                startActivity(intent)
            } else {
                // Without network, only a toast is shown and no dialog opens.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(resources.getString(R.string.common_no_network))
                    return@setOnClickListener
                }
                // A notice-only dialog: the title and cancel button are hidden, leaving the
                // message and one button that dismisses it; with setCancelable(false), only that
                // button closes it.
                CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                        val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        tvTitle.text = getString(R.string.delete_student_title)
                        tvTitle.visibility = View.GONE
                        shape.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white))
                            .intoBackground()
                        tvMsg.text = getString(R.string.rosecareRecord_tips)
                        tvCancel.text = getString(R.string.common_cancel)
                        tvGh.text = getString(R.string.common_know)
                        tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                        tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                        tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                        tvGh.setTextColor(resources.getColor(R.color.app_cheng))
                        tvCancel.visibility = View.GONE
                        tvCancel.setOnClickListener { dialog.dismiss() }
                        tvGh.setOnClickListener { dialog.dismiss() }
                    }
                }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
                    .setTheme(DialogX.THEME.LIGHT).setCancelable(false).setBkgInterceptTouch(true)
                    .show()
            }
        }

        mSmartRefreshUtils.setRefreshListener(object :SmartRefreshUtils.RefreshListener{
            override fun onRefresh() {
                LogUtils.i(TAG, "--下拉刷新获取塑形数据--")
                // Any running poll is stopped and pending labels are dropped before a new round;
                // isFirst turning false makes later rounds skip the one-hour check.
                task?.cancel()
                updateIndexList.clear()
                isFirst = false
                getSportIncrement()
            }
        })

        adapter.setMyListener(object :RosecareRecordByMonthAdapter.OnControlItemDataListener{
            // Stores the child position and marks the operation as a delete, so deleteDataSuccess
            // knows which row to drop once the server confirms.
            override fun onDeleteItem(item: FitnessHistoryData.Data, position: Int) {
                itemPosition = position
                controlType = 1
                presenter.removeData(item.countId)
            }

            // Records which month group was tapped; deleteDataSuccess removes from this group, so
            // a tap on the parent must come before a delete for the right group to change.
            override fun onParentClick(position: Int) {
                controlType = 0
                parentPosition = position
            }

        })
    }


    /**
     * Picks the empty-state view by comparing msg with two known strings; every variant retries by
     * reloading the list from the presenter.
     */
    override fun getError(e: ApiException,msg: String?) {
            if (msg == resources.getString(R.string.common_no_network)){
                showEmpty(
                    R.mipmap.marathon_no_network,
                    R.string.common_get_data_failed,
                    R.string.sy_no_net_tips, object : StatusLayout.OnRetryListener {
                        override fun onRetry(layout: StatusLayout) {
                            presenter.learnerRecordList()
                        }
                    })
            }else if (msg == resources.getString(R.string.rosecare_not_be_resolved)){
                showEmpty(R.mipmap.marathon_no_network,R.string.common_no_network,R.string.common_empty, object: StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        presenter.learnerRecordList()
                    }
                })
            }else{
                showLayout(R.mipmap.no_data_lan, R.string.common_no_data,object: StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        presenter.learnerRecordList()
                    }
                })
            }
    }

    override fun history(v: FitnessHistoryData) {
        LogUtils.i(TAG, "--拉取塑形记录--" + GsonUtils.toJson(v))
        val isNoData = v.data.isEmpty()
        if (!isNoData) {
            showComplete()
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.VISIBLE
            val list: MutableList<FitnessHistoryItem> = ArrayList()
            // Each map key becomes one month group holding that key's records.
            val date = ArrayList(v.data.keys)
            for (i in date.indices) {
                val item = FitnessHistoryItem()
                item.time = date[i]
                item.data = v.data[date[i]] as List<FitnessHistoryData.Data>?
                list.add(item)
            }
            // Sorted on the key string, newest first, and only the first two groups start
            // expanded; with three months, the two latest open and the oldest is collapsed.
            val sortedList = list.sortedByDescending { it.time }
            sortedList.forEachIndexed { index, item ->
                if (index ==0 || index == 1){
                    item.isExpend = true
                }else{
                    item.isExpend = false
                }
            }
            adapter.setList(sortedList)
            allData = sortedList
            // Ends any pull-to-refresh that led here.
            mSmartRefreshUtils.success()
        } else {
            // With no records, the month-page icon is hidden and the adapter is emptied under the
            // empty view.
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
            showEmpty(R.mipmap.no_data_cheng, R.string.rosecare_no_data, null)
            adapter.setList(null)
        }
    }

    /**
     * 1 marks a pending delete and 0 a parent tap; deleteDataSuccess acts only on 1.
     */
    private var controlType = 0
    private var itemPosition = 0
    private var parentPosition = 0



    /**
     * Reports "01" to the watch after a successful upload; upLoadFailed reports "00", and both
     * move the queue on.
     */
    override fun uploadList(sportType: String?) {
        upLoadFinish("01", sportType)
    }

    override fun upLoadFailed(sportType: String?) {
        upLoadFinish("00", sportType)
    }

    /**
     * Removes the record from the local group at once, then reloads the full list so the view
     * matches the server.
     */
    override fun deleteDataSuccess() {
        if (controlType == 1) {
                val adapterData =
                    (adapter.data[parentPosition] as FitnessHistoryItem).data[itemPosition]
                (adapter.data[parentPosition] as FitnessHistoryItem).data.remove(adapterData)
                adapter.notifyItemChanged(parentPosition)
            presenter.learnerRecordList()
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Keeps only results other than 0x00, 0x02 and 0x03; the round finishes only when each
        // pending label has such a result. With three labels, two returned as 0x01 and one as
        // 0x02, the filter holds two, so nothing happens and the poll asks again a second later.
        val filter = updateResultList?.filter { it.result!=0x00 && it.result != 0x02 && it.result != 0x03 }
        if (filter!!.isNotEmpty() && filter.size ==updateIndexList.size){
            WaitDialog.dismiss()
            updateIndexList.clear()
            task?.cancel()
            // Unless isConquer2 holds, saves the current time and today's midnight;
            // getSportDataPre and getSportData read them to skip syncs within an hour and to limit
            // how many days are fetched.
            if (!AllUtils.isConquer2()) {
                SPUtils.getInstance().put("shape_time_hour", TimeUtils.getNowString())
                SPUtils.getInstance()
                    .put("rosecareTimeDay",TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
                    )
            }
            // The list is reloaded only after the success tip is dismissed.
            TipDialog.show(ActivityUtils.getTopActivity(), getString(R.string.sportRecord_file_sync_success), WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(object: DialogLifecycleCallback<WaitDialog?>() {
                override fun onDismiss(dialog: WaitDialog?) {
                    super.onDismiss(dialog)
                    showLoading(0, 8)
                    setBackground(getColor(R.color.white))
                    presenter.learnerRecordList()
                }
            })
        }
    }

    /**
     * A failed query stops polling and still loads the stored list, so the screen does not stay on
     * the sync dialog.
     */
    override fun getErrorForUpdateState(e: ApiException, msg: String?) {
        LogUtils.d(TAG,"--数据同步情况查询失败--:${e.message}")
        updateIndexList.clear()
        task?.cancel()
        showLoading(0, 8)
        setBackground(getColor(R.color.white))
        presenter.learnerRecordList()
    }

    /**
     * Sends the upload result for the head record back to the watch, drops that head and moves to
     * the next, so records upload strictly one at a time.
     */
    private fun upLoadFinish(code: String, sportType: String?) {
        LogUtils.i(TAG, "下发手表状态----code:$code----下发手表类型----sportType:$sportType")
        BleUtils.getSIntance().synchronousWacthState("sport", code, sportType)
        resultList.poll()
        upLoadData()
    }




    private fun upLoadData() {
        LogUtils.i(TAG, "--上传塑形房塑形记录个数--" + resultList.size)
        if (resultList.isNotEmpty()) {
            // A Rosecare head is uploaded here; its result returns through uploadList or
            // upLoadFailed, which call back into this method.
            if (resultList.peek().data is Rosecare) {
                val code = resultList.peek().sportType
                presenter.getUploadList(
                    code,
                    resultList.peek().data as Rosecare,
                    resultList.peek().dataIndex
                )
            }else if(resultList.peek().data is SportUtcData){
            }
        } else {
            LogUtils.i(TAG, "--上传塑形记录完毕-开始查询同步数据-$updateIndexList")
            // Both queues are cleared, but updateIndexList is kept because the poll needs it.
            resetData()
            // doInBackground does no work, so the task only acts as a one-second timer. Because it
            // runs at a fixed rate, onSuccess runs again each period until the task is cancelled.
            val newTask = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int = 0

                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--${t?.message}")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onSuccess(result: Int?) {
                    // With labels pending, it queries their sync state each period; with none, it
                    // stops itself.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        task?.cancel()
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }
            }
            // Kept in the field so refresh, the settled query and onDestroy can cancel it.
            task = newTask
            ThreadUtils.executeBySingleAtFixRate(newTask, 1000, TimeUnit.MILLISECONDS)
        }
    }

    override fun recordMonthIndex(v: RecordMonthIndex?) {

    }

    override fun getLayoutId(): Int = R.layout.ac_fitness_record

    override fun isRegisterEventBus(): Boolean = true

    override fun rouAloneSportsAugmentScu(w: Boolean) {

    }

    /**
     * Handles the watch's list of types with new data, and only entries equal to "2d" are queued.
     * For example, ["01","2d"] queues just "2d" and starts the fetch, while a list without it, or
     * an empty list, reloads the stored list and closes the sync dialog. An empty list with
     * valueLength 0xFF also shows the watch_in_motion toast.
     */
    override fun rouAloneSportsAugment(w: List<String>, valueLength: Int) {
        if (w.isNotEmpty()){
            val collect = CollectionUtils.select(w, object : CollectionUtils.Predicate<String> {
                override fun evaluate(it: String): Boolean {
                    return it == "2d"
                }

            })
            if (collect.isNotEmpty()){
                LogUtils.i(TAG,"--塑形增量--："+GsonUtils.toJson(collect))
                for (s in collect) {
                    typeQueue.offer(s)
                }
                getSportDataPre()
            }else{
                LogUtils.i(TAG, "--无塑形记录，但有运动记录--")
                showLoading(0, 8)
                setBackground(getColor(R.color.white))
                presenter.learnerRecordList()
                WaitDialog.dismiss()
            }
        }else{
            LogUtils.i(TAG, "--无塑形记录，无运动记录--")
            if (valueLength == 0xFF){
                LogUtils.i(TAG, "--腕表处于运动状态--")
                ToastUtils.showLong(resources.getString(R.string.watch_in_motion))
            }
            showLoading(0, 8)
            setBackground(getColor(R.color.white))
            presenter.learnerRecordList()
            WaitDialog.dismiss()
        }

    }

    /**
     * Does nothing without a Bluetooth link. On the first round, it fetches only when the saved
     * shape_time_hour is missing or at least one hour old; if it was saved thirty minutes ago, the
     * span is 0 hours, so the queues are cleared and the stored list is loaded instead.
     */
    private fun getSportDataPre() {
        if (AllUtils.isBleConnected()) {
            if (isFirst) {
                val string = SPUtils.getInstance().getString("shape_time_hour")
                upload = if (string.isNotEmpty()) {
                    val nowDate = TimeUtils.getNowDate()
                    val date = TimeUtils.string2Date(SPUtils.getInstance().getString("shape_time_hour"))
                    TimeUtils.getTimeSpan(nowDate, date, TimeConstants.HOUR).toInt() >= 1
                } else {
                    true
                }
                if (upload) {
                    LogUtils.i(TAG, "--时间大于一小时--")
                    getSportData()
                } else {
                    LogUtils.i(TAG, "--时间小于一小时--")
                    WaitDialog.dismiss()
                    resetData()
                    showLoading(0, 8)
                    presenter.learnerRecordList()
                }
            } else {
                LogUtils.i(TAG, "--时间小于一小时-下拉刷新获取塑形数据--")
                mSmartRefreshUtils.success()
                getSportData()
            }
        }
    }

    /**
     * Asks the watch for records of the head type over a number of days ending today: 7 by
     * default, or fewer when the saved day is recent.
     */
    private fun getSportData() {
        LogUtils.d(TAG, "--增量队列--" + typeQueue.peek())
        var time = 7
        val string = SPUtils.getInstance().getString("rosecareTimeDay")
        if (string.isNotEmpty()) {
            val nowDate = TimeUtils.getNowDate()
            LogUtils.i(TAG, "--上次同步时间--:${SPUtils.getInstance().getString("rosecareTimeDay")}")
            val date = TimeUtils.string2Date(SPUtils.getInstance().getString("rosecareTimeDay"))
            // The day span plus one is used: a saved day two days back gives 3, while ten days
            // back gives 11 and the count stays 7.
            val days = TimeUtils.getTimeSpan(nowDate, date, TimeConstants.DAY).toInt() + 1
            if (days < 7) {
                time = days
            }
        }
        LogUtils.d(TAG, "--获取时间--:${TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))}--获取天数--:${time}")
        BleUtils.getSIntance().getSportsAloneData(
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
            time, typeQueue.peek()
        )
    }

    /**
     * Clears pending types and queued records but leaves updateIndexList for the poll.
     */
    private fun resetData() {
        resultList.clear()
        typeQueue.clear()

    }

    /**
     * Each received record is queued for upload with its label; nothing uploads until
     * rouRouAloneShapeDataSec finds the type queue empty.
     */
    override fun rouAloneShapeData(spotrData: Rosecare) {
        LogUtils.i(TAG, "--塑形数据--:${GsonUtils.toJson(spotrData)}")
        // The current time in milliseconds, raised past the last label, labels this record. The
        // same label is later queried through getUpdateState.
        val dataIndex = dataIndexes.next().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(SportResultBean<Any>(AllUtils.getSport(spotrData.sportType, spotrData.sportTypeName), spotrData, dataIndex))

    }

    override fun rouRouAloneShapeDataErr() {

    }

    override fun rouRouAloneShapeDataSec() {
        // The finished type is dropped; the next type goes through the same hour check before its
        // fetch.
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            LogUtils.i(TAG, "--塑形数据下一个增量--:${typeQueue.peek()}")
            getSportDataPre()
        } else {
            // An empty result list after all types means nothing came back within the requested
            // days, so only the stored list is reloaded.
            if (resultList.isEmpty()){
                LogUtils.i(TAG, "--有超过7天的增量--")
                presenter.learnerRecordList()
                WaitDialog.dismiss()
            }else{
                LogUtils.i(TAG, "--塑形数据获取完毕--")
                upLoadData()
            }
        }
    }

    /**
     * Unlike the Rosecare path, each UTC record is queued and uploaded at once with a plain
     * millisecond label; uploadSingList then drops it and asks the watch for the next file.
     */
    override fun rouRouAloneUtcSportData(spotrData: SportUtcData) {
        LogUtils.i(TAG, "--塑形数据--:${GsonUtils.toJson(spotrData)}")
        val dataIndex = System.currentTimeMillis().toString()
        updateIndexList.add(dataIndex)
        resultList.offer(SportResultBean<Any>(AllUtils.getSport(spotrData.sportType, spotrData.sportTypeName),spotrData,dataIndex))
        presenter.getSingleUploadList(
            resultList.peek().sportType,
            resultList.peek().data as SportUtcData,
            resultList.peek().dataIndex
        )
    }

    /**
     * A finished UTC type moves the queue on; the next type is requested the same way, and an
     * empty queue leads to upLoadData.
     */
    override fun rouRouAloneUtcSportDataATrailRunSec(v: String) {
        LogUtils.d(TAG,"--Utc方式获取运动数据成功--:${v}")
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
        } else {
            upLoadData()
        }
    }

    /**
     * When the watch has no file of the current type, that type is skipped the same way, but an
     * empty queue reloads the stored list instead of uploading.
     */
    override fun rouRouAloneUtcSportDataATrailRunFinish(v: String) {
        LogUtils.d(TAG,"--UTC方式获取塑形数据无当前历史类型文件--$v")
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
        } else {
            LogUtils.d(TAG,"--UTC方式获取塑形数据无当前历史类型文件获取完毕--")
            presenter.learnerRecordList()
            WaitDialog.dismiss()
        }
    }

    /**
     * Drops the uploaded UTC record and asks the watch for the next file, which arrives again
     * through rouRouAloneUtcSportData.
     */
    override fun uploadSingList(v: VerifyCodeSend) {
        resultList.poll()
        BleUtils.getSIntance().getNextFile(true)
    }

}
