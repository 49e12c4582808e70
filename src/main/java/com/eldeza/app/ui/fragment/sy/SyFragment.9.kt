package com.eldeza.app.ui.fragment.sy

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.CardMultipleItemAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.EditCard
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
import com.eldeza.app.util.AllUtils.isCity2
import com.eldeza.app.util.AllUtils.isConquer2
import com.eldeza.app.util.AllUtils.isDOF16
import com.eldeza.app.util.AllUtils.isDOF17
import com.eldeza.app.util.AllUtils.isDOF7
import com.eldeza.app.util.AllUtils.isDOF7M
import com.eldeza.app.util.AllUtils.isDOF8
import com.eldeza.app.util.AllUtils.isFitness2
import com.eldeza.app.util.AllUtils.isGolf2
import com.eldeza.app.util.AllUtils.isRosecare2
import com.eldeza.app.util.AllUtils.isRunner2
import com.eldeza.app.util.AllUtils.isRunner3
import com.eldeza.app.util.AllUtils.isWhistler2
import com.eldeza.app.util.AllUtils.isWoman
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ThreeCirclesView
import com.google.gson.reflect.TypeToken
import java.util.TimerTask

class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth, RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {

    private val TAG = javaClass.simpleName

    private lateinit var cardMultipleItemAdapter: CardMultipleItemAdapter
    private var map: Boolean = false

    /**
     * Real-time counts from rouAllReal. They are the numerators of the summary lines and the
     * current value of each ring.
     */
    private var mRealTimeBs: Int = 0//步数
    private var mRealTimeKll: Int = 0//卡路里
    private var mRealTimePls: Int = 0//爬楼数
    private var mRealTimeZgqd: Int = 0//中高强度
    private var mRealTimeHeartRate: Int = 0//心率

    /**
     * Targets, used as the denominators of the summary lines and as the ring maxima.
     */
    private var mBs: Int = 0
    private var mKll: Int = 0
    private var mPls: Int = 0
    private var mZgqd: Int = 0
    private var mDrinkWaterTarget: Int = 0
    private var mDrinkWaterCurrent: Int = 0
    private var mExpectedDateOfConfinement: String? = null
    private var mHealthDataHeartRate: HealthData? = null
    private var mHealthSleepData: HealthSleepData? = null
    private var mPerformanceData: PerformanceData? = null
    private var mRecentSportsData: RecentSportsData? = null
    private var mRecentDivingData: RecentDivingData? = null

    private var mTemperature: Temperature? = null
    private var mBreathing: Temperature? = null
    private var mMenstrualPeriod: MenstrualPeriod? = null
    private var mHrv: Hrv? = null
    private var mPsychologicalPressure: PsychologicalPressure? = null
    private var mSentiment: Sentiment? = null

    private var listCards: List<CardMultipleEntity>? = null//首页卡片列表
    private var syTemperature: SyTemperature ?=null
    private var syBloodLipid: SyBloodLipid?=null//总胆固醇
    private var syUricAcid: SyUricAcid?=null//SyUricAcid 尿酸
    private var syBloodPressure: SyBloodPressure ?= null//SyBloodPressure 血压
    private var syBloodSugar: SyBloodSugar?= null//SyBloodSugar 血糖

    companion object {
        /**
         * Held in the companion object, so one task is shared by every instance of this fragment
         * and passed to each adapter it builds.
         */
        private  var timerTask : TimerTask?=null
    }

    /**
     * Stores the latest real-time values, redraws the summary texts and the three rings, then
     * follows the saved card selection. It either requests the motion record or rebuilds the card
     * list. Every view!! access throws if this runs while the fragment has no view.
     */
    override fun rouAllReal(xl: Int, bs: Int, kll: Int, hds: Int, pls: Int, dl: Int, zgqd: Int) {
        LogUtils.d(TAG,"--实时数据--心率=$xl,步数=$bs,卡路里=$kll,活动数=$hds,爬楼数=$pls,电量=$dl,中高强度=$zgqd")
        mRealTimeBs = bs
        mRealTimeKll = kll
        mRealTimePls = pls
        mRealTimeZgqd = zgqd
        mRealTimeHeartRate = xl
        // Each summary line reads real-time over target, e.g. 3500 steps against a target of 8000
        // shows "3500/8000".
        view!!.findViewById<TextView>(R.id.tv_calorie).text =  getString(R.string.sportRecord_steps) + "\n" + mRealTimeBs + "/" + mBs + " " + getString(R.string.health_data_step_number_unit)
        view!!.findViewById<TextView>(R.id.tv_step).text = getString(R.string.health_data_calorie) + "\n" + mRealTimeKll + "/" + mKll + " " + getString(R.string.calorie_unit)

        // On Fitness2 the third slot shows moderate-to-high intensity minutes instead of floors
        // climbed. The same choice is repeated for the third ring's maximum and current value, so
        // all three must change together.
        if (isFitness2()) {
            view!!.findViewById<TextView>(R.id.tv_strength).text = getString(R.string.hd_high) + "\n" + mRealTimeZgqd + "/" + mZgqd + " " + getString(R.string.common_minus)
        } else {
            view!!.findViewById<TextView>(R.id.tv_strength).text = getString(R.string.climb_stairs) + "\n" + mRealTimePls + "/" + mPls + " " + getString(R.string.common_layer)
        }

        // Ring maxima are the targets mBs, mKll and the third-slot target. The current values are
        // the real-time counts set below.
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).initPaint()
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc1(mBs)
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc2(mKll)
        if (isFitness2()) {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc3(mZgqd)
        } else {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc3(mPls)
        }

        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc1(mRealTimeBs)
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc2(mRealTimeKll)

