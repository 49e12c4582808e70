package com.eldeza.app.ui.fragment.sy

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.CardMultipleItemAdapter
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
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimerTask

class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData,RouAloneHealth, RouAloneTemperature, RouAloneBreathe,RouAlonePerforman, RouMarathon {

    private lateinit var cardMultipleItemAdapter: CardMultipleItemAdapter
    private var mHealthDataHeartRate: HealthData? = null
    private var mHealthSleepData: HealthSleepData? = null
    private var mPerformanceData: PerformanceData? = null
    private var mRecentSportsData: RecentSportsData? = null
    private var mRecentDivingData: RecentDivingData? = null
    private var mDrinkWaterTarget = 0
    private var mDrinkWaterCurrent = 0
    private var mExpectedDateOfConfinement: String? = null
    private var mTemperature: Temperature? = null//女性体温
    private var mBreathing: Temperature? = null//女性呼吸率
    private var mMenstrualPeriod: MenstrualPeriod? = null//安全期
    private var mHrv: Hrv? = null
    private var mPsychologicalPressure: PsychologicalPressure? = null
    private var mSentiment: Sentiment? = null
    private var listCards: MutableList<CardMultipleEntity>? = null
    private var mBs = -1
    private var mKll = -1
    private var mHds = -1
    private var mPls = -1
    private var mRealTimeHeartRate = 0
    private var watcher: PairingDialogWatcher? = null
    private var isVi = false
    private val TAG: String = javaClass.simpleName
    private var syTemperature: SyTemperature? = null
    private var syBloodLipid: SyBloodLipid? = null
    private var syUricAcid: SyUricAcid? = null
    private var syBloodPressure: SyBloodPressure? = null
    private var syBloodSugar: SyBloodSugar? = null

    companion object{
        /**
         * Held in the companion object, so every instance of this fragment shares one task; it is
         * handed to each new adapter built in rouSpoHeal.
         */
        private var timerTask: TimerTask? = null
    }

    /**
     * cancel() runs before super.onPause() and again in onDestroy, so the shared task is handled
     * whichever way the fragment leaves.
     */
    override fun onPause() {
        cancel()
        super.onPause()
    }

    override fun onStop() {
        LogUtils.i(TAG, "onStop")
        super.onStop()
    }
    override fun onDestroy() {
        LogUtils.i(TAG, "onDestroy")
        cancel()
        // The watcher is unregistered only when MainActivity is on top, and it is given the top
        // activity, not this fragment's host.
        if (ActivityUtils.getTopActivity() is MainActivity) {
            //注销
            watcher?.unregister(ActivityUtils.getTopActivity())
        }
        super.onDestroy()
    }

    override fun rouSetTime(w: Boolean) {
        LogUtils.i(TAG, "设置时间:$w")
        // A time-set result refreshes the cards only while isVi is set; otherwise only the log
        // line runs.
        if (isVi) {
            refreshHandler()
        }
    }


    override fun rouAloneBloodOxygen(w: HealthData) {
        LogUtils.d(TAG,"rouAloneBloodOxygen=")
    }

    /**
     * The goals stay at -1 until this callback first runs. New goals trigger a full real-time read
     * over BLE only while isVi is set.
     */
    override fun rouGetMb(bs: Int, kll: Int, hds: Int, pls: Int) {
        LogUtils.i(TAG, "--目标-- bs=" + mBs + " mKll=" + mKll + " mHds=" + mHds + " mPls=" + mPls)
        mBs = bs
        mKll = kll
        mHds = hds
        mPls = pls
        if (isVi) {
            BleUtils.getSIntance().getAllReal()
        }
    }


    override fun rouBxHeal(w: PerformanceData) {
        LogUtils.i(TAG, "--表现--" + GsonUtils.toJson(w))
        // Only cached here. It reaches the screen when rouSpoHeal next rebuilds the adapter.
        mPerformanceData = w
    }

    override fun rouSmHeal(w: HealthSleepData) {
        LogUtils.i(TAG, "--睡眠--" + GsonUtils.toJson(w))
        // Only cached here, like the performance data, until the next adapter rebuild.
        mHealthSleepData = w
    }

