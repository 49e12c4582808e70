/*
 * Shows a blood sugar risk summary with the two latest records, and when a device is connected it
 * first syncs recent readings from it up to the server. loadData asks the device for up to seven
 * days of data; each record reported through rouAloneBloodSugar gets a unique millisecond index
 * and is queued in resultList. When the device signals the end, the queue is uploaded one record
 * at a time, and each success in updateBloodSugarData removes the head and sends the next. Once
 * the queue is empty, a repeating task asks the server every second for the state of all indices
 * in updateIndexList; only when all are confirmed does it stop, reload the summary from the server
 * and store today's midnight as the last sync time. Without a connection, or when the device
 * returns no records, the summary is loaded from the server after one second.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.health.HealthDataResultBean
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouBloodSugar
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.adapter.BloodSugarAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata.BloodSugarAllDataAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarBean
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.detail.BloodSugarDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeRecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 血糖
 */
class BloodSugarAc : BaseActivity<BloodSugarAcPresenter>(), BloodSugarAcView, RouBloodSugar {
    private var TAG = "BloodSugarAc"

    /**
     * Feeds the record list; bloodSugarData gives it at most two entries, and item clicks read
     * them back by position.
     */
    private var adapter: BloodSugarAdapter? = null

    override fun initPresenter(): BloodSugarAcPresenter? {
        return BloodSugarAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_blood_sugar
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        adapter = BloodSugarAdapter()
        findViewById<SkinCompatShapeRecyclerView>(R.id.rvEvaluationRecord).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<SkinCompatShapeRecyclerView>(R.id.rvEvaluationRecord).adapter = adapter
        findViewById<SkinCompatShapeRecyclerView>(R.id.rvEvaluationRecord).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(applicationContext.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_0_5)
                .build()
        )
        // Tapping a record reformats its start and end times from the full timestamp to month and
        // day. The Chinese month-day pattern is used only when the app locale is Locale.CHINA. It
        // then opens the detail screen with the value and both dates as a serializable extra under
        // bloodSugarData.
        adapter?.setOnItemClickListener { _, _, position ->
            val date1 = DateUtils.getFormatDate(
                adapter?.getItem(position)?.inputTimeStart,
                "yyyy-MM-dd HH:mm:ss",
                if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
            )
            val date2 = DateUtils.getFormatDate(
                adapter?.getItem(position)?.inputTimeEnd,
                "yyyy-MM-dd HH:mm:ss",
                if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
            )
            val detailBean = BloodSugarBean(
                adapter?.getItem(position)!!.dataValue,
                date1!!,
                date2!!
            )
            val detailBundle = Bundle()
            detailBundle.putSerializable("bloodSugarData", detailBean)
            ActivityUtils.startActivity(detailBundle, BloodSugarDetailAc::class.java)
        }
    }

    /**
     * Indices of every record queued for upload in the current sync. The state query sends all of
     * them, and the sync counts as finished only when that many confirmed results come back.
     * Cleared on server error, on task cancel or failure, and on full confirmation.
     */
    var updateIndexList = mutableListOf<String>()
    /**
     * FIFO of records waiting to upload. The head stays in place while its upload is in flight and
     * is removed only by updateBloodSugarData, so an upload that never succeeds leaves it at the
     * head.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()

    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            // The sync window defaults to seven days; a stored last sync time can only shorten it.
            var date = 7
            if (SPUtils.getInstance().getString("BloodSugarDataUpdateTime").isNotEmpty()) {
                // Whole days elapsed since the stored sync time, plus one so the current day is
                // included. The stored value is always a midnight, so a sync later the same day
                // gives 0 + 1 = 1 day and one two and a half days later gives 2 + 1 = 3. Six or
                // more full days give 7, which keeps the default.
                val timeDiff = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("BloodSugarDataUpdateTime")),
                    TimeConstants.DAY
                ).toInt() + 1
                if (timeDiff < 7) {
                    date = timeDiff
                }
            }
            LogUtils.d(TAG, "--同步天数--${date}")
            // Shows a progress hint with a 6000 ms duration; the device callbacks below also
            // dismiss the wait dialog when they arrive.
            AllUtils.showAndDismissSixDialog(
                getString(R.string.bloodsugar_tip_progress),
                6000L
            )
            // Requests data ending today in yyyy-MM-dd form and going back date days. Results
            // arrive asynchronously through the RouBloodSugar callbacks below.
            BleUtils.sIntance.getFitnessData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                date,
                "bloodSugar"
            )
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // Without a device the summary comes only from the server, after a 1000 ms delay on
            // the main thread.
            ThreadUtils.runOnUiThreadDelayed({
                presenter.getBloodSugarData()
            }, 1000L)
        }
    }

    override fun initListener() {
        // Taps are debounced to one per 1000 ms. The action bar's right icon opens the menu, while
        // the more row goes straight to all data.
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatActionBar>(R.id.abc).rightIconView,
            1000L
        ) { showMoreDialog() }
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llMore), 1000L
        ) { view ->
            ActivityUtils.startActivity(BloodSugarAllDataAc::class.java)
        }
    }

    /**
     * Shows a menu popup anchored beneath the action bar's right icon, with a half-transparent
     * mask. It is cancelable and intercepts background touches. Only the all-data entry gets a
     * click handler, which opens the all-data screen and closes the menu.
     */
    private fun showMoreDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_electrocardiogram_more) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvFirstOption: TextView? =
                        v.findViewById<View>(R.id.tvFirstOption) as? TextView
                    val tvCommonProblem: TextView =
                        v.findViewById<View>(R.id.tvCommonProblem) as TextView
                    val tvAllData: TextView =
                        v.findViewById<View>(R.id.tvAllData) as TextView
                    tvAllData.setOnClickListener {
                        ActivityUtils.startActivity(BloodSugarAllDataAc::class.java)
                        dialog.dismiss()
                    }
                }
            })
            .setAlignBaseViewGravity(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, Gravity.BOTTOM)
            .setMaskColor(
                resources.getColor(R.color.color_transparent_50)
            )
            .setFullScreen(true)
            .setCancelable(true).setBkgInterceptTouch(true)
    }

    /**
     * Called for each record from the device, and records with dataNum 0 are dropped. The index
     * starts at the current millisecond and is raised by one while already taken, so two records
     * in the same millisecond get n and n + 1. The same string is set on the record and stored
     * with it in the queue.
     */
    override fun rouAloneBloodSugar(w: HealthData) {
        if (w.dataNum != 0) {
            var index = System.currentTimeMillis().toString()
            while (updateIndexList.contains(index)) index = (index.toLong() + 1).toString()
            updateIndexList.add(index)
            w.dataIndex = index
            LogUtils.d(TAG, "--上传血糖index--${GsonUtils.toJson(updateIndexList)}-indexSize:${updateIndexList.size}")
            LogUtils.d(TAG, "--上传血糖--${GsonUtils.toJson(w)}")
            resultList.offer(HealthDataResultBean<Any>(w, index))
        }
    }

    /**
     * Marks the end of a device sync. If a record is queued it starts the upload chain with the
     * head; otherwise it falls back to the server summary after 1000 ms. Nothing is removed from
     * the queue here.
     */
    override fun rouAloneBloodSugarSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取血糖结束--${GsonUtils.toJson(resultList)}")
        if (resultList.isNotEmpty() && resultList.peek()?.data is HealthData) {
            presenter.updateBloodSugarData(resultList.peek()?.data as HealthData)
        } else {
            LogUtils.d(TAG, "--没有血糖数据--")
            ThreadUtils.runOnUiThreadDelayed({
                presenter.getBloodSugarData()
            }, 1000L)
        }
    }

    /**
     * A device error only notifies the user; queued records stay in resultList and no server load
     * follows.
     */
    override fun rouAloneBloodSugarErr(v: String) {
        LogUtils.i(TAG, "rouErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }


    /**
     * Any server error clears the index list and cancels the polling task, which stops the state
     * checks. resultList is left as it is.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(
            TAG,
            "getError e.code:${e.code}, e.message:${e.message}, msg:$msg"
        )
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel()
    }

    /**
     * Handles a successful upload of the queue head. It removes the head, then either sends the
     * next head or, once the queue is empty, starts the state polling.
     */
    override fun updateBloodSugarData(v: NoDataResult?) {
        resultList.poll()
        when {
            resultList.isEmpty() -> {
                LogUtils.d(TAG, "--全部上传成功--${updateIndexList}")
                // Each run returns 0 in the background, and onSuccess then queries the server
                // state for all indices. The task repeats every 1000 ms until cancelled by
                // getUpdateStateSuccess, getError or onDestroy. onCancel and onFail clear the
                // indices and dismiss the wait dialog.
                task = object : ThreadUtils.Task<Int>() {
                    override fun doInBackground(): Int? {
                        return 0
                    }

                    override fun onSuccess(result: Int?) {
                        if (updateIndexList.size > 0) {
                            LogUtils.d(
                                TAG,
                                "--开始同步情况查询数据--"
                            )
                            presenter.getUpdateState(updateIndexList)
                        } else {
                            LogUtils.d(TAG, "--没有上传数据--")
                        }

                    }

                    override fun onFail(t: Throwable?) {
                        LogUtils.d(TAG, "--线程失败--${t?.message}")
                        updateIndexList.clear()
                        WaitDialog.dismiss()
                    }

                    override fun onCancel() {
                        LogUtils.d(TAG, "--取消上传--")
                        updateIndexList.clear()
                        WaitDialog.dismiss()
                    }
                }
                ThreadUtils.executeBySingleAtFixRate(task!!, 1000L, TimeUnit.MILLISECONDS)
            }
            // The type check means a head that is not HealthData ends the chain without another
            // upload.
            resultList.isNotEmpty() && resultList.peek()?.data is HealthData -> {
                LogUtils.d(TAG, "--继续上传--${resultList.peek()?.dataIndex}")
                presenter.updateBloodSugarData(resultList.peek()?.data as HealthData)
            }
        }
    }

    /**
     * Holds the current state polling task, replaced each time a queue finishes uploading.
     */
    private var task: ThreadUtils.Task<Int>? = null

    /**
     * Stops the polling task before the activity is torn down.
     */
    override fun onDestroy() {
        task?.cancel()
        super.onDestroy()
    }

    /**
     * Receives the result of one polling round. Entries with result 0, 2 or 3 count as
     * unconfirmed. Only when the confirmed count equals the number of indices sent, e.g. 3 of 3,
     * does polling stop, the summary reload and the sync time become today at 00:00:00, which
     * loadData reads later. With 2 of 3 nothing happens, and the next tick asks again.
     */
    override fun getUpdateStateSuccess(
        updateResultList: List<UpdateResult>?
    ) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        val confirmed = updateResultList?.filter {
            it.result != 0
                    && it.result != 2
                    && it.result != 3
        }
        if (!confirmed.isNullOrEmpty() && confirmed.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel()
            presenter.getBloodSugarData()
            SPUtils.getInstance()
                .put("BloodSugarDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bloodSugarData(list: List<BloodSugarBean>) {
        // Only the first two records are listed. The first record alone drives the risk label, its
        // colour, the hint and the date range.
        adapter?.setList(list.take(2))
        // Risk codes 0 to 3 map to low, medium, high and unknown. Low and unknown share the same
        // colour resource, and any other code leaves the previous texts unchanged.
        when (list[0].dataValue) {
            "0" -> {
                findViewById<TextView>(R.id.tvRisk).text = this.context.getString(R.string.heart_health_blood_sugar_risk_level_low)
                findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_00e74d))
                findViewById<TextView>(R.id.tvLevelHint).text = getString(R.string.heart_health_blood_sugar_hint3)
            }
            "1" -> {
                findViewById<TextView>(R.id.tvRisk).text = this.context.getString(R.string.heart_health_blood_sugar_risk_level_medium)
                findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_fba600))
                findViewById<TextView>(R.id.tvLevelHint).text = getString(R.string.heart_health_blood_sugar_hint1)
            }
            "2" -> {
                findViewById<TextView>(R.id.tvRisk).text = this.context.getString(R.string.heart_health_blood_sugar_risk_level_high)
                findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_f10000))
                findViewById<TextView>(R.id.tvLevelHint).text = getString(R.string.heart_health_blood_sugar_hint4)
            }
            "3" -> {
                findViewById<TextView>(R.id.tvRisk).text = this.context.getString(R.string.heart_health_blood_sugar_risk_level_unknow)
                findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_00e74d))
                findViewById<TextView>(R.id.tvLevelHint).text = getString(R.string.heart_health_blood_sugar_hint5)
            }
        }
        val date1 = DateUtils.getFormatDate(
            list[0].inputTimeStart,
            "yyyy-MM-dd HH:mm:ss",
             if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
        )
        val date2 = DateUtils.getFormatDate(
            list[0].inputTimeEnd,
            "yyyy-MM-dd HH:mm:ss",
             if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
        )
        // Start and end are joined with a hyphen, so outside the Chinese locale the month-day
        // parts are hyphenated as well.
        findViewById<TextView>(R.id.tvDate).text = "${date1}-${date2}"
    }
}
