/*
 * Shows heart-rate history in four tabs (day, week, month, year) together with arrhythmia and ECG
 * summary cards, and syncs new heart-rate data from a Bluetooth device to the server. loadData
 * asks the device for up to seven days of heart-rate data. Each non-empty batch arrives in
 * rouAloneHeatRate, is tagged with a unique index and is queued in resultList. rouSec marks the
 * end of the transfer and uploads the queue head through the presenter, and updateData removes
 * that head and uploads the next. When the queue empties, a one-second repeating task asks
 * getUpdateState about every index until all are confirmed, then the day chart is refreshed and
 * the sync date is saved. Errors clear the indexes and stop polling.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.health.HealthDataResultBean
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.TrainingList
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouHeartHealthData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.ArrhythmiaAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.ElectrocardiogramAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.hjq.shape.layout.ShapeConstraintLayout
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view (upload and state callbacks) and as the receiver of Bluetooth
 * health callbacks, so the sync sequence is driven entirely by the order in which these overrides
 * are called.
 */
class XlAc : BaseActivity<JksjAcPresenter>(), JksjActView,RouAloneHealth,RouHeartHealthData {

    // Tab indexes: day, week, month, year
    companion object{
        /**
         * These values are stored in currentTab and match the order the four fragments are passed
         * to loadMultipleRootFragment.
         */
        const val RQ=0
        const val Z=1
        const val Y=2
        const val N=3
    }
    private var TAG: String = "XlAc"

    /**
     * Starts at RQ, so the day fragment is the one shown first; checkTab is the only place that
     * changes it.
     */
    private var currentTab=0
    private var isVis=true
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: XlFragment
    private lateinit var yFragment: XlFragment
    private lateinit var nFragment: XlFragment

    /**
     * Repeating status-polling task, created in updateData once every queued batch has been
     * uploaded; cancelled on full confirmation, on a server error or when the activity is
     * destroyed.
     */
    private var task: ThreadUtils.Task<Int>? = null

    /**
     * Indexes of every batch queued during the current sync; the whole list is sent with each
     * status query and compared by size against the confirmed results, so it must be cleared
     * before a new sync can finish correctly.
     */
    var updateIndexList= mutableListOf<String>()


    override fun initPresenter(): JksjAcPresenter {
        return JksjAcPresenter()
    }

    override fun initView() {

        // The title depends on the device model check, not on any intent data.
        findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text=getString(if(AllUtils.isWhistler2()) R.string.heart_health else R.string.heart_rate)


        // A missing extra yields null, which is passed straight into RFragment.
        val mData = intent.getSerializableExtra("data") as HealthData?
        rFragment = RFragment(mData)
        zFragment = XlFragment(XlFragment.Z)
        yFragment = XlFragment(XlFragment.Y)
        nFragment = XlFragment(XlFragment.N)

        // Index currentTab (0) makes rFragment visible and leaves the other three hidden until a
        // tab button calls showHideFragment.
        loadMultipleRootFragment(R.id.fCon, currentTab, rFragment, zFragment, yFragment,nFragment)

        checkTab(RQ)

    }

