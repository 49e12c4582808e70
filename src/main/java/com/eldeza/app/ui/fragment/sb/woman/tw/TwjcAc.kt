/*
 * Shows body temperature data in four tabs (day, week, month and year) after first syncing recent
 * readings from a connected Bluetooth device. When connected, loadData asks the device for up to
 * seven days of data, and the RouAloneTemperature callbacks queue each reading in resultList.
 * rouTemperatureSec then starts upLoadData, which sends the queued records to the presenter one at
 * a time. When the queue is empty, it stores today's date and starts a timer that polls the upload
 * state for the indices in updateIndexList. Every end path (no data, device error, server error,
 * result received, polling exhausted) calls initFragment, which builds the tab fragments only
 * once.
 */
package com.eldeza.app.ui.fragment.sb.woman.tw

import android.view.Gravity
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.bean.temperature.TemperatureListByDay
import com.eldeza.app.bean.temperature.TemperatureListByMonth
import com.eldeza.app.bean.temperature.TemperatureListByTime
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import per.goweii.actionbarex.common.ActionBarCommon
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class TwjcAc : BaseActivity<TwjcAcPresenter>(), TwjcActView, RouAloneTemperature {
    private var TAG = "TwjcAc"
    /**
     * Records waiting for upload, in arrival order. The head is removed only in the presenter's
     * completion callback, so each record stays queued until its upload has called back.
     */
    var resultList = LinkedList<SportResultBean<Any>>()
    /**
     * Indices of every record queued in this session. Entries are never removed one by one; the
     * list is emptied only in getUpdateStateSuccess, and an empty list ends the polling timer.
     */
    var updateIndexList = mutableListOf<String>()

    companion object {
        // The tab constants double as fragment positions, matching the order in which initFragment
        // passes the four fragments to loadMultipleRootFragment.
        const val RQ = 0
        const val Z = 1
        const val Y = 2
        const val N = 3
    }

    private var currentTab = RQ
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: TwjcFragment
    private lateinit var yFragment: TwjcFragment
    private lateinit var nFragment: TwjcFragment

    /**
     * Cleared by cancelTimer; a tick already posted to the main thread checks timer for null so it
     * does nothing after cancellation.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null


    override fun getLayoutId(): Int {
        return R.layout.ac_sb_twjc
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initPresenter(): TwjcAcPresenter {
        return TwjcAcPresenter()
    }

    override fun initView() {
        val abc = findViewById<ActionBarCommon>(R.id.abc)
        abc.titleTextView.text = context.getResources().getString(R.string.conquer_temperature)
    }


    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            var isParamsTime =
                SPUtils.getInstance().getString("temperatureUpdateTime")
            // Days since the last upload, at most 7
            var time = 7
            // An empty value means no upload was saved, so all 7 days are requested. The saved
            // value is written by upLoadData as a date plus 00:00:00. For example, if it was saved
            // two and a half days ago, the span truncates to 2 and time becomes 3, so the current
            // day is counted too.
            if (isParamsTime.isNotEmpty()) {
                val nowTimeStap = TimeUtils.getNowDate()
                val selectTimeStap = TimeUtils.string2Date(
                    SPUtils.getInstance()
                        .getString("temperatureUpdateTime"),
                )
                val sub = TimeUtils.getTimeSpan(nowTimeStap, selectTimeStap, TimeConstants.DAY)
                time = (sub + 1).toInt()
                if (time >= 7) {
                    time = 7
                }
            }
            AllUtils.showAndDismissSixDialog(
                String.format(
                    getString(R.string.common_data_upload),
                    if (AllUtils.isConquer2()) getString(R.string.conquer_temperature) else getString(R.string.body_temperature)
                ), 6000L
            )

            // Asks the device for `time` days of temperature data, starting from today's date.
            BleUtils.sIntance.getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                time,
                "temperature",
                "tw"
            )
        } else {
            // Without a device connection, no sync takes place and the tabs are shown right away.
            initFragment()
        }
    }

    override fun initListener() {
        // The 1000 ms debounce stops a double tap from opening the settings screen twice.
        ClickUtils.applySingleDebouncing(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 1000) {
            ActivityUtils.startActivity(TwSzAc::class.java)
        }
        findViewById<ShapeTextView>(R.id.stDay).setOnClickListener {
            // A click on the tab already shown is ignored, so the same fragment is never re-shown.
            if (currentTab != RQ) {
                showHideFragment(rFragment)
                checkTab(RQ)
            }
        }

        findViewById<ShapeTextView>(R.id.stWeek).setOnClickListener {
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }

        findViewById<ShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }

        findViewById<ShapeTextView>(R.id.stYear).setOnClickListener {
            if (currentTab != N) {
                showHideFragment(nFragment)
                checkTab(N)
            }
        }
    }

    override fun onPause() {
        LogUtils.i(TAG, "onPause to enter")
        // Only polling is switched off here; the upload-state timer keeps running until onDestroy.
        BleUtils.sIntance.setPolling(false)
        super.onPause()
    }

    private fun checkTab(position: Int) {
        // currentTab is set before the buttons change. The selected tab's button is disabled and
        // the other three are enabled, so exactly one is disabled at any time.
        currentTab = position
        when (position) {
            RQ -> {
                findViewById<ShapeTextView>(R.id.stDay).isEnabled = false
                findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }
            Z -> {
                findViewById<ShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<ShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }

            Y -> {
                findViewById<ShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<ShapeTextView>(R.id.stMonth).isEnabled = false
                findViewById<ShapeTextView>(R.id.stYear).isEnabled = true
            }

            N -> {
                findViewById<ShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<ShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<ShapeTextView>(R.id.stMonth).isEnabled = true
                findViewById<ShapeTextView>(R.id.stYear).isEnabled = false
            }

        }
    }

    private fun initFragment() {
        // Several callbacks can reach this on the same run (for example, getUpdateStateSuccess and
        // a later timer tick). The four fragments are always assigned together, so checking
        // rFragment covers all of them.
        if (::rFragment.isInitialized) return
        rFragment = RFragment()
        // The week, month and year tabs share one fragment class, told apart only by the argument
        // 0, 1 or 2.
        zFragment = TwjcFragment(0)
        yFragment = TwjcFragment(1)
        nFragment = TwjcFragment(2)

        // Only checkTab changes currentTab, and the tab listeners reach it only for tabs other
        // than RQ. The day tab is therefore passed as the index on the first call unless another
        // tab was chosen earlier.
        loadMultipleRootFragment(
            R.id.container,
            currentTab,
            rFragment,
            zFragment,
            yFragment,
            nFragment
        )
        checkTab(RQ)
    }

    override fun rouAloneTemperature(temperature: Temperature?) {
        LogUtils.i(TAG, "rouAloneTemperature temperature: " + GsonUtils.toJson(temperature))
        // A null temperature throws here. Readings with a dataNum of 0 are dropped and get no
        // index.
        if (temperature!!.dataNum != 0) {
            val timeStamp = System.currentTimeMillis()
            // The current time in milliseconds serves as the record's index, both for the upload
            // and for the later state query.
            val dataIndex = timeStamp.toString()
            updateIndexList.add(dataIndex)
            resultList.offer(SportResultBean<Any>("", temperature, dataIndex))
        }
    }

    override fun rouTemperatureSec(string: String) {
        LogUtils.i(TAG, "rouTemperatureSec string:{" + string + "}")
        // With nothing queued there is nothing to upload or poll, so the dialog closes and the
        // tabs appear at once.
        if (resultList.isEmpty()) {
            WaitDialog.dismiss()
            initFragment()
        } else {
            upLoadData()
        }
    }

    override fun rouTemperatureErr(err: String) {
        LogUtils.i(TAG, "rouTemperatureErr err:{" + err + "}")
        WaitDialog.dismiss()
        // The tabs are still built, so the screen stays usable after a device error.
        initFragment()
        PopNotification.show(err).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * These view callbacks are required by TwjcActView but do nothing in this activity.
     */
    override fun updateTemperatureData(v: NoDataResult?) {

    }

    override fun temperatureDataByDay(v: TemperatureListByTime) {
    }

    override fun temperatureDataByWeekOrMonth(v: TemperatureListByDay) {
    }

    override fun temperatureDataByYear(v: TemperatureListByMonth) {
    }

    private fun upLoadData() {
        // Each call sends only the head of the queue, and the next call comes from the presenter's
        // callback. For three records this gives three sends in order and then the else branch. If
        // a callback never runs, the chain stops with the record still queued.
        if (resultList.isNotEmpty()) {
            presenter.updateTemperatureData(
                resultList.peek().data as Temperature,
                resultList.peek().dataIndex
            ) {
                resultList.poll()
                upLoadData()
            }
        } else {
            resetData()
            // Saving today at midnight makes the next loadData count whole days from the start of
            // today.
            SPUtils.getInstance().put(
                "temperatureUpdateTime",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
            startTimer()
        }
    }

    /**
     * Asks for the upload state right away, then every 1.5 s, up to 10 times (about 15 s). It
     * stops early once updateIndexList is empty. Each tick is handed over to the main thread.
     */
    private fun startTimer() {
        // The counter is shared by every tick of this timer and is decreased only when a query is
        // actually sent.
        var totalTime = 10
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (timer == null) return@runOnUiThread
                    LogUtils.i(TAG, TAG + "-----TimerTask:" + totalTime)
                    if (totalTime > 0 && updateIndexList.isNotEmpty()) {
                        totalTime--
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        cancelTimer()
                        WaitDialog.dismiss()
                        initFragment()
                    }
                }
            }
        }
        // The first tick runs with no delay, and later ticks follow every 1500 ms.
        timer!!.scheduleAtFixedRate(timerTask, 0, 1500L)
    }

    private fun cancelTimer() {
        LogUtils.i(TAG, TAG + "-----cancelTimer")
        // Both the task and the timer are cancelled and set to null, so calling this twice is
        // harmless.
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer?.cancel()
            timer?.purge()
            timer = null
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        // A local list shadows the field resultList; only entries with a non-zero result count.
        // For example, with 3 indices and 2 non-zero results, the dialog closes but the indices
        // are kept, so polling goes on. With 3 non-zero results the list is cleared, and the next
        // tick stops the timer.
        val resultList = updateResultList!!.filter { it.result != 0 }
        if (resultList.isNotEmpty()) {
            LogUtils.e(
                TAG,
                TAG + "-----getUpdateStateSuccess-----resultList:" + GsonUtils.toJson(resultList)
            )
            WaitDialog.dismiss()
            initFragment()
            if (resultList.size == updateIndexList.size)
                updateIndexList.clear()
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(
            TAG,
            "getError e.code:" + e.code + ", e.message:" + e.message
        )
        // A server error also ends the wait and shows the tabs, and a notice tells the user the
        // service could not be reached.
        WaitDialog.dismiss()
        initFragment()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun onDestroy() {
        // Cancelling first stops any later tick from posting work to a destroyed activity.
        cancelTimer()
        super.onDestroy()
    }

    private fun resetData() {
        // Only the upload queue is cleared; updateIndexList stays filled because the timer still
        // polls it.
        resultList.clear()
    }
}
