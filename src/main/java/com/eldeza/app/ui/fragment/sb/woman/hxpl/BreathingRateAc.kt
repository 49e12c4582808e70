/*
 * Shows breathing-rate history in a paged view (day, week, month, year) and, when the saved device
 * is connected, first syncs its records to the server. getHistoryData asks the device for up to
 * seven days of data. Each record arrives through rouAloneBreathe and is queued with a fresh
 * index, and rouBreatheSec ends the transfer. upLoadData then sends the queued records one at a
 * time, saves the sync day, and startTimer polls the server for the state of the saved indexes.
 * Each way the flow ends (no connection, empty transfer, device error, server error or a reported
 * result) builds the pager from the presenter's title data.
 */
package com.eldeza.app.ui.fragment.sb.woman.hxpl

import android.view.Gravity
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
import com.eldeza.app.bean.breath.BreathingRateData
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

/**
 * Implements BreathView for presenter replies and RouAloneBreathe for device callbacks; the fields
 * below carry state between these callbacks during one sync.
 */
class BreathingRateAc:BaseActivity<BreathingRatePresenter>() , BreathView ,RouAloneBreathe{
    private val TAG = "BreathingRateAc"
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * FIFO queue of records waiting to upload. The head is removed only after its upload succeeds,
     * so records go up strictly in arrival order.
     */
    var resultList = LinkedList<SportResultBean<Any>>()
    /**
     * Index of every queued record, kept after upload so the timer can ask the server for its
     * state; cleared only when all of them report a result.
     */
    var updateIndexList: MutableList<String> = ArrayList()
    /**
     * Each call to next() gives the index that is stored in both resultList and updateIndexList
     * for one record.
     */
    private val dataIndexes = DataIndexSource()
    override fun initPresenter(): BreathingRatePresenter {
       return BreathingRatePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_breathing_rate

    }

    override fun initView() {

    }

    override fun loadData() {
        getHistoryData()
    }