    override fun loadData() {

        // The progress dialog closes by itself after 10 seconds if nothing dismisses it first.
        AllUtils.showAndDismissSixDialog(getString(R.string.heart_rate_tip_progress),10*1000L)

        if(AllUtils.isBleConnected()){


            // Seven days are requested when no sync has been recorded yet.
            var num = 7
            val lastournUploadTime = SPUtils.getInstance().getString("heartRateDataUpdateTime")
            if(lastournUploadTime.isNotEmpty()){
                // Whole days between now and the stored midnight of the last confirmed sync, plus
                // one, so the day of the last sync is fetched again. For example, a sync stored
                // for yesterday and checked at 15:00 today gives a span of 1 and so 2 days; a sync
                // stored for today gives 1 day.
                num = TimeUtils.getTimeSpan(TimeUtils.getNowDate(),TimeUtils.string2Date(SPUtils.getInstance().getString("heartRateDataUpdateTime")),TimeConstants.DAY).toInt()+1
                // Caps the request at seven days however long ago the last sync was.
                if(num>=7){
                    num=7
                }
            }
            LogUtils.d(TAG,"--同步天数--$num")

            ThreadUtils.runOnUiThreadDelayed({
                // After a 2-second delay, requests num days of heart-rate data counted from
                // today's date; results come back through rouAloneHeatRate and then rouSec.
                BleUtils.getSIntance().getHealthData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), num, "heatRate","")
            },2000)

        }else{
            ThreadUtils.runOnUiThreadDelayed({
                // Without a connection nothing is fetched; the day chart is just redrawn from what
                // it already has.
                rFragment.changeChartData()
            },3000)
        }




    }



    override fun initListener() {

        // Debounced to one launch per second so a double tap cannot open the screen twice.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightIconView, 1000) {
            ActivityUtils.startActivity(LjxlAc::class.java)
        }


        // Each tab button only acts when its tab is not already current, so the fragment swap and
        // checkTab run once per real change.
        findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
            if(currentTab!= RQ){
                showHideFragment(rFragment)
                checkTab(RQ)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
            if(currentTab!= Z){
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }
        findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener {
            if(currentTab!= Y){
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }

        findViewById<SkinCompatShapeTextView>(R.id.stYear).setOnClickListener {
            if(currentTab!= N){
                showHideFragment(nFragment)
                checkTab(N)
            }
        }


        ClickUtils.applySingleDebouncing(findViewById<ShapeConstraintLayout>(R.id.sclArrhythmia), 1000) {
            ActivityUtils.startActivity(ArrhythmiaAc::class.java)
        }

        ClickUtils.applySingleDebouncing(findViewById<ShapeConstraintLayout>(R.id.sclElectrocardiogram), 1000) {
            ActivityUtils.startActivity(ElectrocardiogramAc::class.java)
        }

    }


    /**
     * Records the tab and disables only that tab's button while enabling the other three, which
     * both marks the selection and blocks re-selecting it. A value outside 0–3 still sets
     * currentTab but leaves the buttons as they were.
     */
    private fun checkTab(tab:Int){

        currentTab=tab

        when(tab){
            RQ -> {
                with(findViewById<SkinCompatShapeTextView>(R.id.stDay)){
                    isEnabled = false
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stWeek)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stMonth)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stYear)){
                    isEnabled = true
                }
            }
            Z -> {
                with(findViewById<SkinCompatShapeTextView>(R.id.stDay)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stWeek)){
                    isEnabled = false
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stMonth)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stYear)){
                    isEnabled = true
                }
            }
            Y -> {
                with(findViewById<SkinCompatShapeTextView>(R.id.stDay)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stWeek)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stMonth)){
                    isEnabled = false
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stYear)){
                    isEnabled = true
                }
            }
            N -> {
                with(findViewById<SkinCompatShapeTextView>(R.id.stDay)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stWeek)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stMonth)){
                    isEnabled = true
                }
                with(findViewById<SkinCompatShapeTextView>(R.id.stYear)){
                    isEnabled = false
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        isVis=false
    }

    override fun onResume() {
        super.onResume()
        isVis=true
    }

    override fun rouAloneHeatRate(w: HealthData) {
        LogUtils.d(TAG,"--获取心率--"+GsonUtils.toJson(w))
        // isVis turns false in onPause and true again in onResume, so results arriving while
        // paused are dropped.
        if(isVis){
            // A batch reporting zero records is ignored entirely.
            if(w.dataNum != 0){
                // Removes readings whose value is 0 from the batch in place, so only real
                // measurements are uploaded.
                CollectionUtils.filter(w.data) { it!!.value != 0 }
                // A batch left empty after filtering is not queued.
                if(w.data.size>0){
                    // The index starts from the current time in milliseconds and is bumped by one
                    // until it is unused. For example, if "1000" is already in the list, the next
                    // batch in the same millisecond gets "1001".
                    var updateIndex = System.currentTimeMillis().toString()
                    while (updateIndexList.contains(updateIndex)) updateIndex = (updateIndex.toLong() + 1).toString()
                    updateIndexList.add(updateIndex)
                    w.dataIndex=updateIndex
                    LogUtils.d(TAG,"--上传心率index--"+GsonUtils.toJson(updateIndexList)+"-indexSize:"+updateIndexList.size)
                    LogUtils.d(TAG,"--上传心率--"+GsonUtils.toJson(w))
                    // Only queued here; uploading starts in rouSec, so batches can accumulate
                    // during the whole device transfer.
                    resultList.offer(HealthDataResultBean(w,updateIndex))
                }
            }

        }
    }


    /**
     * FIFO of batches awaiting upload. The head is the batch currently being sent and is removed
     * only when updateData reports its success.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()


    /**
     * Called when the device transfer ends. On the model checked here it also requests arrhythmia
     * data, whose result arrives in rouArrhythmiaData and in turn triggers the ECG request.
     */
    override fun rouSec(v: String) {
        if(AllUtils.isWhistler2()){
            BleUtils.getSIntance().getArrhythmia()
        }

        LogUtils.d(TAG,"--获取心率结束--"+GsonUtils.toJson(resultList))

        // peek leaves the head in the queue so updateData can remove it after the server accepts
        // it; only one upload is in flight at a time.
        if(!resultList.isEmpty() && resultList.peek()?.data is HealthData){
            presenter.updateHealthData(resultList.peek()?.data as HealthData)

        }else{
            LogUtils.d(TAG,"--没有获取到心率数据--")
            // With nothing to upload, the chart is refreshed straight away instead of after a
            // status confirmation.
            rFragment.changeChartData()
        }
    }

    /**
     * Device-side error: closes any waiting dialog and shows the device message.
     */
    override fun rouErr(v: String) {
        WaitDialog.dismiss()
        PopNotification.show( v)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }



    /**
     * The training, blood-oxygen and sleep callbacks are empty on this screen.
     */
    override fun trainingData(v: TrainingList) {

    }


    /**
     * Server error: clearing the indexes and cancelling the task stops status polling for this
     * sync.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
        updateIndexList.clear()
        task?.cancel()
        WaitDialog.dismiss()
    }

    /**
     * Upload success for the queue head: removes it, then either starts status polling when
     * nothing is left or uploads the next batch.
     */
    override fun updateData(v: NoDataResult?) {
        resultList.poll()
        if(resultList.isEmpty()){
            LogUtils.d(TAG,"--全部上传成功--"+updateIndexList)
            // doInBackground does no work; the task exists so onSuccess runs on each repeat and
            // sends a status query.
            task= object : ThreadUtils.Task<Int>() {
                override fun onCancel() {
                    LogUtils.d(TAG,"--取消上传--")
                    // Clearing here means any later run finds an empty list and sends no query.
                    updateIndexList.clear()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG,"--线程失败--"+t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }


                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    // An empty list happens after a cancel, failure or server error has cleared
                    // it.
                    if (updateIndexList.size>0) {
                        LogUtils.d(TAG,"--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    }else{
                        LogUtils.d(TAG,"--没有上传数据--")
                    }
                }
            }
            // Repeats every 1000 ms until cancelled in getUpdateStateSuccess, getError or
            // onDestroy.
            ThreadUtils.executeBySingleAtFixRate(task,1000,TimeUnit.MILLISECONDS)
        }else if(!resultList.isEmpty() && resultList.peek()?.data is HealthData){
                LogUtils.d(TAG,"--继续上传--${resultList.peek()?.dataIndex}")
                presenter.updateHealthData(resultList.peek()?.data as HealthData)
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

        LogUtils.d(TAG,"--数据同步情况查询--:"+GsonUtils.toJson(updateResultList))

        // Keeps results whose code is anything other than 0, 2 or 3. A null list leaves polling on.
        val confirmed = updateResultList?.filter { it.result!=0 && it.result!=2 && it.result!=3  }

        // The sync counts as finished only when the number of confirmed results equals the number
        // of uploaded indexes. For example, with three uploads and two confirmed, nothing happens
        // and the next poll a second later asks again.
        if (!confirmed.isNullOrEmpty() && confirmed.size == updateIndexList.size) {

            updateIndexList.clear()
            task?.cancel()

            rFragment.changeChartData()

            // Saved as today at midnight; loadData reads it back to work out how many days to
            // request next time.
            SPUtils.getInstance().put("heartRateDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) +" 00:00:00")



        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the repeating status query once the screen is gone.
        task?.cancel()
    }
    override fun rouAloneBloodOxygen(w: HealthData) {

    }

    /**
     * Shows the arrhythmia card, fills it from the device result and then always requests ECG
     * data, so the ECG card follows the arrhythmia result.
     */
    override fun rouArrhythmiaData(time: String, w: Int) {

        LogUtils.i(TAG,"--心率失常--time:$time--value:$w")

        with(findViewById<ShapeConstraintLayout>(R.id.sclArrhythmia)){
            visibility=View.VISIBLE
        }
        // 255 means no record: the date field shows the no-data text and the state lines are
        // hidden.
        if(w==255){
            findViewById<TextView>(R.id.tvDate).text = getString(R.string.menstrual_cycle_statistics_no_data)

            findViewById<TextView>(R.id.tvArrhythmiaNoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvArrhythmiaState).visibility = View.GONE
            findViewById<TextView>(R.id.tvArrhythmiaStateHint).visibility = View.GONE

        }else{
            findViewById<TextView>(R.id.tvDate).text = time

            findViewById<TextView>(R.id.tvArrhythmiaNoData).visibility = View.GONE
            findViewById<TextView>(R.id.tvArrhythmiaState).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvArrhythmiaStateHint).visibility = View.VISIBLE

            // Codes 1 and 2 share the same hint; any code other than 1 or 2 gets the same texts as
            // 0.
            when(w){
                0-> {
                    findViewById<TextView>(R.id.tvArrhythmiaState).text=getString(R.string.heart_health_no_arrhythmia)
                    findViewById<TextView>(R.id.tvArrhythmiaStateHint).text=getString(R.string.heart_health_no_arrhythmia_1)
                }
                1->{
                    findViewById<TextView>(R.id.tvArrhythmiaState).text=getString(R.string.heart_health_arrhythmia_suspected_atrial_fibrilation)
                    findViewById<TextView>(R.id.tvArrhythmiaStateHint).text=getString(R.string.heart_health_no_arrhythmia_2)
                }
                2->{
                    findViewById<TextView>(R.id.tvArrhythmiaState).text=getString(R.string.heart_health_arrhythmia_suspected_premature_beats)
                    findViewById<TextView>(R.id.tvArrhythmiaStateHint).text=getString(R.string.heart_health_no_arrhythmia_2)
                }
                else ->{
                    findViewById<TextView>(R.id.tvArrhythmiaState).text=getString(R.string.heart_health_no_arrhythmia)
                    findViewById<TextView>(R.id.tvArrhythmiaStateHint).text=getString(R.string.heart_health_no_arrhythmia_1)
                }
            }
        }

        BleUtils.getSIntance().getEcg()
    }

    override fun rouAloneSleep(w: HealthSleepData) {

    }

    /**
     * Same layout logic as the arrhythmia card but for the ECG card, with its own codes 1 to 5 and
     * no follow-up request.
     */
    override fun rouEcgData(time: String, w: Int) {
        LogUtils.i(TAG,"--心电图--time$time--value:$w：")

        with(findViewById<ShapeConstraintLayout>(R.id.sclElectrocardiogram)){
            visibility=View.VISIBLE
        }

        if(w==255){
            findViewById<TextView>(R.id.tvElectrocardiogramDate).text = getString(R.string.menstrual_cycle_statistics_no_data)

            findViewById<TextView>(R.id.tvElectrocardiogramNoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvElectrocardiogramState).visibility = View.GONE
            findViewById<TextView>(R.id.tvElectrocardiogramStateHint).visibility = View.GONE

        }else{
            findViewById<TextView>(R.id.tvElectrocardiogramDate).text = time

            findViewById<TextView>(R.id.tvElectrocardiogramNoData).visibility = View.GONE
            findViewById<TextView>(R.id.tvElectrocardiogramState).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvElectrocardiogramStateHint).visibility = View.VISIBLE

            // Any code not listed here, including 0, falls back to the no-arrhythmia text with the
            // first ECG hint.
            when(w){
                1 -> {
                    findViewById<TextView>(R.id.tvElectrocardiogramState).text=getString(R.string.heart_health_electrocardiogram_sinus_rhythm)
                    findViewById<TextView>(R.id.tvElectrocardiogramStateHint).text=getString(R.string.heart_health_electrocardiogram_1)
                }
                2 -> {
                    findViewById<TextView>(R.id.tvElectrocardiogramState).text=getString(R.string.heart_health_electrocardiogram_atrial_fibrilation)
                    findViewById<TextView>(R.id.tvElectrocardiogramStateHint).text=getString(R.string.heart_health_electrocardiogram_2)
                }
                3 -> {
                    findViewById<TextView>(R.id.tvElectrocardiogramState).text=getString(R.string.heart_health_electrocardiogram_atrial_premature_beats)
                    findViewById<TextView>(R.id.tvElectrocardiogramStateHint).text=getString(R.string.heart_health_electrocardiogram_3)
                }
                4 -> {
                    findViewById<TextView>(R.id.tvElectrocardiogramState).text=getString(R.string.heart_health_electrocardiogram_ventricular_premature_beats)
                    findViewById<TextView>(R.id.tvElectrocardiogramStateHint).text=getString(R.string.heart_health_electrocardiogram_4)
                }
                5 -> {
                    findViewById<TextView>(R.id.tvElectrocardiogramState).text=getString(R.string.common_indetemination)
                    findViewById<TextView>(R.id.tvElectrocardiogramStateHint).text=getString(R.string.heart_health_electrocardiogram_5)
                }
                else -> {
                    findViewById<TextView>(R.id.tvElectrocardiogramState).text=getString(R.string.heart_health_no_arrhythmia)
                    findViewById<TextView>(R.id.tvElectrocardiogramStateHint).text=getString(R.string.heart_health_electrocardiogram_1)
                }
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_xl
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }


}
