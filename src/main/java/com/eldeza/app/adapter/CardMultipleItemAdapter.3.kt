package com.eldeza.app.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.ui.fragment.mi.divingRecord.DivingRecordAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.ydfh.YdfhAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.ZdsylAc
import com.eldeza.app.ui.fragment.mi.jksj.hrv.HrvAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.BloodPressureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.BloodSugarAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.TemperatureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid.UricAcidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import com.eldeza.app.ui.fragment.mi.jksj.pressure.PressureAc
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.SentimentAc
import com.eldeza.app.ui.fragment.mi.sportRecord.SportRecordAc
import com.eldeza.app.ui.fragment.sb.woman.hs.DrinkWaterAc
import com.eldeza.app.ui.fragment.sb.woman.hxpl.BreathingRateAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyRecordAc
import com.eldeza.app.ui.fragment.sb.woman.slzq.detail.SlzqDetailAc
import com.eldeza.app.ui.fragment.sb.woman.tw.TwjcAc
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils

// Click handlers for the home-screen cards.
class CardMultipleItemAdapter : BaseMultiItemQuickAdapter<CardMultipleEntity, BaseViewHolder>() {
    private val TAG = "CardMultipleItemAdapter"

    companion object {
        /**
         * Companion fields are shared by every adapter instance, so a value set through one
         * instance is seen by the click handlers of all of them.
         */
        private var mContext: Context? = null

        private var mHealthDataHeartRate: HealthData? = null

        /**
         * Must be assigned before sleepClick runs; reading this lateinit property earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mHealthSleepData: HealthSleepData
        private var mPerformanceData: PerformanceData? = null

        //孕育
        private var mExpectedDateOfConfinement: String = ""
    }

    //心率
    private fun heartClick(it: View) {
        // Most cards call resettingBle() and then SyFragment.cancel() before opening their screen.
        // The health-status cards from sentimentClick onward call neither.
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "vHeart.setOnClickListener")
        val intent = Intent(mContext, XlAc::class.java)
        // The cached heart-rate value is cleared on every tap, so the "data" extra sent to XlAc is
        // always null.
        mHealthDataHeartRate = null
        intent.putExtra("data", mHealthDataHeartRate)
        ActivityUtils.startActivity(intent)
    }

    //我的睡眠
    private fun sleepClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        val intent = Intent(mContext, SmAc::class.java)
        // A zero dataNum sends no "data" extra at all, which is different from sending a null one.
        if (mHealthSleepData.dataNum != 0) {
            intent.putExtra("data", mHealthSleepData)
        }
        ActivityUtils.startActivity(intent)
    }

    //运动记录
    private fun sportRecordClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(SportRecordAc::class.java)
    }

    //潜水记录
    private fun divingRecordClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(DivingRecordAc::class.java)
    }

    private fun zdsylClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "layout_zdsyl.setOnClickListener")
        // Only a non-null value with a non-empty data list is forwarded. Every other case clears
        // the shared mPerformanceData and sends null, which also makes a later ydfhClick send
        // null.
        if (mPerformanceData != null) {
            if (mPerformanceData!!.data != null) {
                if (mPerformanceData!!.data.size > 0) {
                    val intent = Intent(mContext, ZdsylAc::class.java)
                    intent.putExtra("data", mPerformanceData)
                    // Fixed tag naming this adapter, sent in every branch.
                    intent.putExtra("type", "CardMultipleItemAdapter")
                    ActivityUtils.startActivity(intent)
                } else {
                    val intent = Intent(mContext, ZdsylAc::class.java)
                    mPerformanceData = null
                    intent.putExtra("data", mPerformanceData)
                    intent.putExtra("type", "CardMultipleItemAdapter")
                    ActivityUtils.startActivity(intent)
                }
            } else {
                val intent = Intent(mContext, ZdsylAc::class.java)
                mPerformanceData = null
                intent.putExtra("data", mPerformanceData)
                intent.putExtra("type", "CardMultipleItemAdapter")
                ActivityUtils.startActivity(intent)
            }
        } else
        {
            val intent = Intent(mContext, ZdsylAc::class.java)
            mPerformanceData = null
            intent.putExtra("data", mPerformanceData)
            intent.putExtra("type", "CardMultipleItemAdapter")
            ActivityUtils.startActivity(intent)
        }
    }

    private fun ydfhClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "layout_ydfh.setOnClickListener")
        // Same checks as zdsylClick, but without the "type" extra. Clearing mPerformanceData here
        // also affects a later zdsylClick.
        if (mPerformanceData != null) {
            if (mPerformanceData!!.data != null) {
                if (mPerformanceData!!.data.size > 0) {
                    val intent = Intent(mContext, YdfhAc::class.java)
                    intent.putExtra("data", mPerformanceData)
                    ActivityUtils.startActivity(intent)
                } else {
                    val intent = Intent(mContext, YdfhAc::class.java)
                    mPerformanceData = null
                    intent.putExtra("data", mPerformanceData)
                    ActivityUtils.startActivity(intent)
                }
            } else {
                val intent = Intent(mContext, YdfhAc::class.java)
                mPerformanceData = null
                intent.putExtra("data", mPerformanceData)
                ActivityUtils.startActivity(intent)
            }
        } else {
            val intent = Intent(mContext, YdfhAc::class.java)
            mPerformanceData = null
            intent.putExtra("data", mPerformanceData)
            ActivityUtils.startActivity(intent)
        }
    }

    //女性健喝水
    private fun drinkWaterClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(Intent(mContext, DrinkWaterAc::class.java))
    }

    //女性健体温监测
    private fun twjcClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(TwjcAc::class.java)
    }

    //呼吸频率
    private fun breathingRateClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(Intent(mContext, BreathingRateAc::class.java))
    }

    //孕育
    private fun pregnancyClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        Log.d(TAG, "vPregnancy.setOnClickListener")
        // An empty date, or one containing "0000", opens the record screen. Any other value is
        // passed to PregnancyAc under "EDC".
        if (mExpectedDateOfConfinement.isEmpty()) {
            ActivityUtils.startActivity(PregnancyRecordAc::class.java)
        } else if (mExpectedDateOfConfinement.contains("0000", true)) {
            ActivityUtils.startActivity(PregnancyRecordAc::class.java)
        } else {
            val intent = Intent(mContext, PregnancyAc::class.java)
            intent.putExtra("EDC", mExpectedDateOfConfinement)
            ActivityUtils.startActivity(intent)
        }

    }

    //生理周期
    private fun slzqDetailClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(SlzqDetailAc::class.java)
    }

    //生理周期
    private fun slzqDetailSecondClick(it: View) {
        // Opens the same screen as slzqDetailClick, with no extras.
        AllUtils.resettingBle()
        SyFragment.cancel()
        ActivityUtils.startActivity(SlzqDetailAc::class.java)
    }

    //Hrv
    private fun hrvClick(it: View) {
        LogUtils.i(TAG, "--首页--HRV--")
        AllUtils.resettingBle()
        SyFragment.cancel()
        val intent = Intent(mContext, HrvAc::class.java)
        // The "type" value is a fixed string for the home-screen HRV card. pressureClick sends
        // "vPressure" under the same key.
        intent.putExtra("type", "vHrv")
        ActivityUtils.startActivity(intent)
    }

    //压力
    private fun pressureClick(it: View) {
        AllUtils.resettingBle()
        SyFragment.cancel()
        LogUtils.i(TAG, "--首页--压力--")
        val intent = Intent(mContext, PressureAc::class.java)
        intent.putExtra("type", "vPressure")
        ActivityUtils.startActivity(intent)
    }

    //情绪
    private fun sentimentClick(it: View) {
        ActivityUtils.startActivity(SentimentAc::class.java)
    }

    //体温监测
    private fun temperatureClick(it: View) {
        ActivityUtils.startActivity(TemperatureAc::class.java)
    }

    //血压
    private fun bloodPressureClick(it: View) {
        ActivityUtils.startActivity(BloodPressureAc::class.java)
    }

    //血糖
    private fun bloodSugarClick(it: View) {
        ActivityUtils.startActivity(BloodSugarAc::class.java)
    }

    //血脂
    private fun bloodLipidClick(it: View) {
        ActivityUtils.startActivity(BloodLipidAc::class.java)
    }

    //尿酸
    private fun uricAcidClick(it: View) {
        ActivityUtils.startActivity(UricAcidAc::class.java)
    }
}