        if (isFitness2()) {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(mRealTimeZgqd)
        } else {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(mRealTimePls)
        }

        // The model label saved under "laber" picks which saved card list is read and which card
        // types count as the sports card.
        if (SPUtils.getInstance().getString("laber") == "DOF6") {
            val listCard: List<EditCard>? = GsonUtils.fromJson(
                SPUtils.getInstance().getString("listCards", ""),
                object : TypeToken<ArrayList<EditCard?>?>() {}.type
            )
            // DOF6 reads its cards from "listCards" and treats a selected card of type 2 or 3 as
            // the sports card. The other models accept type 2 only.
            val b = CollectionUtils.find(listCard) { bean ->
                (bean.cardType == 2 || bean.cardType == 3) && bean.isSelect == true
            }
            if (b != null) {
                // A selected sports card means the device is asked for the motion record, and the
                // card list is not rebuilt in this pass.
                BleUtils.getSIntance().getMotionRecord()
            } else {
                // With no sports card selected, a new adapter is built from every cached value on
                // each real-time update. mHealthDataHeartRate must already be set here, or the !!
                // throws.
                cardMultipleItemAdapter = CardMultipleItemAdapter(
                    requireActivity(),
                    listCards,
                    mHealthDataHeartRate!!,
                    mRealTimeHeartRate,
                    mHealthSleepData,
                    mPerformanceData,
                    mRecentSportsData,
                    mRecentDivingData,
                    mDrinkWaterTarget,
                    mDrinkWaterCurrent,
                    mExpectedDateOfConfinement,
                    mTemperature,
                    mBreathing, mMenstrualPeriod,
                    mHrv,
                    mPsychologicalPressure,
                    mSentiment,
                    syTemperature, syBloodLipid, syUricAcid, syBloodPressure,syBloodSugar,timerTask
                )
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = cardMultipleItemAdapter
            }

        } else if (isWoman() || isDOF7() || isDOF8() || isFitness2() || isRunner2() || isRunner3() || isDOF7M() || isRosecare2() || isGolf2() || isDOF16() || isDOF17() || isConquer2()) {
            // Starts as an empty list, so a model whose branch below loads nothing gives find no
            // match, and the card adapter is rebuilt.
            var listCard:List<EditCard>? = ArrayList()
            if (isWoman()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsF",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )

            } else if (isDOF7()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards7",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            } else if (isFitness2()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsFitness2",
                        ""
                    ), object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )

            } else if (isRunner2()|| isRunner3()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsRunner2",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            } else if (isDOF7M()|| isRosecare2()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards7MRosecare2",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            }else if (isGolf2()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsGolf2",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            } else if (isDOF8()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards8",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            } else if (isDOF16() || isDOF17()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards16_17",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            }else if (isCity2()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards18",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            } else if (isConquer2()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsConquer2",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            }else if (isWhistler2()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards15",
                        ""
                    ),
                    object : TypeToken<ArrayList<EditCard?>?>() {}.type
                )
            }
            // For Fitness2, Runner2, Runner3, Rosecare2 and Golf2 this predicate is true for every
            // card, so any non-empty list counts as a match and the device is asked for the motion
            // record. Other models match only when a card of type 2 is selected.
            val c = CollectionUtils.find(listCard) { bean ->
                if ((bean.cardType == 2 && bean.isSelect == true) || isFitness2() || isRunner2() || isRunner3() || isRosecare2() || isGolf2()) {
                    return@find true
                }
                false
            }
            // A match hands off to the motion-record request. Without one, the adapter is
            // recreated with the cached data.
            if (c != null) {

                LogUtils.i(TAG,"--设置运动标签或者健身标签,塑形标签,高尔夫标签--")
                BleUtils.getSIntance().getMotionRecord()
            } else {
                LogUtils.i(TAG,"--未设置运动标签或者健身标签,塑形标签--")

                cardMultipleItemAdapter = CardMultipleItemAdapter(
                    requireActivity(),
                    listCards,
                    mHealthDataHeartRate!!,
                    mRealTimeHeartRate,
                    mHealthSleepData,
                    mPerformanceData,
                    mRecentSportsData,
                    mRecentDivingData,
                    mDrinkWaterTarget,
                    mDrinkWaterCurrent,
                    mExpectedDateOfConfinement,
                    mTemperature,
                    mBreathing, mMenstrualPeriod, mHrv, mPsychologicalPressure, mSentiment,
                    syTemperature, syBloodLipid, syUricAcid, syBloodPressure,syBloodSugar,timerTask
                )
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = cardMultipleItemAdapter
            }
        }
    }

    override fun rouMapDestroy() {
        map = true
    }
}
