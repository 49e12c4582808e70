/*
 * Shows the user's water intake and syncs it with a connected band. On load, if the band is
 * connected, it asks the band for up to seven days of drink records. Each record that has data is
 * queued under a new index. When the band signals the end, the queue is uploaded one record at a
 * time through the presenter, and the update state of those indexes is polled on a timer until
 * they report back or ten polls pass. The day/week/month/year pages are built once syncing ends or
 * fails, or at once when no band is connected. The band's current total and reminder settings fill
 * drinkWaterData, while water added on screen waits in addWater until the user leaves.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs

import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.drink.DrinkChartBean
import com.eldeza.app.bean.drink.DrinkWaterData
import com.eldeza.app.bean.female.DrinkingWater
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouAloneDrinkWater
import com.eldeza.app.inface.female.RouDrinkPunc
import com.eldeza.app.inface.female.RouDrinkWater
import com.eldeza.app.inface.female.RouDrinkWaterReminder
import com.eldeza.app.ui.fragment.sb.woman.hs.setting.SettingAc
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_drink_water.*
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

/**
 * The sync moves forward callback by callback: band answers arrive through the Rou interfaces and
 * server answers through HsView, and each one starts the next request rather than one method
 * running the whole flow.
 */
class DrinkWaterAc : BaseActivity<DrinkWaterPresenter>(), HsView,
    RouDrinkWater, RouDrinkWaterReminder, RouAloneDrinkWater, RouDrinkPunc {
    private val TAG = "DrinkWaterAc"
    /**
     * Set only by initFragment, so the ::dayFragment.isInitialized checks below tell whether the
     * pages have been built yet.
     */
    private lateinit var dayFragment: DayFragment
    private lateinit var weekFragment: WeekFragment
    private lateinit var monthFragment: MonthFragment
    private lateinit var yearFragment: YearFragment
    /**
     * Shared state: filled by rouDrinkWater and rouGetDrinkWaterReminder, handed to the day page
     * and sent as JSON to the settings screen.
     */
    private val drinkWaterData = DrinkWaterData()
    /**
     * Pending amount not yet sent to the band; addWater() replaces rather than adds to it, and
     * rouDrinkPunc clears it only once the band accepts it.
     */
    private var addWater = 0 //用户添加的饮水量

    /**
     * Band records waiting for upload, in arrival order; the head is removed only in its upload's
     * success callback, so a failed upload leaves it in place.
     */
    private val resultList = LinkedList<SportResultBean<Any>>()
    /**
     * Indexes of the queued records, polled by the timer until getUpdateStateSuccess clears the
     * list.
     */
    private val updateIndexList: MutableList<String> = mutableListOf()
    private val dataIndexes = DataIndexSource()
    private var timer: Timer? = null//定时器
    private var timerTask: TimerTask? = null

    override fun initPresenter(): DrinkWaterPresenter {
        return DrinkWaterPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_drink_water
    }

    override fun loadData() {
        drinkWaterData.drinkIncrement = 0
        getHistoryData()
    }

    /**
     * Creates a fresh set of four pages on each call; only the day page receives drinkWaterData
     * here, and the presenter hands back the fragment list and tab titles before the pager is set
     * up.
     */
    fun initFragment() {
        dayFragment = DayFragment.create()
        weekFragment = WeekFragment.create()
        monthFragment = MonthFragment.create()
        yearFragment = YearFragment.create()
        dayFragment.setData(drinkWaterData)
        presenter.getTitleData(
            dayFragment,
            weekFragment,
            monthFragment,
            yearFragment
        ) { mFragments, mTabTitles ->
            initViewPager(mFragments, mTabTitles)
        }
    }

    private fun getHistoryData() {
        BleUtils.getSIntance().isPolling = true
        LogUtils.e(TAG, "AllUtils.isBleConnected():${AllUtils.isBleConnected()}")
        if (AllUtils.isBleConnected()) {
            // Example: the saved time is always a date at 00:00:00, so with the last sync three
            // days ago and the clock at 10:00 the span is 3 days (truncated), plus 1 gives 4; a
            // sync earlier today gives 1; ten days ago gives 11, capped to 7. With nothing saved,
            // all 7 days are requested.
            var days = 7
            if (SPUtils.getInstance().getString("drinkWaterDataUpdateTime").isNotEmpty()) {
                days = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("drinkWaterDataUpdateTime")),
                    TimeConstants.DAY
                ).toInt() + 1
                if (days >= 7)
                    days = 7
            }
            AllUtils.showAndDismissSixDialog(String.format(getString(R.string.common_data_upload),getString(R.string.drinkWater_record)), 6000L)
            val startTime: String =
                DateUtils.getCurrentDateString(DateUtils.YEAR_MONTH_DAY_FORMAT)!!
            // The records come back through the band callbacks below, not as a return value.
            BleUtils.getSIntance().getHealthData(startTime, days, "drinkWater", "")
            LogUtils.i(TAG, "getHealthData")
        }else {
            // Without a band there is nothing to sync, so the pages are built straight away from
            // the current drinkWaterData.
            initFragment()
            LogUtils.i(TAG, "getDrinkWater")
        }
    }

    private fun initViewPager(
        fragments: java.util.ArrayList<Fragment>,
        mTabArray: Array<String>
    ) {
        viewPagerFixed.setScrollable(true)
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not
        // recreate them.
        viewPagerFixed.setOffscreenPageLimit(4)
        viewPagerFixed.setAdapter(
            MainPageAdapter(
                supportFragmentManager, mTabArray, fragments
            )
        )
        viewPagerFixed.setCurrentItem(0)
        viewPagerFixed.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swipes also go through checkTab, so the tab buttons follow the pager however the
            // page changes.
            override fun onPageSelected(position: Int) {
                checkTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    override fun initView() {
    }

    override fun initListener() {
        // The settings screen gets a JSON copy, so edits made there do not change this
        // drinkWaterData object.
        abc.setOnRightIconClickListener({
            val intent = Intent(this, SettingAc::class.java)
            intent.putExtra("drinkData", GsonUtils.toJson(drinkWaterData))
            startActivity(intent)
        })
        // The left icon leaves the same way as the back key, sending pending water first.
        abc.setOnLeftIconClickListener({
            recodeData()
        })
        stDay.setOnClickListener {
            viewPagerFixed.setCurrentItem(0)
            checkTab(0)
        }
        stWeek.setOnClickListener {
            viewPagerFixed.setCurrentItem(1)
            checkTab(1)
        }
        stMonth.setOnClickListener {
            viewPagerFixed.setCurrentItem(2)
            checkTab(2)
        }
        stYear.setOnClickListener {
            viewPagerFixed.setCurrentItem(3)
            checkTab(3)
        }
    }

    /**
     * The selected tab's button is disabled and the other three are enabled; a position outside
     * 0–3 leaves all buttons unchanged.
     */
    private fun checkTab(position: Int) {
        when (position) {
            0 -> {
                stDay.setEnabled(false)
                stWeek.setEnabled(true)
                stMonth.setEnabled(true)
                stYear.setEnabled(true)
            }
            1 -> {
                stDay.setEnabled(true)
                stWeek.setEnabled(false)
                stMonth.setEnabled(true)
                stYear.setEnabled(true)
            }
            2 -> {
                stDay.setEnabled(true)
                stWeek.setEnabled(true)
                stMonth.setEnabled(false)
                stYear.setEnabled(true)
            }
            3 -> {
                stDay.setEnabled(true)
                stWeek.setEnabled(true)
                stMonth.setEnabled(true)
                stYear.setEnabled(false)
            }
        }
    }

    /**
     * Leaves at once when nothing is pending; otherwise the activity stays open until rouDrinkPunc
     * reports the band's answer, and backing out of the wait dialog only closes the dialog.
     */
    private fun recodeData() {
        if (addWater > 0) {
            WaitDialog.show(ActivityUtils.getTopActivity(), String.format(getString(R.string.common_data_upload),getString(R.string.drinkWater_record)))
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }
            BleUtils.getSIntance().setDrinkPunc(addWater)
            LogUtils.i(TAG, "setDrinkPunc-----addWater:$addWater")
        } else {
            finish()
        }
    }

    override fun rouDrinkWater(w: Int) {
        LogUtils.i(TAG, "rouDrinkWater-----water:$w")
        // The band's total leaves out water added here and not yet sent (that goes to the band on
        // leaving), so the pending amount is kept and added back. The reminder settings are
        // fetched next to complete drinkWaterData.
        drinkWaterData.currentWater = w + addWater
        BleUtils.getSIntance().getDrinkWaterReminder() //获取喝水提醒设置
        LogUtils.i(TAG, "getDrinkWaterReminder")
    }

    override fun rouGetDrinkWaterReminder(
        reminderMode: String?,
        intervalReminderMode: String?,
        onePointReminderMode: Boolean,
        twoPointReminderMode: Boolean,
        threePointReminderMode: Boolean,
        fourPointReminderMode: Boolean,
        fivePointReminderMode: Boolean,
        sixPointReminderMode: Boolean,
        sevenPointReminderMode: Boolean,
        eightPointReminderMode: Boolean,
        waterCupSize: Int,
        drinkWaterTarget: Int
    ) {
        LogUtils.i(TAG, "rouGetDrinkWaterReminder")
        drinkWaterData.reminderMode = reminderMode.orEmpty()
        drinkWaterData.intervalReminderMode = intervalReminderMode.orEmpty()
        drinkWaterData.onePointReminderMode = onePointReminderMode
        drinkWaterData.twoPointReminderMode = twoPointReminderMode
        drinkWaterData.threePointReminderMode = threePointReminderMode
        drinkWaterData.fourPointReminderMode = fourPointReminderMode
        drinkWaterData.fivePointReminderMode = fivePointReminderMode
        drinkWaterData.sixPointReminderMode = sixPointReminderMode
        drinkWaterData.sevenPointReminderMode = sevenPointReminderMode
        drinkWaterData.eightPointReminderMode = eightPointReminderMode
        drinkWaterData.waterCupSize = waterCupSize
        drinkWaterData.drinkWaterTarget = drinkWaterTarget
        // dayFragment is lateinit; if initFragment has not run yet, it passes this data on there.
        if (::dayFragment.isInitialized) dayFragment.setData(drinkWaterData)
    }

    override fun rouSetDrinkWaterReminder(w: Boolean) {
        LogUtils.i(TAG, "rouSetDrinkWaterReminder:$w")
        // A successful setting is followed by a fresh read from the band; a failure only shows an
        // error tip.
        if (w) {
            BleUtils.getSIntance().getDrinkWater()//先获取手环的数据
            LogUtils.i(TAG, "getDrinkWater")
        } else {
            TipDialog.show(this, getString(R.string.common_set_failed), WaitDialog.TYPE.ERROR)
        }
    }

    //接受手环记录的数据
    override fun rouAloneDrinkWater(w: DrinkingWater?) {
        LogUtils.i(TAG, "rouAloneDrinkWater:${GsonUtils.toJson(w)}")
        // A record with dataNum 0 has nothing to upload, so it gets no index and the band is asked
        // for its current data instead.
        if (w!!.dataNum != 0) {
            // Each queued record gets its own index from dataIndexes; the same string goes into
            // updateIndexList and into the bean, so its server state can later be polled by it.
            val index = dataIndexes.next().toString()
            updateIndexList.add(index)
            resultList.offer(SportResultBean("", w, index))
        } else {//如果没有数据
            BleUtils.getSIntance().getDrinkWater()
        }
        LogUtils.i(TAG, "getDrinkWater")
    }

    //接受手环记录的数据
    override fun rouDrinkWaterSec(v: String) {
        LogUtils.i(TAG, "rouDrinkWaterSec:$v")
        // An empty queue means nothing to upload, so the pages are built now, and if the current
        // total is still 0 the band is asked for its data.
        if (resultList.isEmpty()) {
            WaitDialog.dismiss()
            initFragment()
            if (drinkWaterData.currentWater == 0) {
                BleUtils.getSIntance().getDrinkWater() //如果没有数据就获取数据
            }
        } else {
            upLoadData()
        }
    }

    private fun upLoadData() {
        // Uploads run one at a time: the next one starts only from the previous one's success
        // callback, so records reach the server in queue order.
        if (resultList.isNotEmpty()) {
            val drinkingWater = resultList.peek().data as DrinkingWater
            presenter.updateDrinkWaterData(
                drinkingWater,
                resultList.peek().dataIndex
            ) {
                resultList.poll()
                upLoadData()
            }
        } else {
            // Once the queue drains, the sync time is saved as today at midnight, in the form
            // string2Date reads back in getHistoryData, and polling begins.
            resetData()
            SPUtils.getInstance()
                .put(
                    "drinkWaterDataUpdateTime",
                    TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
                )
            startTimer()
        }
    }

    override fun onDestroy() {
        // Stopped first so the timer thread no longer asks the presenter for update states once
        // the activity is gone.
        cancelTimer()
        super.onDestroy()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    private fun startTimer() {
        // Example: ticks come every 1500 ms starting at once; ticks 1 to 10 poll while totalTime
        // counts down from 10 to 0, and the eleventh tick, at 15 s, finds 0 and stops the timer.
        // An empty updateIndexList stops it earlier.
        var totalTime = 10 //请求次数
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                LogUtils.i(
                    TAG,
                    "${TAG}-----TimerTask:$totalTime"
                )
                if (totalTime > 0 && updateIndexList.isNotEmpty()) {
                    totalTime--
                    presenter.getUpdateState(updateIndexList)
                } else {
                    cancelTimer()
                    // The task runs on the timer's thread, so building the pages is posted to the
                    // UI thread; the check avoids a second build when another callback has already
                    // built them.
                    runOnUiThread {
                        if (!::dayFragment.isInitialized) {
                            WaitDialog.dismiss()
                            initFragment()
                        }
                    }
                }
            }
        }
        timer!!.scheduleAtFixedRate(timerTask!!, 0, 1500)
    }

    /**
     * The null-safe calls let this run when no timer was started or it was already stopped; it is
     * reached both from the timer's own task and from onDestroy.
     */
    private fun cancelTimer() {
        LogUtils.i(TAG, "${TAG}-----cancelTimer")
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    override fun showCharData(list: List<DrinkChartBean>) {

    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        // Only entries with a nonzero result count; when their number equals the number of polled
        // indexes the list is cleared, and the next timer tick stops polling.
        val filter = updateResultList?.filter { it.result != 0 }
        if (!filter.isNullOrEmpty()) {
            LogUtils.e(
                TAG,
                "$TAG-----getUpdateStateSuccess-----resultList:${GsonUtils.toJson(filter)}"
            )
            WaitDialog.dismiss()
            if (!::dayFragment.isInitialized) initFragment()
            if (drinkWaterData.currentWater == 0) {
                BleUtils.getSIntance().getDrinkWater() //如果没有数据就获取数据
            }
            if (filter.size == updateIndexList.size)
                updateIndexList.clear()
        }
    }

    private fun resetData() {
        resultList.clear()
    }

    /**
     * A band-side error ends the sync: the pages are built and the band's message is shown.
     */
    override fun rouDrinkWaterErr(v: String) {
        LogUtils.i(TAG, "rouDrinkWaterErr:$v")
        WaitDialog.dismiss()
        initFragment()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.i(TAG, "getError:${e.message}")
        WaitDialog.dismiss()
        // A failed upload leaves its record for the next sync. The pages are still built.
        if (!::dayFragment.isInitialized) initFragment()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
        // The band is still read after the failure, so the current total can be filled in.
        BleUtils.getSIntance().getDrinkWater()
    }

    /**
     * Replaces the pending amount; it reaches the band only through recodeData.
     */
    fun addWater(addWater: Int) {
        this.addWater = addWater
    }

    //监听返回按钮
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed here, so the activity closes only along recodeData's
        // paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            recodeData()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun rouDrinkPunc(w: Boolean) {
        LogUtils.i(TAG, "rouDrinkPunc:$w")
        if (w) {
            // Cleared before the delayed close, so a back press within those 2 s finishes at once
            // instead of sending the same amount again.
            addWater = 0
            TipDialog.show(this, getString(R.string.common_record_success), WaitDialog.TYPE.SUCCESS)
            Handler().postDelayed(Runnable {
                finish()
            }, 2000)//延迟关闭
        } else {
            // On failure addWater is kept and the activity stays open, so leaving again resends
            // the amount.
            TipDialog.show(this, getString(R.string.common_record_failed), WaitDialog.TYPE.ERROR)
        }
    }
}