    override fun rouSpoHeal(w: RecentSportsData) {
        LogUtils.i(TAG, "--运动记录--" + GsonUtils.toJson(w))
        mRecentSportsData = w
        // A stored "laber" of "DOF6" skips all card building. Other models build cards only if one
        // of the listed AllUtils checks passes.
        if(SPUtils.getInstance().getString("laber")!="DOF6"){
            if (AllUtils.isDOF7()||AllUtils.isWoman()||AllUtils.isFitness2()||AllUtils.isRunner2()||AllUtils.isRunner3()||AllUtils.isRosecare2()||AllUtils.isDOF7M()||AllUtils.isGolf2()||AllUtils.isDOF8()||AllUtils.isConquer2()) {
                if (AllUtils.isRunner2()||AllUtils.isRunner3()) {
                    setMarathonData()
                }
                if (AllUtils.isFitness2()) {
                    setFitnessData()
                }
                if (AllUtils.isRosecare2()) {
                    setRosecareData()
                }
                if (AllUtils.isGolf2()) {
                    setGolfData()
                }
                // A new adapter replaces the old one on every sports record, taking whatever data
                // has been cached so far. Cards whose data has not arrived get null or the field's
                // start value.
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
                    syTemperature, syBloodLipid, syUricAcid, syBloodPressure, syBloodSugar,
                    timerTask,
                )
                // view!! needs this callback to arrive while the fragment still has a view.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = cardMultipleItemAdapter
            }
        }
    }

    private fun setRosecareData() {
        if (mRecentSportsData != null) {
            val name = mRecentSportsData!!.name
            // Only records whose name contains "塑形" show a value; any other name shows the no-data
            // view and stops here.
            if (name.contains("塑形")) {
                view!!.findViewById<TextView>(R.id.tvShapeValue).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvShapeValueNoData).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.tvShapeValue).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvShapeValueNoData).visibility = View.VISIBLE
                return
            }
            val datetime = mRecentSportsData!!.datetime
            val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
            // datetime is read as yyyyMMdd. If it gives no date, both views stay visible with
            // whatever text they had before.
            val date = dateString2LocalDate(datetime, formatter)
            if (date != null) {
                // All three locale branches write the same text: month and day without zero
                // padding plus a trailing space, so month 3 and day 5 give "3/5 ".
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvTime).text = date.monthValue.toString() + "/" + date.dayOfMonth + " "
                } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                    view!!.findViewById<TextView>(R.id.tvTime).text = date.monthValue.toString() + "/" + date.dayOfMonth + " "
                } else {
                    view!!.findViewById<TextView>(R.id.tvTime).text = date.monthValue.toString() + "/" + date.dayOfMonth + " "
                }
                // The numbers are bold at size 60 and the units are at size 38. toInt() drops the
                // calorie fraction, so 123.9 shows as "123".
                SpanUtils.with(view!!.findViewById<TextView>(R.id.tvShapeValue))
                    .append(mRecentSportsData!!.calorie.toInt().toString() + "")
                    .setFontSize(60)
                    .setBold()
                    .append("  ")
                    .append(resources.getString(R.string.calorie_unit)).setFontSize(38)
                    .append("  ")
                    .append(
                        hourMinute2Minutes(
                            mRecentSportsData!!.usetime
                        ).toString()
                    ).setFontSize(60).setBold().append("  ")
                    .append(resources.getString(R.string.heart_rate_time_unit)).setFontSize(38)
                    .create()
            }
        } else {
            view!!.findViewById<TextView>(R.id.tvShapeValue).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvShapeValueNoData).visibility = View.VISIBLE
        }
    }

    private fun setFitnessData() {
        if (mRecentSportsData != null) {
            val name = mRecentSportsData!!.name
            // A record not named with "健身" returns without touching the fitness card, so that card
            // keeps its earlier values.
            if (!name.contains("健身")) {
                return
            }
            val datetime = mRecentSportsData!!.datetime
            val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
            val date = dateString2LocalDate(datetime, formatter)
            if (date != null) {
                // The English date has no trailing space, so month 3 and day 5 give "3/5"; other
                // locales give "3/5 ".
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    rouFitnessData(
                        date.monthValue.toString() + "/" + date.dayOfMonth + "",
                        mRecentSportsData!!.calorie.toInt().toString()
                            .toString() + "",
                        hourMinute2Minutes(
                            mRecentSportsData!!.usetime
                        ).toString() + ""
                    )
                } else {
                    rouFitnessData(
                        date.monthValue.toString() + "/" + date.dayOfMonth + " ",
                        mRecentSportsData!!.calorie.toInt().toString()
                            .toString() + "",
                        hourMinute2Minutes(
                            mRecentSportsData!!.usetime
                        ).toString() + ""
                    )
                }
            }
        }
    }

}
