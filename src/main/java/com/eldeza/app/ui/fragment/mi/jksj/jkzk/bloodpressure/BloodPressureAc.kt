/*
 * Shows blood pressure history for a connected wearable and uploads new readings from it. When the
 * screen loads, it asks the device for up to 7 days of readings, counted from the last successful
 * sync. The device callbacks put each reading in a queue. The queue is uploaded one item at a time
 * through the presenter. Once every upload is accepted, a once-a-second task asks the server for
 * the processing state of each upload. When all of them are done, the chart is refreshed and the
 * sync date is saved. A separate callback fills the averages and a six-slice pie chart of severity
 * counts. Three fragments, switched by the day, week and month buttons, hold the detailed views.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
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
import com.eldeza.app.inface.spo.RouBloodPressure
import com.eldeza.app.inface.spo.RouBloodPressureData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.bean.BloodPressureRes
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.weikaiyun.fragmentation.ISupportFragment
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

class BloodPressureAc : BaseActivity<BloodPressureAcPresenter>(), BloodPressureAcView,
    RouBloodPressure, RouBloodPressureData {

    companion object {

        /**
         * These values are both the tab state kept in currentTab and the positions of the three
         * fragments passed to loadMultipleRootFragment, so the order of those fragments must match
         * them.
         */
        const val RQ = 0
        const val Z = 1
        const val Y = 2

    }

    private val TAG = "BloodPressureAc"
    /**
     * Holds the index of every reading queued during the current sync. It is used to avoid
     * duplicate indexes and as the list sent to getUpdateState. It is cleared on success, on error
     * and when the polling task is cancelled or fails.
     */
    var updateIndexList = mutableListOf<String>()
    /**
     * A FIFO of readings still to upload. The head is the reading currently being sent, and it is
     * removed only after the server accepts it.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * The fixed-rate task that polls the upload state. It is kept so that a complete result, an
     * API error or onDestroy can cancel it.
     */
    private var task: ThreadUtils.Task<Int>? = null

    private var currentTab = RQ
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: BloodPressureFragment
    private lateinit var yFragment: BloodPressureFragment

    override fun initPresenter(): BloodPressureAcPresenter {
        return BloodPressureAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_blood_pressure
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        // Zero is passed as the initial index because RQ is 0, so the first fragment is the one
        // shown at start.
        rFragment = RFragment()
        zFragment = BloodPressureFragment(Z)
        yFragment = BloodPressureFragment(Y)
        loadMultipleRootFragment(
            R.id.flMain, currentTab, rFragment, zFragment, yFragment
        )
        checkTab(RQ)
    }

    /**
     * Disables the button of the selected tab, which marks it as current and stops it from being
     * pressed again. The other two buttons are enabled.
     */
    private fun checkTab(tabIndex: Int) {
        currentTab = tabIndex
        when (tabIndex) {
            RQ -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
            }

            Z -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
            }

            Y -> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
            }
        }
    }

    override fun loadData() {

        val tvHintTemp: String = getString(R.string.heart_health_blood_pressure_hint)
        val tvHintSmall: String = getString(R.string.heart_health_blood_pressure_know_more)
        // Builds the hint as HTML, with the "know more" part underlined in a separate colour.
        // setOnGlobalLayout then cuts it to two lines once its size is known.
        val tvHint =
            "<font color='#333333'>$tvHintTemp</font><u><font color='#00b2de'>$tvHintSmall</font></u>"

        findViewById<TextView>(R.id.tvHint).text = Html.fromHtml(tvHint, 0)
        setOnGlobalLayout(findViewById<TextView>(R.id.tvHint))

        if (AllUtils.isBleConnected()) {
            val timeSp = SPUtils.getInstance().getString("BloodPressureDataUpdateTime")
            // With a saved sync time, the day count is the whole-day span from that time to now,
            // plus one. For example, a span of 3 days gives 4. With no saved time, 7 days are
            // fetched.
            val daySinceUpdate = if (timeSp.isNotEmpty()) {
                TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("BloodPressureDataUpdateTime")),
                    TimeConstants.DAY
                )
                    .toInt() + 1

            } else {
                7
            }

            // Caps the request at 7 days, so a long gap since the last sync still fetches only the
            // last week.
            val day = if (daySinceUpdate < 7) {
                daySinceUpdate
            } else {
                7
            }
            LogUtils.d(TAG, "--同步天数--$day")
            val title = getString(R.string.bloodpressure_tip_progress)
            // Shows a progress dialog that is dismissed after 6000 ms. The device reports back
            // through rouAloneBloodPressure, then either rouAloneBloodPressureSec or
            // rouAloneBloodPressureErr.
            AllUtils.showAndDismissSixDialog(title, 6000L)
            BleUtils.sIntance.getFitnessData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                day,
                "bloodPressure"
            )
        } else {
            LogUtils.d(TAG, "--未连接设备--")
            // With no device, nothing is synced. The chart is only redrawn from stored data, one
            // second later.
            ThreadUtils.runOnUiThreadDelayed({ rFragment.changeChartData() }, 1000)

        }
    }

    override fun initListener() {

        // Each tab button switches only when its tab is not already current, then updates the
        // button states through checkTab.
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            if (currentTab != RQ) {
                showHideFragment(rFragment)
                checkTab(RQ)
            }
        }
        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
            if (currentTab != Z) {
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener {
            if (currentTab != Y) {
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }

        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000) {
            showMapGuideDialog()
        }

        // Expanding hides "view more" and shows both "collapse" and the extra section. The
        // collapse handler below reverses all three, so the two must stay in step.
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llViewMore), 1000) {
            findViewById<LinearLayout>(R.id.llViewMore).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llCollapseMore).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
        }
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llCollapseMore), 1000) {
            findViewById<LinearLayout>(R.id.llViewMore).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCollapseMore).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llMore).visibility = View.GONE
        }

    }

    /**
     * Opens a full-screen popup anchored below the action bar's right icon. The common-problem
     * entry only dismisses it, and the other entry opens BloodPressureDesAc before dismissing.
     */
    private fun showMapGuideDialog() {
        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.dialog_blood_pressure_more) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvKnow = v.findViewById<TextView>(R.id.tvKnow)
                v.findViewById<TextView>(R.id.tvCommonProblem).setOnClickListener {
                    dialog.dismiss()
                }
                tvKnow.setOnClickListener {
                    ActivityUtils.startActivity(BloodPressureDesAc::class.java)
                    dialog.dismiss()
                }
            }
        }).setAlignBaseViewGravity(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, Gravity.BOTTOM)
            .setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            .setCancelable(true)
            .setBkgInterceptTouch(true)


    }

    /**
     * Once the view has a size, shortens text longer than maxLine lines. It keeps text up to the
     * end of line maxLine, drops the last strNum characters, and appends str, which holds an
     * ellipsis and a coloured link label. strNum is 5 for English and 4 otherwise.
     */
    fun setOnGlobalLayout(
        it: TextView,
        maxLine: Int = 2,
        strNum: Int = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) 5 else 4,
        str: String = "...${
            "<font color='#22e1b6'>${
                getString(R.string.marathon_plan_detail)
            }</font>"
        }",
    ) {
        val viewTreeObserver = it.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed the first time the view has a non-zero size. The cut
                // therefore runs once and does not act again on the already shortened text.
                if (it.width > 0 && it.height > 0) {
                    it.visibility = View.VISIBLE
                    if (viewTreeObserver.isAlive) {
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    val lineCount = it.lineCount
                    if (lineCount > maxLine) {
                        var endIndex: Int = it.layout.getLineEnd(maxLine - 1)
                        var showStr = it.text.toString().subSequence(0, endIndex - strNum)
                            .toString()
                        showStr += str

                        it.text = AllUtils.fromHtml(showStr)
                    }
                }
            }
        })
    }

    /**
     * Only readings whose dataNum is non-zero are queued. Each gets a unique index made from the
     * current milliseconds, bumped by one while already taken. For example, if 1700000000000 is
     * used, the next reading in the same millisecond gets 1700000000001.
     */
    override fun rouAloneBloodPressure(w: HealthData) {
        if (w.dataNum != 0) {
            var index = System.currentTimeMillis().toString()
            while (updateIndexList.contains(index)) index = (index.toLong() + 1).toString()
            updateIndexList.add(index)
            w.dataIndex = index
            LogUtils.d(TAG, "--上传血压index--${GsonUtils.toJson(updateIndexList)}-indexSize:${updateIndexList.size}")
            LogUtils.d(TAG, "--上传血压--${GsonUtils.toJson(w)}")
            resultList.offer(HealthDataResultBean(w, index))
        }
    }

    /**
     * Called when the device finishes sending. Only the head of the queue is uploaded here. Each
     * later item is sent from updateBloodPressureData after the previous one is accepted, so
     * uploads never overlap.
     */
    override fun rouAloneBloodPressureSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取血压结束--${GsonUtils.toJson(resultList)}")
        if (!resultList.isNullOrEmpty() && resultList.peek()?.data is HealthData) {
            presenter.updateBloodPressureData(resultList.peek()?.data as HealthData)
        } else {
            LogUtils.d(TAG, "--没有血压数据--")
            ThreadUtils.runOnUiThreadDelayed({ rFragment.changeChartData() }, 1000)
        }
    }

    /**
     * A device-side failure only closes the waiting dialog and shows the message. The queue and
     * the index list are left as they are.
     */
    override fun rouAloneBloodPressureErr(v: String) {
        LogUtils.i(TAG, "rouErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * An API failure clears the index list and stops any polling task. Items left in resultList
     * are not removed here.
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
     * Called after one upload is accepted. The queue head is removed first, and the queue is then
     * checked for empty to choose between finishing and sending the next item.
     */
    override fun updateBloodPressureData(v: NoDataResult?) {
        resultList.poll()
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            // The background work does nothing. The task serves only as a timer whose onSuccess
            // asks the server, on each run, for the state of every index.
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {

                    return 0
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

                override fun onSuccess(result: Int?) {
                    // An empty index list means an error or a completed result already cleared it,
                    // so no query is sent.
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

            }

            // Runs the task repeatedly on a single thread, one second apart, until it is cancelled
            // in getUpdateStateSuccess, getError or onDestroy.
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else if (resultList.isNotEmpty() && resultList.peek()?.data is HealthData) {
            LogUtils.d(TAG, "--继续上传--${resultList.peek()?.dataIndex}")
            presenter.updateBloodPressureData(resultList.peek()?.data as HealthData)
        }

    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:${GsonUtils.toJson(updateResultList)}")
        // Results of 0, 2 and 3 are treated as not yet finished. Every other value counts as
        // processed.
        val receiveDataList = updateResultList?.filter {
            it.result != 0 && it.result != 2 && it.result != 3
        }
        // Polling stops only when the number of processed results equals the number of uploaded
        // indexes. For example, with 3 uploads and 2 processed, the next tick queries again.
        if (!receiveDataList.isNullOrEmpty() && receiveDataList.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel()
            rFragment.changeChartData()
            // Stores today at midnight as the last sync time. loadData uses it to work out how
            // many days to request next time.
            SPUtils.getInstance().put(
                "BloodPressureDataUpdateTime",
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )


        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops the periodic poll from calling the presenter
        // after the screen is gone.
        task?.cancel()
        super.onDestroy()
    }

    /**
     * A value of -1 means no data and is shown as "--". For example, averages of 120 and 80 show
     * as "120/80", and no data shows as "--/--".
     */
    override fun rouBloodPressureData(v: BloodPressureRes.Data) {
        val pdAvg = if (v.highPressureAvg == -1) "--" else v.highPressureAvg
        val pdLow = if (v.lowPressureAvg == -1) "--" else v.lowPressureAvg
        val pAvg = if (v.pulseAvg == -1) "--" else v.pulseAvg
        findViewById<TextView>(R.id.tvPressureAvg).text = "$pdAvg/" + pdLow
        findViewById<TextView>(R.id.tvPulseAvg).text = "" + pAvg
        val entries = ArrayList<PieEntry>()

        // Each slice value is a count, and its label holds the level name and the count. Labels
        // are drawn only in the legend, because entry labels are turned off in the chart.
        entries.add(
            PieEntry(
                v.seriousLevelCount.toFloat(),
                getString(R.string.heart_health_blood_pressure_severe) + "    " + v.seriousLevelCount + getString(
                    R.string.common_times
                )
            )
        )
        entries.add(
            PieEntry(
                v.middleLevelCount.toFloat(),
                getString(R.string.heart_health_blood_pressure_moderate) + "    " + v.middleLevelCount + getString(
                    R.string.common_times
                )
            )
        )
        entries.add(
            PieEntry(
                v.mildLevelCount.toFloat(),
                getString(R.string.heart_health_blood_pressure_mild) + "    " + v.mildLevelCount + getString(
                    R.string.common_times
                )
            )
        )
        entries.add(
            PieEntry(
                v.highLevelCount.toFloat(),
                getString(R.string.heart_health_blood_pressure_high_side) + "    " + v.highLevelCount + getString(
                    R.string.common_times
                )
            )
        )

        entries.add(
            PieEntry(
                v.normalLevelCount.toFloat(),
                getString(R.string.heart_health_blood_pressure_normal) + "        " + v.normalLevelCount + getString(
                    R.string.common_times
                )
            )
        )

        entries.add(
            PieEntry(
                v.lowLevelCount.toFloat(),
                getString(R.string.heart_health_blood_pressure_low_side) + "    " + v.lowLevelCount + getString(
                    R.string.common_times
                )
            )
        )
        // Colours pair with entries by position. The first colour goes to the severe slice and the
        // sixth to the low slice, so both lists must stay in the same order.
        val colors = java.util.ArrayList<Int>()

        colors.add(resources.getColor(R.color.color_ff0800))
        colors.add(resources.getColor(R.color.color_ff6200))
        colors.add(resources.getColor(R.color.color_ff9b0f))
        colors.add(resources.getColor(R.color.color_ffba00))
        colors.add(resources.getColor(R.color.color_07c160))
        colors.add(resources.getColor(R.color.color_5dc1ff))
        val pieChart: PieChart = findViewById<PieChart>(R.id.polePieChart)
        changePressurePieChart(pieChart, entries, colors)
    }

    private fun changePressurePieChart(pieChart: PieChart, yValues: List<PieEntry>, colors: List<Int>) {

        pieChart.clear() //清空原来的数据，要不然 切换数据的时候，会重叠
        pieChart.setNoDataText("")
        // Raw counts are used instead of percentages, and values are not drawn on the slices, so
        // only the legend shows numbers.
        pieChart.setUsePercentValues(false)
        pieChart.description.isEnabled = false
        pieChart.legend.isEnabled = true
        pieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        pieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT

        pieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        pieChart.legend.textColor =
            ColorUtils.getColor(AllUtils.switchTextColor())
        pieChart.legend.form = Legend.LegendForm.CIRCLE
        pieChart.isDrawHoleEnabled = true
        pieChart.setTransparentCircleColor(Color.BLACK)
        pieChart.isRotationEnabled = true
        pieChart.setDrawRoundedSlices(true)
        // Some settings below are set more than once, and the last assignment wins. Entry label
        // size ends at 12, rotation ends disabled, and the transparent circle ends with zero
        // radius and alpha.
        pieChart.isHighlightPerTapEnabled = false
        //设置最下面显示的饼图内的字与颜色
        pieChart.setDrawEntryLabels(false) //饼图中是否显示文字
        pieChart.setEntryLabelColor(Color.WHITE)
        pieChart.setEntryLabelTextSize(10f)
        pieChart.setDrawHoleEnabled(true) //是否绘制饼图中间的圆
        // A hole radius of 80 percent draws the chart as a thin ring rather than a full pie.
        pieChart.holeRadius = 80f
        pieChart.setHoleColor(Color.TRANSPARENT)

        pieChart.setDrawCenterText(true) //是否在饼图中间添加字
        pieChart.setCenterTextSize(10f)

        pieChart.setCenterTextColor(Color.WHITE)

        pieChart.transparentCircleRadius = 0f
        pieChart.setTransparentCircleColor(Color.TRANSPARENT)
        pieChart.setTransparentCircleAlpha(0)

        pieChart.isRotationEnabled = false
        pieChart.setEntryLabelColor(Color.WHITE)

        pieChart.setEntryLabelTextSize(12f)

        // All touch input is off, so taps neither highlight nor rotate the chart.
        pieChart.setTouchEnabled(false)
        pieChart.isRotationEnabled = false
        pieChart.setDrawSlicesUnderHole(false)

        //设置数据
        val pieDataSet = PieDataSet(yValues, "")

        pieDataSet.colors = colors
        pieDataSet.setDrawValues(false)
        val pieData = PieData(pieDataSet)

        // Setting the data on the cleared chart is the step that makes it draw the new slices.
        pieChart.setData(pieData)
    }

}