    /**
     * Takes the device path only when the connection for the saved "DEVICE" key is in
     * SERVICE_DISCOVERED state; otherwise it loads server data at once.
     */
    private fun getHistoryData(){
        if(EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))!=null){
            val conn =    EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
            if(conn?.getConnectionState() == ConnectionState.SERVICE_DISCOVERED){
                val timeUpdated = SPUtils.getInstance().getString("breathDataUpdateTime")
                var day =7
                if(timeUpdated.isNotEmpty()){
                    //超过7需要同步数据获取
                    day =  TimeUtils.getTimeSpan(TimeUtils.getNowDate(),TimeUtils.string2Date( SPUtils.getInstance().getString("breathDataUpdateTime")),TimeConstants.DAY).toInt()+1
                    if(day<7){
                        day = day
                    }else{
                        day = 7
                    }
                }
                // The wait dialog is dismissed by rouBreatheSec, rouBreatheErr, getError or
                // getUpdateStateSuccess, or after 6000 ms.
                AllUtils.showAndDismissSixDialog(String.format(getString(R.string.common_data_upload),getString(R.string.breathingRate)),6000L)
                val nowDate = DateUtils.getCurrentDateString(DateUtils.YEAR_MONTH_DAY_FORMAT)!!
                BleUtils.getSIntance().setPolling(true)
                BleUtils.getSIntance().getHealthData(nowDate,day,"breathe","hxpl")
                LogUtils.i(TAG, "getYd")
                // Returns before building the pager; the device callbacks below finish the flow
                // and build it.
                return
            }
        }
        presenter.getTitleData{
                fragList,titleArray->
            initViewPager(fragList,titleArray)
        }
    }
    /**
     * 初始化viewpager
     */
    private fun initViewPager(fragList: ArrayList<Fragment>, titleArray: Array<String>) {
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(true)
        // A limit of 4 keeps up to four pages on each side of the current one alive instead of
        // recreating them on each switch.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = 4
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter = MainPageAdapter(supportFragmentManager, titleArray, fragList)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).currentItem = 0
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Swipes go through checkTab too, so the buttons follow the page the same way they
                // do for clicks.
                checkTab(position)
            }

        })
    }


    override fun initListener() {
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            ActivityUtils.startActivity(LjBreathingRateAc::class.java)
        }
        // Each button's index matches its pager page: 0 day, 1 week, 2 month, 3 year.
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            findViewById<ViewPagerFixed>(R.id.viewPagerFixed).currentItem = 0
            checkTab(0)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
            findViewById<ViewPagerFixed>(R.id.viewPagerFixed).currentItem = 1
            checkTab(1)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener {
            findViewById<ViewPagerFixed>(R.id.viewPagerFixed).currentItem = 2
            checkTab(2)
        }
        findViewById<SkinCompatShapeTextView>(R.id.stYear).setOnClickListener {
            findViewById<ViewPagerFixed>(R.id.viewPagerFixed).currentItem = 3
            checkTab(3)

        }
    }


    override fun showData(data: BreathingRateData) {

    }
    /**
     * The chosen button is the only one disabled and the other three are enabled; an id outside
     * 0..3 leaves every button unchanged.
     */
    private fun checkTab(id:Int) {
        when(id){
            0-> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled =true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled =true
            }

            1-> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled =true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled =true
            }

            2-> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled =false
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled =true
            }

            3-> {
                findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
                findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled =true
                findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled =false
            }
        }
    }

    override fun rouAloneBreathe(temperature: Temperature?) {
        LogUtils.i(TAG,"rouAloneBreathe:"+ GsonUtils.toJson(temperature))
        // Records with dataNum 0 are dropped and get no index. A null argument throws here.
        if(temperature!!.dataNum != 0) {
            val updateId = dataIndexes.next().toString()
            updateIndexList.add(updateId)
            resultList.offer(SportResultBean<Any>("", temperature, updateId))
        }

    }

    /**
     * Ends the device transfer. With queued records it starts the upload chain; otherwise it
     * closes the wait dialog and builds the pager from server data.
     */
    override fun rouBreatheSec(str: String) {
        LogUtils.i(TAG,"rouBreatheSec:$str")
        if(resultList.isNotEmpty()){
            upLoadData()
        }else{
            WaitDialog.dismiss()
            presenter.getTitleData{
                    fragList,titleArray->
                initViewPager(fragList,titleArray)
            }
        }
    }

    /**
     * Each success callback removes the head and calls this method again, so only one record is in
     * flight at a time. For example, three queued records give three uploads before the empty
     * branch runs.
     */
    private fun upLoadData() {
        if (resultList.isNotEmpty()) {
            presenter.updateBreathData(resultList.peek().data as Temperature,resultList.peek().dataIndex){
                resultList.poll()
                upLoadData()
            }

        } else {
            resetData()
            // Stores today at 00:00:00 as the last sync time, so the next sync's day span counts
            // from the start of today.
            SPUtils.getInstance().put("breathDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))+" 00:00:00")
            startTimer()
        }

    }
    private fun startTimer() {
        // Allows at most ten state queries, one every 1500 ms starting at once (about 15 seconds).
        // Ticks stop sooner once updateIndexList is empty.
        var time =10
        timer = Timer()
        timerTask = object: TimerTask() {
            // Fires on the Timer thread and hands the work to the main thread.
            override fun run() {
                runOnUiThread {
                    // A tick queued before cancelTimer ran can still reach the main thread; the
                    // null check drops it.
                    if (timer == null) return@runOnUiThread
                    LogUtils.i(TAG, "$TAG-----TimerTask:$time")
                    if (time >  0&&updateIndexList.isNotEmpty()) {
                        time--
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        cancelTimer()
                    }
                }
            }
        }
        timer!!.scheduleAtFixedRate(timerTask, 0, 1500)
    }

    /**
     * Skips a timer or task that was never started or is already cancelled, so onDestroy can call
     * it at any point.
     */
    private fun cancelTimer() {
        LogUtils.i(TAG, "$TAG-----cancelTimer")
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer?.cancel()
            timer!!.purge()
            timer = null
        }

    }
    /**
     * Only entries whose result is not 0 count as reported. Every call with at least one such
     * entry rebuilds the pager, so repeated partial replies rebuild it each time.
     */
    override fun getUpdateStateSuccess(resultList: List<UpdateResult>?) {
        val updateList = resultList!!.filter { it.result!=0 }
        if(updateList.isNotEmpty()){
            LogUtils.e(TAG, "$TAG-----getUpdateStateSuccess-----resultList:"+ GsonUtils.toJson(updateList))
            WaitDialog.dismiss()
            presenter.getTitleData{
                    fragList,titleArray->
                initViewPager(fragList,titleArray)
            }
            // The ids are cleared only when every one has reported. With 3 ids and 2 reported,
            // polling goes on; with all 3 reported, the list empties and the next tick cancels the
            // timer.
            if(updateList.size == updateIndexList.size){
                updateIndexList.clear()
            }
        }

    }
    override fun onDestroy() {
        // Stops polling so no tick calls the presenter after the activity is gone.
        cancelTimer()
        super.onDestroy()
    }

    private fun resetData() {
        resultList.clear()
    }
    /**
     * Device-side failure. The queue is left as it is, and the pager is still built from server
     * data.
     */
    override fun rouBreatheErr(str: String) {
        LogUtils.i(TAG,"rouBreatheErr:$str")
        WaitDialog.dismiss()
        PopNotification.show(str)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
        presenter.getTitleData{
                fragList,titleArray->
            initViewPager(fragList,titleArray)
        }
    }

    override fun getError(e: ApiException, date: String?) {
        LogUtils.i(TAG, "getError:" + e.message)
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
        // A failed upload leaves its record for the next sync. The pages are still built from the
        // server data.
        presenter.getTitleData{
                fragList,titleArray->
            initViewPager(fragList,titleArray)
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
