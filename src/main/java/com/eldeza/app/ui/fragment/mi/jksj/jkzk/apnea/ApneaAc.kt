/*
 * Shows sleep apnea results in day, week and month tabs and, when a device is connected, syncs its
 * offline apnea records to the server. loadData works out how many days to request and asks
 * BleUtils for them; device records then come in through rouAloneApnea, which tags each one with
 * an index and queues it. rouAloneApneaSec sends the head of the queue, and each upload success in
 * updateApneaData sends the next one until the queue is empty. A fixed-rate task then queries the
 * upload state for the collected indexes until getUpdateStateSuccess sees them all finished,
 * refreshes the day chart and saves the sync time. updateIndexList, resultList and task are shared
 * by these callbacks, and getError resets all three.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea

import android.view.Gravity
import android.view.View
import android.widget.TextView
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
import com.eldeza.app.inface.spo.RouApnea
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.des.ApneaDesAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.problem.ApneaProblemAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.setting.ApneaSettingAc
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_apnea.*
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class ApneaAc : BaseActivity<ApneaAcPresenter>(), ApneaAcView, RouApnea{
    private val TAG = "ApneaAc"
    companion object{
        // Tab indices: day, week, month
        const val RQ = 0
        const val Z = 1
        const val Y = 2
    }
    /**
     * The day tab uses its own fragment type, while week and month share ApneaFragment with
     * different type arguments.
     */
    private lateinit var rFragment: RFragment
    private lateinit var zFragment: ApneaFragment
    private lateinit var yFragment: ApneaFragment
    /**
     * Holds the selected tab (RQ, Z or Y) so the click listeners can ignore taps on the tab
     * already shown.
     */
    private var currentTab = 0
    /**
     * Indexes of every record queued in the current sync round; the state query sends them and
     * compares its result count against this size.
     */
    var updateIndexList = mutableListOf<String>()
    /**
     * FIFO upload queue: the head is the record being uploaded and stays there until the server
     * confirms it.
     */
    var resultList = LinkedList<HealthDataResultBean<Any>>()
    /**
     * Repeating state-query task for the current round; null until the first queue finishes
     * uploading.
     */
    private var task:ThreadUtils.Task<Int>?=null
    private val dataIndexes = DataIndexSource()
    override fun initPresenter(): ApneaAcPresenter {
        return ApneaAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_apnea
    }

    /**
     * Stops the polling task so it does not keep calling the presenter after the screen is gone.
     */
    override fun onDestroy() {
        task?.cancel()
        super.onDestroy()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        rFragment =  RFragment()
        zFragment =  ApneaFragment(ApneaFragment.TYPE_WEEK)
        yFragment =  ApneaFragment(ApneaFragment.TYPE_MONTH)

        // The fragment order matches the tab constants RQ, Z and Y, and currentTab 0 makes the day
        // fragment the one shown first.
        loadMultipleRootFragment(
            R.id.flFragment,
            currentTab,
            rFragment,
            zFragment,
            yFragment,
        )
        checkTab(RQ)
    }

    /**
     * Disabling the button of the selected tab marks it as current and leaves only the other two
     * clickable.
     */
    private fun checkTab(tabType: Int) {
        currentTab = tabType

        when (tabType) {
            RQ -> {
                stDay.isEnabled = false
                stWeek.isEnabled = true
                stMonth.isEnabled = true
            }
            Z -> {
                stDay.isEnabled = true
                stWeek.isEnabled = false
                stMonth.isEnabled = true
            }
            Y -> {
                stDay.isEnabled = true
                stWeek.isEnabled = true
                stMonth.isEnabled = false
            }
        }

    }

    override fun loadData() {
        if(AllUtils.isBleConnected()){
            //补齐同步离线数据
            /**
             * 判断上次同步时间
             * 判断上次同步时间和现在同步跨度
             * 如果跨度大于6天则同步7天
             * 否则获取相差天数n+1一次性同步
             * 如果是第一次同步则同步7天
             * 同步完成之后保存当前时间
             */
            val dateStr = SPUtils.getInstance().getString("apneaDataUpdateTime")
            // A first sync, with no saved time, requests the full 7 days.
            var days = 7
            if(dateStr.isNotEmpty()){
                val curDate = TimeUtils.getNowDate()
                val date = TimeUtils.string2Date(SPUtils.getInstance().getString("apneaDataUpdateTime"))
                // Adding 1 includes today. For example, a last sync saved 3 days ago gives 3 + 1 =
                // 4 days, and a gap of 6 or more days gives 7 or more, so days stays 7.
                val span = TimeUtils.getTimeSpan(curDate, date, TimeConstants.DAY).toInt() + 1
                if(span < 7){
                    days = span
                }
            }
            LogUtils.d(TAG, "--同步天数--"+days)

            // Stops polling left over from an earlier round before new records are indexed.
            task?.cancel()
            AllUtils.showAndDismissSixDialog(getString(R.string.apnea_tip_progress), 6000L)
            // Requests days of data ending today under the "apnea" type; the results are handled
            // by the RouApnea callbacks below.
            BleUtils.sIntance.getFitnessData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), days, "apnea")
        }else{
            LogUtils.d(TAG, "--未连接设备--")
            // With no device, only the day chart is refreshed, after a 1000 ms delay.
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000L)
        }
    }

    override fun initListener() {
        stDay.setOnClickListener {
            // The guard skips showing a fragment that is already visible.
            if(currentTab != RQ){
                showHideFragment(rFragment)
                checkTab(RQ)
            }
        }
        stWeek.setOnClickListener {
            if(currentTab != Z){
                showHideFragment(zFragment)
                checkTab(Z)
            }
        }
        stMonth.setOnClickListener {
            if(currentTab != Y){
                showHideFragment(yFragment)
                checkTab(Y)
            }
        }

        // Debouncing for 1000 ms stops rapid taps from opening the menu more than once.
        ClickUtils.applySingleDebouncing(
            abc.getRightIconView(), 1000
        ) {
            showMoreDialog()
        }
    }

    private fun showMoreDialog() {
        // The menu is anchored below the right title icon, and each entry opens its screen and
        // then closes the menu.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_apnea_more) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvDes = v.findViewById<TextView>(R.id.tvDes)
                val tvSetting = v.findViewById<TextView>(R.id.tvSetting)
                val tvCommonProblem = v.findViewById<TextView>(R.id.tvCommonProblem)
                tvSetting.setOnClickListener {
                    ActivityUtils.startActivity(ApneaSettingAc::class.java)
                    dialog.dismiss()
                }
                tvDes.setOnClickListener {
                    ActivityUtils.startActivity(ApneaDesAc::class.java)
                    dialog.dismiss()
                }
                tvCommonProblem.setOnClickListener {
                    ActivityUtils.startActivity(ApneaProblemAc::class.java)
                    dialog.dismiss()
                }
            }
        }).setAlignBaseViewGravity(
            abc.getRightIconView(), Gravity.BOTTOM)
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(true)
            .setBkgInterceptTouch(true)
    }

    /**
     * Records with dataNum 0 are skipped. Each kept record gets a unique millisecond-time index, which is
     * stored in updateIndexList so the state query can match results back to the uploads.
     */
    override fun rouAloneApnea(w: HealthData) {
        if(w.dataNum!=0){
            val hisIndex = dataIndexes.next().toString()
            updateIndexList.add(hisIndex)
            w.dataIndex = hisIndex
            //上传阻塞队列
            LogUtils.d(TAG, "--上传呼吸暂停index--"+GsonUtils.toJson(updateIndexList)+ "-indexSize:"+updateIndexList.size)
            LogUtils.d(TAG, "--上传呼吸暂停--"+GsonUtils.toJson(w))
            resultList.offer(HealthDataResultBean(w, hisIndex))
        }
    }

    /**
     * Marks the end of the device transfer; only the head of the queue is sent here, and
     * updateApneaData chains the rest.
     */
    override fun rouAloneApneaSec(v: String) {
        WaitDialog.dismiss()
        LogUtils.d(TAG, "--获取呼吸暂停结束--"+GsonUtils.toJson(resultList))
        // peek leaves the record queued, so updateApneaData can remove it once the server confirms
        // it.
        if(resultList.isNotEmpty()&&resultList.peek()?.data is HealthData){
            presenter.updateApneaData(resultList.peek()?.data as HealthData)
        }else{
            LogUtils.d(TAG, "--没有呼吸暂停数据--")
            ThreadUtils.runOnUiThreadDelayed({
                rFragment.changeChartData()
            }, 1000L)
        }
    }

    /**
     * Shows the device error text as a centred notification and closes any wait dialog.
     */
    override fun rouAloneApneaErr(v: String) {
        LogUtils.i(TAG, "rouErr v:$v")
        WaitDialog.dismiss()
        PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:"+e.code+", e.message:"+e.message+", msg:"+msg)
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // Clearing the indexes and the upload queue and cancelling the polling task ends this sync
        // round, so a later query cannot count results against stale indexes.
        updateIndexList.clear()
        resultList.clear()
        if(task!=null){
            task?.cancel()
        }
    }

    override fun updateApneaData(v: NoDataResult?) {
        // Removes the record that was just confirmed. For example, with three queued records the
        // third success empties the queue and starts the state polling.
        resultList.poll()
        if(resultList.isEmpty()){
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            task = object : ThreadUtils.Task<Int>() {
                // The background step does nothing, and the state query is made in onSuccess on
                // each run.
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    // If nothing was uploaded this round, there are no indexes to query.
                    if(updateIndexList.size>0){
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    }else{
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

                // A cancel or a failure clears the indexes, so a later round starts with an empty
                // list.
                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--" + t?.message)
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }
            }

            // Re-runs the task every 1000 ms, so the state query repeats until it is cancelled
            // when all results finish, by getError, by a new round or when the screen is destroyed.
            ThreadUtils.executeBySingleAtFixRate(
                task,
                1000,
                TimeUnit.MILLISECONDS
            )

        }else if(resultList.isNotEmpty()&&resultList.peek()?.data is HealthData){
            LogUtils.d(TAG, "--继续上传--"+resultList.peek()?.dataIndex)
            presenter.updateApneaData(resultList.peek()?.data as HealthData)
        }
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        LogUtils.d(TAG, "--数据同步情况查询--:"+GsonUtils.toJson(updateResultList))
       // Keeps only results whose result code is not 0, 2 or 3.
       val list =  updateResultList?.filter {
                (it.result !=0&&it.result!=2&&it.result!=3)
        }
        // The round ends only when the kept results match the number of uploaded indexes. For
        // example, 2 kept out of 3 uploaded keeps polling, and 3 of 3 stops it.
        if (!list.isNullOrEmpty()&&list.size == updateIndexList.size) {
            updateIndexList.clear()
            if(task!=null){
                task?.cancel()
            }
            rFragment.changeChartData()
            // Saves today at 00:00:00 in the format that loadData parses, so the next day span is
            // counted from the start of this day.
            SPUtils.getInstance().put("apneaDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))+" 00:00:00")
        }
    }
}
