/*
 * Shows fitness records grouped by month, either for the member whose id arrives in the intent or
 * for the signed-in user after pulling new records from a connected watch. Without a member id,
 * loadData stores the enterprise id and then asks the watch which record types have new data.
 * rouAloneSportsAugment fills typeQueue, getSportData fetches one type at a time, and each record
 * is buffered in resultList with a key in updateIndexList. upLoadData then sends the buffered
 * records one by one, and a repeating task asks the server about the keys until every one reports
 * back. After that the month list is reloaded from the presenter. typeQueue, resultList,
 * updateIndexList, task and isFirst are shared across these callbacks, so they only work in this
 * order.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording

import android.content.Intent
import android.view.View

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
import com.eldeza.app.inface.spo.RouAloneSportsAugment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.FitnessData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryItem
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter.FitnessRecordByMonthAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.recordByMonth.FitnessRecordByMonthAc
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouAloneFitnessData
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhouyou.http.exception.ApiException

import android.widget.TextView
import per.goweii.actionbarex.common.ActionBarCommon

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class FitnessRecordingAc : BaseActivity<FitnessRecordingAcPresenter>(),
    FitnessRecordingAcView, StatusAction, RouAloneSportsAugment, RouAloneFitnessData {

    private val TAG = "FitnessRecordingAc"

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    /**
     * Created with no data; history() gives it the month items, and the delete callback wired in
     * initListener reads its items back by position.
     */
    private var adapter = FitnessRecordByMonthAdapter(null)

    /**
     * Holds the last non-empty sorted month list from history(), so the action-bar icon can pass
     * it to the month screen as a Serializable extra.
     */
    private var allData: List<FitnessHistoryItem> = mutableListOf()
    override fun getStatusLayout(): StatusLayout = findViewById(R.id.msv)

    override fun initPresenter(): FitnessRecordingAcPresenter {
        return FitnessRecordingAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_record
    }

    override fun initView() {

        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(
                context
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        // A null or empty id means the user's own records; every later branch checks this field to
        // choose between the watch-sync path and getFitnessHistory.
        memberAccountId = intent.getStringExtra("memberAccountId")
        //设置上下拉刷新框架
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()

    }

    override fun loadData() {

        // With no member id, the role lookup must finish first, because it stores ENTERPRISEID
        // before any records are fetched.
        if (memberAccountId.isNullOrEmpty()) {
            presenter.getRoleInfo({
                // An enterprise id of -1 is stored as "0"; any other value is stored as its
                // decimal string.
                if (it.enterpriseId == -1L) {
                    LogUtils.i(TAG, "--有健身房手表，没进入健身房模块--")
                    SPUtils.getInstance().put("ENTERPRISEID", "0")
                } else {
                    SPUtils.getInstance().put("ENTERPRISEID", it.enterpriseId.toString())

                }
                getFitnessRecordData()
            }, {
                ToastUtils.showLong(resources.getString(R.string.yy_other_errors))
            })
        } else {
            LogUtils.i(TAG, "--学员健身记录--")
            showLoading(0, 7)
            setBackground(getColor(R.color.white))
            presenter.getFitnessHistory(intent.getStringExtra("memberAccountId").toString())
        }


    }

    private fun getFitnessRecordData() {

        // When a watch is connected, the list is not loaded here; it is reloaded only at the end
        // of the sync chain, in rouAloneSportsAugment, getSportDataPre, rouAloneFitnessDataSec or
        // getUpdateStateSuccess.
        if (AllUtils.isBleConnected()) {
            LogUtils.i(TAG, "--检查增量--")
            val msg = resources.getString(R.string.fitness_data_sync)
            AllUtils.showAndDismissSixDialog(msg, 30000)
            getSportIncrement()
        } else {
            LogUtils.i(TAG, "--直接获取--")
            showLoading(0, 7)
            setBackground(getColor(R.color.white))
            presenter.learnerRecordList()
        }
        adapter.setType(2)
    }

    private fun getSportIncrement() {
        // Asks the watch for its pending record types; the answer comes back through
        // rouAloneSportsAugment.
        BleUtils.getSIntance().synchronousState("sport")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the fixed-rate status query, which would otherwise keep calling the
        // presenter after the activity is gone.
        if (task != null) {
            task?.cancel()
        }
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).getRightIconView().setOnClickListener {

            // The month screen opens only when history() has loaded data. Otherwise the user gets
            // a no-network toast, or an info dialog that can be closed only with its single
            // visible button.
            if (allData.isNotEmpty()) {

                val intent = Intent(this, FitnessRecordByMonthAc::class.java)
                intent.putExtra("SpoHis", allData as Serializable)
                intent.putExtra("memberAccountId", memberAccountId)
                startActivity(intent)
            } else {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(resources.getString(R.string.common_no_network))
                } else {
                    CustomDialog(object :
                        OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val title = v.findViewById<TextView>(R.id.tvTitle)
                            val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                            val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tv = v.findViewById<TextView>(R.id.tvMsg)
                            title.setText(getString(R.string.delete_student_title))
                            title.setVisibility(View.GONE)

                            shape.getShapeDrawableBuilder()
                                .setSolidColor(getResources().getColor(R.color.white))
                                .intoBackground()
                            tv.setText(getString(R.string.fitnessRecord_tips))
                            tvCancel.setText(getString(R.string.common_cancel))
                            tvGh.setText(getString(R.string.common_know))
                            title.setTextColor(resources.getColor(R.color.app_hei_333))
                            tv.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                            tvCancel.setVisibility(View.GONE)

                            tvCancel.setOnClickListener {

                                dialog.dismiss()
                            }

                            tvGh.setOnClickListener {
                                dialog.dismiss()
                            }

                        }
                    }).setMaskColor(getResources().getColor(R.color.color_transparent_50))
                        .setFullScreen(true).setTheme(
                            DialogX.THEME.LIGHT
                        )
                        .setCancelable(false)
                        .setBkgInterceptTouch(true)
                        .show()
                }

            }

        }

        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {

                // A refresh of the user's own records restarts the watch sync from the start. The
                // old polling task and pending keys are dropped, and isFirst is set to false so
                // getSportDataPre skips its one-hour limit.
                if (memberAccountId.isNullOrEmpty()) {
                    LogUtils.i(TAG, "--下拉刷新获取健身数据--")
                    task?.cancel()
                    updateIndexList.clear()
                    isFirst = false
                    getSportIncrement()
                } else {
                    presenter.getFitnessHistory(intent.getStringExtra("memberAccountId").toString())

                }
            }
        })


        // A parent click only records which month was tapped. A delete records the row and sends
        // the request, and deleteDataSuccess later combines both positions.
        adapter.setMyListener(object : FitnessRecordByMonthAdapter.OnControlItemDataListener {
            override fun onParentClick(position: Int) {
                controlType = 0
                parentPosition = position
            }

            override fun onDeleteItem(v: FitnessHistoryData.Data, position: Int) {
                itemPosition = position
                controlType = 1
                presenter.removeData(v.countId)
            }
        })
    }

    /**
     * Set to 1 only by a delete request; deleteDataSuccess acts only when it is 1, and a parent
     * click resets it to 0.
     */
    private var controlType = 0
    private var itemPosition = 0
    private var parentPosition = 0
    /**
     * The retry action on the error layout repeats the same request the screen would make on load:
     * learnerRecordList for the user's own records, getFitnessHistory for a member.
     */
    override fun getError(e: ApiException, msg: String?) {
        if (msg == getResources().getString(R.string.common_no_network)) {

            showLayout(
                R.mipmap.no_netwrok,
                R.string.IDS_map_no_net_content,
                {
                    if (memberAccountId.isNullOrEmpty()) {
                        presenter.learnerRecordList()
                    } else {

                        presenter.getFitnessHistory(intent.getStringExtra("memberAccountId").toString())

                    }
                },
                "noNetwork"
            )

        } else {
            showLayout(
                R.mipmap.no_data_lan,
                R.string.common_no_data,
                {
                    if (memberAccountId.isNullOrEmpty()) {
                        presenter.learnerRecordList()
                    } else {

                        presenter.getFitnessHistory(intent.getStringExtra("memberAccountId").toString())
                    }
                })
        }


    }


    /**
     * Turns the map of time key to records into one item per key. The items are sorted by their
     * time string, largest first, so string comparison decides the order, and the first two are
     * expanded.
     */
    override fun history(v: FitnessHistoryData) {
        LogUtils.i(TAG, "--拉取健身记录--" + GsonUtils.toJson(v))
        if (v.data.isNotEmpty()) {
            showComplete()
            findViewById<ActionBarCommon>(R.id.abc).getRightIconView().setVisibility(View.VISIBLE)
            val datas = mutableListOf<FitnessHistoryItem>()
            val time = mutableListOf<String>()
            time.addAll(v.data.keys)
            for (i in time.indices) {

                val data = FitnessHistoryItem()
                data.time = time[i]
                data.data = v.data.get(time[i])
                datas.add(data)
            }

            //降序排序，把最大的时间排在最上面
            val data = datas.sortedByDescending {
                it.time
            }
            // 默认展开前两个月
            data.forEachIndexed { index, fitnessHistoryItem ->
                fitnessHistoryItem.isExpend = index == 0 || index == 1
            }

            adapter.setList(data)
            allData = data
            mSmartRefreshUtils.success()

        } else {
            // An empty map hides the month-screen icon and clears the adapter. allData is not
            // changed, so it still holds any earlier non-empty list.
            findViewById<ActionBarCommon>(R.id.abc).getRightIconView().setVisibility(View.GONE)
            showEmpty(R.mipmap.no_data_lan, R.string.fitness_no_data, null)
            adapter.setList(null)
        }
    }


    override fun recordMonthIndex(v: RecordMonthIndex?) {

    }

    /**
     * FIFO of records waiting to upload; the head is the record currently being sent, and
     * upLoadFinish or uploadSingList removes it.
     */
    var resultList = LinkedList<SportResultBean<Any>>()

    override fun uploadList(sportType: String?) {
        upLoadFinish("01", sportType)

    }

    override fun upLoadFailed(sportType: String?) {
        upLoadFinish("00", sportType)

    }

    /**
     * The watch is told the outcome, "01" from uploadList and "00" from upLoadFailed. The head is
     * then removed in both cases, so a failed record is not sent again and the next one goes out.
     */
    private fun upLoadFinish(code: String, sportType: String?) {
        LogUtils.i(TAG, "下发手表状态----code:$code----下发手表类型----sportType:$sportType")

        BleUtils.getSIntance().synchronousWacthState("sport", code, sportType)

        resultList.poll()

        upLoadData()
    }

    /**
     * Polling task created when the upload queue empties; refresh, onDestroy and the end of a
     * status check cancel it.
     */
    private var task: ThreadUtils.Task<Int>? = null
    /**
     * Keys of every record buffered in this sync; the server status query is checked against its
     * size to decide when the sync is finished.
     */
    var updateIndexList = mutableListOf<String>()
    private val dataIndexes = DataIndexSource()
    /**
     * Sends only the head of resultList, and only when it holds FitnessData; the upload callbacks
     * call back in here, which walks the queue one record at a time.
     */
    private fun upLoadData() {
        LogUtils.i(TAG, "--上传健身房健身记录个数--" + resultList.size)
        if (resultList.isNotEmpty()) {
            if (resultList.peek().data is FitnessData) {
                presenter.getUploadList(
                    resultList.peek().sportType, resultList.peek().data as FitnessData,
                    resultList.peek().dataIndex
                )
            }

        } else {
            LogUtils.i(TAG, "--上传健身房健身记录完毕-开始查询同步数据-${updateIndexList}")
            // resetData clears resultList and typeQueue; updateIndexList is kept, because the
            // status query below needs it.
            resetData()

            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int) {
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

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
            }

            // Runs the task every 1000 ms, so onSuccess re-sends getUpdateState once per second
            // until something cancels the task.
            ThreadUtils.executeBySingleAtFixRate(task!!, 1000, TimeUnit.MILLISECONDS)

        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Results of 0, 2 or 3 are dropped. The sync counts as finished only when the rest equal
        // the number of pending keys. With three keys and results [1, 1, 2], two remain, so the
        // next tick asks again; with [1, 1, 1], three remain and the chain ends.
        val list = updateResultList?.filter {
            it.result != 0 && it.result != 2 && it.result != 3
        }
        if (!list!!.isEmpty()) {
            if (list.size == updateIndexList.size) {
                WaitDialog.dismiss()
                updateIndexList.clear()
                task?.cancel()
                //非 Conquer2 手表时，记录增量更新时间
                if (!AllUtils.isConquer2()) {
                    SPUtils.getInstance().put("fitness_time_hour", TimeUtils.getNowString())
                    SPUtils.getInstance().put(
                        "fitnessTimeDay",
                        TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
                    )
                }

                TipDialog.show(
                    ActivityUtils.getTopActivity(),
                    getString(R.string.sportRecord_file_sync_success),
                    WaitDialog.TYPE.SUCCESS
                ).setDialogLifecycleCallback(object :
                    DialogLifecycleCallback<WaitDialog?>() {
                    // The list is reloaded only after the success tip closes, so the loading
                    // layout does not appear behind it.
                    override fun onDismiss(dialog: WaitDialog?) {
                        super.onDismiss(dialog)
                        showLoading(0, 7)
                        // 设置状态布局背景颜色
                        setBackground(getColor(R.color.white))
                        presenter.learnerRecordList()
                    }
                })
            }


        }
    }

    /**
     * A failed status query ends the sync just like a finished one, but writes no sync times, so
     * the next visit is not held back by the one-hour limit.
     */
    override fun getErrorForUpdateState(e: ApiException, msg: String?) {
        LogUtils.d(TAG, "--数据同步情况查询失败--:${e.message}")
        updateIndexList.clear()
        task?.cancel()
        showLoading(0, 7)
        setBackground(getColor(R.color.white))
        presenter.learnerRecordList()
    }


    /**
     * The row index comes from the delete callback, but the month index comes from the last
     * onParentClick. The record is removed from that month's list and only that parent row is
     * redrawn.
     */
    override fun deleteDataSuccess() {
        if (controlType == 1) {
            val data = (adapter.data[parentPosition] as FitnessHistoryItem).data[itemPosition]
            (adapter.data[parentPosition] as FitnessHistoryItem).data.remove(data)
            adapter.notifyItemChanged(parentPosition)
        }

    }


    override fun isRegisterEventBus(): Boolean {
        return true
    }

    //健身房---健身增量----开始
    private var upload = true
    private var memberAccountId: String? = ""
    /**
     * Type codes still to fetch from the watch; the head is the type currently being fetched, and
     * the success callbacks remove it.
     */
    private var typeQueue = LinkedList<String>()
    /**
     * True until the first pull-to-refresh; while true, a watch fetch happens only if the last
     * recorded sync is at least an hour old.
     */
    private var isFirst = true
    /**
     * Only codes from the fixed set below are queued; other codes are ignored. If no listed code
     * is present, or the list is empty, the screen just loads the stored list and closes the wait
     * dialog.
     */
    override fun rouAloneSportsAugment(w: List<String>, valueLength: Int) {

        if (w.isNotEmpty()) {

            val oldTypes = CollectionUtils.select(w) { t ->
                t == "25" || t == "26" || t == "27" || t == "28" || t == "29" || t == "2a" || t == "2b" || t == "2c"
            }
            if (oldTypes.isNotEmpty()) {
                LogUtils.i(TAG, "--健身增量--：" + GsonUtils.toJson(oldTypes))

                oldTypes.forEach {
                    typeQueue.offer(it)
                }
                getSportDataPre()

            } else {
                LogUtils.i(TAG, "--无健身记录，但有运动记录--")
                showLoading(0, 7)
                // 设置状态布局背景颜色
                setBackground(getColor(R.color.white))
                presenter.learnerRecordList()
                WaitDialog.dismiss()
            }

        } else {
            LogUtils.i(TAG, "--无健身记录，无运动记录--")
            // The code treats a valueLength of 0xFF as the case that shows the watch_in_motion
            // toast; the list still loads afterwards.
            if (valueLength == 0xFF) {
                LogUtils.i(TAG, "--腕表处于运动状态--")
                ToastUtils.showLong(resources.getString(R.string.watch_in_motion))
            }

            showLoading(0, 7)
            // 设置状态布局背景颜色
            setBackground(getColor(R.color.white))
            presenter.learnerRecordList()
            WaitDialog.dismiss()
        }


    }


    override fun rouAloneSportsAugmentScu(w: Boolean) {

    }

    /**
     * The hour span is truncated to a whole number. A sync saved 59 minutes ago gives 0, so upload
     * is false: the queued types are cleared and the stored list is loaded without asking the
     * watch.
     */
    private fun getSportDataPre() {
        if (AllUtils.isBleConnected()) {

            if (isFirst) {
                upload = if (SPUtils.getInstance().getString("fitness_time_hour").isNotEmpty()) {
                    TimeUtils.getTimeSpan(
                        TimeUtils.getNowDate(), TimeUtils.string2Date(
                            SPUtils.getInstance().getString("fitness_time_hour")
                        ), TimeConstants.HOUR
                    ).toInt() >= 1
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
                    showLoading(0, 7)
                    presenter.learnerRecordList()
                }

            } else {
                LogUtils.i(TAG, "--时间小于一小时-下拉刷新获取健身数据--")
                mSmartRefreshUtils.success()
                getSportData()
            }

        }

    }

    /**
     * Asks the watch for the head type over a window of days ending today. The window is the days
     * since the saved midnight plus one, capped at 7. With nothing saved it is 7; with a midnight
     * two days ago and a current time of 15:00, the span truncates to 2 and the window is 3.
     */
    private fun getSportData() {
        LogUtils.i(TAG, "--增量队列--" + typeQueue.peek())

        var date = 7
        if (SPUtils.getInstance().getString("fitnessTimeDay").isNotEmpty()) {

            val currentDate = TimeUtils.getNowDate()
            LogUtils.i(TAG, "--上次同步时间--:${SPUtils.getInstance().getString("fitnessTimeDay")}")
            val days = TimeUtils.getTimeSpan(
                currentDate, TimeUtils.string2Date(
                    SPUtils.getInstance().getString("fitnessTimeDay")
                ),
                TimeConstants.DAY
            )

            date = (days.toInt() + 1)
            if (date >= 7) {
                date = 7
            }
        }

        LogUtils.i(
            TAG,
            "--获取时间--:${TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))}--获取天数--:$date"
        )
        BleUtils.getSIntance().getSportsAloneData(
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
            date, typeQueue.peek()
        )
    }

    private fun resetData() {
        resultList.clear()
        typeQueue.clear()
    }

    /**
     * The index from dataIndexes is used twice: as the record's key in updateIndexList and as the
     * dataIndex sent with the upload, so the status query can ask about the same keys.
     */
    override fun rouAloneFitnessData(fitnessData: FitnessData) {

        LogUtils.i(TAG, "--健身数据--:${GsonUtils.toJson(fitnessData)}")
        val timestamp = dataIndexes.next().toString()
        updateIndexList.add(timestamp)
        resultList.offer(
            SportResultBean<Any>(
                AllUtils.getFitness(fitnessData.sportType), fitnessData, timestamp
            )
        )


    }

    /**
     * Called when the watch has finished one type. The next queued type goes back through
     * getSportDataPre, so the one-hour limit is checked again while isFirst is still true.
     */
    override fun rouAloneFitnessDataSec(v: String) {

        typeQueue.poll()

        if (!typeQueue.isEmpty()) {
            LogUtils.i(TAG, "--健身数据下一个增量--:${typeQueue.peek()}")
            getSportDataPre()
        } else {

            LogUtils.i(TAG, "--健身数据获取完毕--")

            // No buffered records after all types were fetched means nothing needs uploading, so
            // only the stored list is reloaded.
            if (resultList.isEmpty()) {
                LogUtils.d(TAG, "--有超过7天的增量--")
                presenter.learnerRecordList()
                WaitDialog.dismiss()
            } else {
                upLoadData()
            }

        }

    }

    /**
     * On the UTC path, a missing file for the head type just moves on to the next queued type;
     * when none are left, the stored list is reloaded.
     */
    override fun rouRouAloneUtcSportDataATrailRunFinish(v: String) {
        LogUtils.d(TAG, "--UTC方式获取塑形数据无当前历史类型文件--${v}")
        typeQueue.poll()

        if (!typeQueue.isEmpty()) {
            BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
        } else {
            LogUtils.d(TAG, "--UTC方式获取塑形数据无当前历史类型文件获取完毕--")
            presenter.learnerRecordList()
            WaitDialog.dismiss()
        }


    }

    /**
     * When the UTC queue empties here, upLoadData finds resultList empty and goes straight to the
     * status polling.
     */
    override fun rouRouAloneUtcSportDataATrailRunSec(v: String) {
        LogUtils.d(TAG, "--Utc方式获取运动数据成功--:${v}")

        typeQueue.poll()

        if (!typeQueue.isEmpty()) {
            BleUtils.getSIntance().getSportsUTCAloneData(typeQueue.peek())
        } else {
            upLoadData()
        }

    }


    /**
     * Unlike the fitness path, this record is uploaded at once, using the current time in
     * milliseconds as its key. The head of resultList is sent, and uploadSingList removes it.
     */
    override fun rouRouAloneUtcSportData(spotrData: SportUtcData) {
        LogUtils.i(TAG, "--塑形数据--:${GsonUtils.toJson(spotrData)}")

        val timestamp = System.currentTimeMillis().toString()
        updateIndexList.add(timestamp)

        resultList.offer(
            SportResultBean<Any>(
                AllUtils.getSport(
                    spotrData.sportType,
                    spotrData.sportTypeName
                ), spotrData, timestamp
            )
        )
        presenter.getSingleUploadList(
            resultList.peek().sportType, resultList.peek().data as SportUtcData,
            resultList.peek().dataIndex
        )
    }

    /**
     * After a single upload, the head is removed and the watch is asked for its next file, which
     * keeps the UTC chain going one file at a time.
     */
    override fun uploadSingList(v: VerifyCodeSend) {

        resultList.poll()
        BleUtils.getSIntance().getNextFile(true)
    }
    //----健身房模块---结束

}
