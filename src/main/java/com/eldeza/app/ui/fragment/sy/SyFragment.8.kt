package com.eldeza.app.ui.fragment.sy

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.CardMultipleItemAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.Hrv
import com.eldeza.app.bean.PsychologicalPressure
import com.eldeza.app.bean.Sentiment
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.SyBloodLipid
import com.eldeza.app.bean.health.SyBloodPressure
import com.eldeza.app.bean.health.SyBloodSugar
import com.eldeza.app.bean.health.SyTemperature
import com.eldeza.app.bean.health.SyUricAcid
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.RecentDivingData
import com.eldeza.app.bean.sp.RecentSportsData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimerTask

class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {
    private val TAG = javaClass.simpleName

    /**
     * Counts rouError calls and is reset to 0 when the count reaches 3.
     */
    var index = 0

    //体表温
    private var syTemperature: SyTemperature? = null
    private var syBloodLipid: SyBloodLipid? = null
    private var syUricAcid: SyUricAcid? = null
    private var syBloodPressure: SyBloodPressure? = null
    private var syBloodSugar: SyBloodSugar? = null
    private lateinit var cardMultipleItemAdapter: CardMultipleItemAdapter

    /**
     * 处理多卡片布局
     */
    private var listCards: MutableList<CardMultipleEntity>? = null

    /**
     * 最大心率/最小心率/平均心率
     */
    private var mHealthDataHeartRate: HealthData? = null

    /**
     * 实时心率
     */
    private var mRealTimeHeartRate = 0

    /**
     * 实时睡眠
     */
    private var mHealthSleepData: HealthSleepData? = null

    /**
     * 运动表现
     */
    private var mPerformanceData: PerformanceData? = null

    /**
     * 最近一次运动
     */
    private var mRecentSportsData: RecentSportsData? = null
    /**
     * 最近一次潜水
     */
    private var mRecentDivingData: RecentDivingData? = null

    /**
     * 饮水提醒
     */
    private var mDrinkWaterTarget = 0
    private var mDrinkWaterCurrent = 0

    /**
     * 距离预产期
     */
    private var mExpectedDateOfConfinement: String? = null

    /**
     * 更新温度
     */
    private var mTemperature: Temperature? = null

    /**
     * 更新呼吸频率
     */
    private var mBreathing: Temperature? = null

    /**
     * 更新月经周期
     */
    private var mMenstrualPeriod: MenstrualPeriod? = null

    /**
     * 更新HRV
     */
    private var mHrv: Hrv? = null

    /**
     * 更新心理压力
     */
    private var mPsychologicalPressure: PsychologicalPressure? = null

    /**
     * 更新情绪
     */
    private var mSentiment: Sentiment? = null

    /**
     * Kept in the companion object, so every instance of this fragment shares one task, and it is
     * handed to each new adapter.
     */
    companion object {
        /**
         * 定时任务
         */
        private var timerTask: TimerTask? = null
    }

    //展示马拉松数据
    private fun setMarathonData() {
        // Having no recent sport and having a non-marathon sport give the same result: the no-data
        // text is shown and the date and statistics are hidden.
        if (mRecentSportsData==null){
            requireView().findViewById<TextView>(R.id.tvMotionNoData).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDate).visibility =View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_motion_statistics).visibility =View.GONE
            return
        }
        //目前只有当计划跑、课程跑、运动跑数据时，显示
        if (!(mRecentSportsData?.name?.contains("马拉松课程跑")==true
                    ||mRecentSportsData?.name?.contains("马拉松计划跑")==true
                    ||mRecentSportsData?.name?.contains("马拉松运动跑")==true)){
            requireView().findViewById<TextView>(R.id.tvMotionNoData).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDate).visibility =View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_motion_statistics).visibility =View.GONE
            return
        }

        requireView().findViewById<TextView>(R.id.tvMotionNoData).visibility =View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_motion_statistics).visibility =View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvDate).visibility =View.VISIBLE

        val dateString = mRecentSportsData?.datetime
        val dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd")
        // A missing datetime becomes an empty string and then null, so the else branch shows the
        // raw datetime text instead of month/day.
        val localDate = dateString2LocalDate(dateString.orEmpty(), dateFormat)
        if (localDate!=null){
            Log.d(TAG, "mRecentSportsData-datetime=${localDate}")
            Log.d(TAG, "mRecentSportsData-month=${localDate?.monthValue}")
            Log.d(TAG, "mRecentSportsData-dayOfMonth=${localDate?.dayOfMonth}")
            // Month and day are shown without zero padding, so month 3 and day 5 read "3/5".
            // English and Traditional Chinese translate the sport name, and other locales show it
            // as stored.
            if (LanguageUtil.appLocale == Locale.ENGLISH) {
                requireView().findViewById<TextView>(R.id.tvDate).text = localDate?.monthValue.toString()+"/"+localDate?.dayOfMonth.toString()+" "+AllUtils.spoTypeEn(mRecentSportsData?.name.orEmpty())
            }else if (LanguageUtil.appLocale == Locale.TRADITIONAL_CHINESE) {
                requireView().findViewById<TextView>(R.id.tvDate).text = localDate?.monthValue.toString()+"/"+localDate?.dayOfMonth.toString()+" "+AllUtils.spoTypeTraditional(mRecentSportsData?.name.orEmpty())
            }else{
                requireView().findViewById<TextView>(R.id.tvDate).text = localDate?.monthValue.toString()+"/"+localDate?.dayOfMonth.toString()+" "+mRecentSportsData?.name.orEmpty()
            }

        }else{
            if (LanguageUtil.appLocale == Locale.ENGLISH) {
                requireView().findViewById<TextView>(R.id.tvDate).text = mRecentSportsData?.datetime.orEmpty()+" "+AllUtils.spoTypeEn(mRecentSportsData?.name.orEmpty())
            }else if (LanguageUtil.appLocale == Locale.TRADITIONAL_CHINESE) {
                requireView().findViewById<TextView>(R.id.tvDate).text = mRecentSportsData?.datetime.orEmpty()+" "+AllUtils.spoTypeTraditional(mRecentSportsData?.name.orEmpty())
            }else{
                requireView().findViewById<TextView>(R.id.tvDate).text = mRecentSportsData?.datetime.orEmpty()+" "+mRecentSportsData?.name.orEmpty()
            }

        }

        requireView().findViewById<TextView>(R.id.tv_motion_statistics_calorie).text = mRecentSportsData?.calorie?.toInt().toString()
        // usetime is "hours:minutes" text and is shown as a total of minutes. An empty value shows
        // 0.
        requireView().findViewById<TextView>(R.id.tv_motion_statistics_usetime).text = hourMinute2Minutes(mRecentSportsData?.usetime.orEmpty()).toString()
    }


    fun dateString2LocalDate(dateString: String, formatter: DateTimeFormatter): LocalDate? {
        return if (dateString.isEmpty()) {
            null
        } else {
            // Only an empty string returns null. Any other text that does not match the formatter
            // throws DateTimeParseException instead of returning null.
            LocalDate.parse(dateString, formatter)
        }
    }

    //时分转分钟
    fun hourMinute2Minutes(hourMinute: String): Int {
        if (hourMinute.isEmpty()){
            return 0
        }else{
            // Splits on ":" and uses the first two parts, so "1:05" gives 65 and "2:30:10" gives
            // 150. Text without ":" has no second part and throws here, and a non-numeric part
            // throws NumberFormatException.
            val (hour, minute) = hourMinute.split(":")
            val hours = hour.toInt()
            val minutes = minute.toInt()
            return (hours * 60 + minutes)
        }
    }


    /**
     * 潜水
     */
    override fun rouDivHeal(w: RecentDivingData) {
        LogUtils.i(TAG, "--潜水--" + GsonUtils.toJson(w))
        mRecentDivingData = w
        // The adapter is rebuilt only when the stored "laber" value is "DOF6". Otherwise the
        // diving data is only kept in the field.
        if (SPUtils.getInstance().getString("laber") == "DOF6") {
            // Every card gets its data from the cached fields at this moment, so each field must
            // already hold its latest value before the adapter is built.
            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod,
                mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                cardMultipleItemAdapter
        }

    }


    private fun showGpsDialog() {
        // "gps" stays true only while the sync dialog is up. Both dismiss callbacks set it back to
        // false.
        SPUtils.getInstance().put("gps", true)
        WaitDialog.show(ActivityUtils.getTopActivity(), resources.getString(R.string.gps_sync))
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                override fun onDismiss(dialog: WaitDialog) {
                    super.onDismiss(dialog)
                    SPUtils.getInstance().put("gps", false)
                    // The dialog can be dismissed after this fragment is no longer shown.
                    // requireView() throws when there is no view, so the refresh runs only while
                    // the fragment is shown.
                    if (isShowSyFragment()) {
                        ThreadUtils.runOnUiThread {
                            // 在 UI 线程中执行的代码
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                        }
                    }

                }
            })
            .setCancelable(false)

        // The sync dialog is dismissed after 25 s (25 * 1000 ms) whatever happens. The dismissal
        // runs the onDismiss callback, which clears "gps" and refreshes the page.
        ThreadUtils.runOnUiThreadDelayed({
            // 延迟一段时间后执行的代码
            WaitDialog.dismiss()
        }, 25 * 1000L)
    }

    /**
     * GPS返回下载进度
     */
    override fun onDownloadProgressChange(progress: Int) {
        // progress runs from 0 to 100 and the dialog expects a fraction, so 45 shows "45%" with
        // 0.45. Each progress event shows the dialog again and registers the dismiss callback
        // again.
        WaitDialog.show(
            resources.getString(R.string.gps_download) + progress + "%",
            progress / 100f
        )
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                override fun onDismiss(dialog: WaitDialog) {
                    super.onDismiss(dialog)
                    SPUtils.getInstance().put("gps", false)
                    ThreadUtils.runOnUiThread {
                        // 在 UI 线程中执行的代码
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                    }
                }
            })
            .setCancelable(false)
    }

    override fun onDownloadProgressStart() {
        AllUtils.showAndDismissSixDialog(resources.getString(R.string.common_gps_start_download))
    }

    override fun onDownloadFail() {
        LogUtils.i(TAG, "--GPS下载失败--")
        // Refresh is enabled again and started so the page reloads after a failed download, and
        // the wait dialog is closed either way.
        ThreadUtils.runOnUiThread {
            // 在 UI 线程中执行的代码
            if (isShowSyFragment()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            }
            WaitDialog.dismiss()
        }
    }


    override fun onDownloadSuccess() {
        LogUtils.i(TAG, "--GPS下载成功--")

        showGpsDialog()
    }


    override fun rouGpsScu() {
        LogUtils.d(TAG, "--GPS更新成功--")
        // Once the update succeeds, the files in Config.LOT are deleted before the wait dialog is
        // closed.
        FileUtils.deleteAllInDir(Config.LOT)
        WaitDialog.dismiss()
    }

    override fun rouError() {
        // The first two calls only count. On the third the wait dialog is dismissed, the counter
        // goes back to 0 and the map UI upgrade check is asked for.
        if (++index == 3) {
            WaitDialog.dismiss()
            index = 0
            BleUtils.getSIntance().getMapUiIsUpgrade()
        }
    }
}
