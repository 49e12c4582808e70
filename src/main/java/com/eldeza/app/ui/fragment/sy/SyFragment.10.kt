package com.eldeza.app.ui.fragment.sy

import android.icu.text.DecimalFormat
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.EditCard
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.SyTemperature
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
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ThreeCirclesView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Timer
import java.util.TimerTask
import skin.support.content.res.SkinCompatResources

class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {
    private val TAG: String = ""

    /**
     * 运动数据
     */
    private var mBs: Int = 0
    private var mKll: Int = 0
    private var mHds: Int = 0
    private var mPls: Int = 0

    /**
     * 实时运动数据
     */
    private var mRealTimeBs: Int = 0
    private var mRealTimeKll: Int = 0
    private var mRealTimeHds: Int = 0
    private var mRealTimePls: Int = 0
    private var mRealTimeZgqd: Int = 0
    private var mRealTimeHeartRate: Int = 0

    private var mDrinkWaterTarget: Int = 0
    private var mDrinkWaterCurrent: Int = 0

    private var isVi: Boolean = false

    // 最高强度
    private var mZgqd: Int = 0
    // 孕产期
    private var mExpectedDateOfConfinement: String? = null

    /**
     * 列表心率及各种数据暂存
     */
    private var mHealthDataHeartRate: HealthData? = null
    private var mHealthSleepData: HealthSleepData? = null
    private var mPerformanceData: PerformanceData? = null
    private var mRecentSportsData: RecentSportsData? = null
    private var mRecentDivingData: RecentDivingData? = null
    private var mTemperature: Temperature? = null
    private var mBreathing: Temperature? = null
    private var mMenstrualPeriod: MenstrualPeriod? = null

    private var listEditCard: List<EditCard>? = null

    private var listCards: List<CardMultipleEntity>? = null
    private var syTemperature: SyTemperature = SyTemperature()
    /**
     * Called on device unbind. Counters and cached beans are reset to empty values, and the UI is
     * redrawn from those zeros.
     */
    override fun rouUnUpdateData() {
        LogUtils.i(TAG, "--设备解绑--")
        mBs = 0
        mKll = 0
        mHds = 0
        mPls = 0
        mRealTimeBs = 0
        mRealTimeKll = 0
        mRealTimeHds = 0
        mRealTimePls = 0
        mRealTimeZgqd = 0
        mRealTimeHeartRate = 0
        mDrinkWaterTarget = 0
        mDrinkWaterCurrent = 0
        mExpectedDateOfConfinement = ""
        listCards = ArrayList()
        mHealthDataHeartRate = HealthData()
        mHealthSleepData = HealthSleepData()
        mPerformanceData = PerformanceData()
        mRecentSportsData = RecentSportsData()
        mRecentDivingData = RecentDivingData()
        mTemperature = Temperature()
        mBreathing = Temperature()
        mMenstrualPeriod = MenstrualPeriod()
        // Dropping the references allows syOnlyCardsData to schedule a new polling timer later.
        timer = null
        timerTask = null

        requireView().findViewById<TextView>(R.id.tv_calorie)
            .text = "${getString(R.string.sportRecord_steps)}\n$mRealTimeBs/$mBs ${getString(R.string.health_data_step_number_unit)}"
        requireView().findViewById<TextView>(R.id.tv_step)
            .text = "${getString(R.string.health_data_calorie)}\n$mRealTimeKll/$mKll ${getString(R.string.calorie_unit)}"
        // The third label and ring show intensity minutes on isFitness2 devices and floors climbed
        // otherwise; keep both branches in step.
        if (AllUtils.isFitness2()) {
            requireView().findViewById<TextView>(R.id.tv_strength)
                .text = "${getString(R.string.hd_high)}\n$mRealTimeZgqd/$mZgqd ${getString(R.string.common_minus)}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_strength)
                .text = "${getString(R.string.climb_stairs)}\n$mRealTimePls/$mPls ${getString(R.string.common_layer)}"
        }
        // Ring maxima are 6000 steps and 500 calories. The third ring uses 30 for the intensity
        // variant and 15 for the stairs variant, matching the text chosen above.
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setMaxArc1(6000)
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setMaxArc2(500)
        if (AllUtils.isFitness2()) {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setMaxArc3(30)
        } else {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setMaxArc3(15)
        }
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setCurrentArc1(mRealTimeBs)
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setCurrentArc2(mRealTimeKll)
        if (AllUtils.isFitness2()) {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setCurrentArc3(mRealTimeZgqd)
        } else {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setCurrentArc3(mRealTimePls)
        }
        // Called after all max and current values are set so the view paints with the reset
        // numbers.
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .initPaint()
        requireView().findViewById<TextView>(R.id.tv_calorie)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        requireView().findViewById<TextView>(R.id.tv_step)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        requireView().findViewById<TextView>(R.id.tv_strength)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        refreshSyCards()
        activity?.let { BarUtils.setNavBarColor(it, SkinCompatResources.getColor(it, R.color.layoutView_bgColor)) }
    }

    override fun rouFitnessData(name: String, calorie: String, useTime: String) {
        LogUtils.i(TAG, "--健身数据：--$name 卡路里-$calorie 时长-$useTime")
        requireView().findViewById<TextView>(R.id.tv_activity).text = name
        // In SpanUtils, setFontSize and setBold apply to the piece appended just before them, so
        // only the calorie and time values are enlarged.
        SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_distance))
            .append(calorie).setFontSize(60).setBold()
            .append("  ").append(resources.getString(R.string.calorie_unit)).append("  ")
            .append(useTime).setFontSize(60).setBold().append("  ").append(resources.getString(R.string.heart_rate_time_unit))
            .create()
    }

    override fun getError(e: ApiException, msg: String?) {
        // Gravity 17 is Gravity.CENTER, which centres the title text.
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(17))
            .showLong()
    }

    override fun rouSyDrinkWaterReminder(
        reminderMode: String,
        intervalReminderMode: String,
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
        // Only the target is kept; the reminder modes and cup size are ignored here.
        mDrinkWaterTarget = drinkWaterTarget
    }

    override fun rouSyDrinkWater(w: Int) {
        LogUtils.i(TAG, "--喝水--$w")
        mDrinkWaterCurrent = w
        if (isVi) {
            if (syOnlyCardsData()) return
            // Only the first selected card is handled. Its flag is cleared before refreshing, so
            // later callbacks skip it until it is selected again.
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    override fun rouSyExpecte(w: String) {
        LogUtils.i(TAG, "--孕产期--$w")
        mExpectedDateOfConfinement = w
        if (isVi) {
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    override fun rouSyTemperature(w: Temperature) {
        LogUtils.i(TAG, "--体温--" + GsonUtils.toJson(w))
        mTemperature = w
    }

    override fun rouSyTemperature(temp: Int, time: String, predictTemperature: Int) {
        if (isVi) {
            // A time of "0" is treated as no reading, so the stored syTemperature and mTemperature
            // are left untouched.
            if (time != "0") {
                val decimalFormat = DecimalFormat("0.0")
                // Raw values are tenths offset by 180. For example, 2165 gives 216.5 - 180 = 36.5,
                // which formats as "36.5".
                val strEpidermalTemp = decimalFormat.format((temp / 10.0 - 180))
                val strBasalTemp = decimalFormat.format((predictTemperature / 10.0 - 180))
                LogUtils.d(
                    TAG,
                    "--表皮体温--$strEpidermalTemp-time:$time--预测体温--$strBasalTemp"
                )
                syTemperature.setEpidermalTemp(strEpidermalTemp)
                syTemperature.setTemperature(strBasalTemp)
                syTemperature.setTime(time)
                // This local shadows the field; the field is written through this.mTemperature.
                val mTemperature = Temperature()
                // Only a raw value of 1800 formats as "0.0". In that case an empty Temperature
                // with no points replaces the stored one.
                if (strEpidermalTemp != "0.0") {
                    mTemperature.setDataNum(1)
                    // Expects time to start with "x-MM-dd" followed by a space. Fewer date parts
                    // throw IndexOutOfBoundsException, and non-numeric month or day throw
                    // NumberFormatException.
                    val date = time.split(" ")[0].split("-")
                    val month = date[1]
                    val day = date[2]
                    mTemperature.setMonth(Integer.valueOf(month))
                    mTemperature.setDay(Integer.valueOf(day))
                    val list = ArrayList<Temperature.DtoListBean>()
                    // DataNum was set to 1 just above, so exactly one point is added.
                    for (i in 0 until mTemperature.getDataNum()) {
                        val dtoListBean = Temperature.DtoListBean()
                        dtoListBean.setDataValue(strEpidermalTemp.toDouble())
                        list.add(dtoListBean)
                    }
                    mTemperature.setDtoList(list)
                    this.mTemperature = mTemperature
                } else {
                    this.mTemperature = mTemperature
                }
            }
            // Runs even when time is "0", so the selected card still refreshes from the previous
            // data.
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    override fun rouSyBreathing(w: Temperature) {
        LogUtils.i(TAG, "--呼吸--" + GsonUtils.toJson(w))
        mBreathing = w
    }

    override fun rouSyMenstrualPeriodSet(
        periodLength: Int,
        perion: Int,
        year: String,
        month: String,
        day: String
    ) {
        LogUtils.i(
            TAG,
            "--经期--periodLength=$periodLength perion=$perion year=$year month=$month day=$day"
        )
        // A period length of 0 clears the stored period. Any other value keeps the last
        // MenstrualPeriod received through rouSyGetMenstrualPeriod.
        if (periodLength == 0) {
            mMenstrualPeriod = null
        }
        if (isVi) {
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    override fun rouSyGetMenstrualPeriod(w: MenstrualPeriod) {
        LogUtils.i(TAG, "--经期设置--" + GsonUtils.toJson(w))
        mMenstrualPeriod = w
        if (isVi) {
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Returns true when no card in listEditCard is selected, including when the list is null. A
     * false result therefore guarantees a non-null list with at least one selected card, which is
     * what the `!!` in every caller relies on.
     */
    private fun syOnlyCardsData(): Boolean {
        if (ObjectUtils.isEmpty(CollectionUtils.find(listEditCard) { it.isSelect })) {
            if (isVi) {
                // The timer lives in the companion object, so it is shared by every SyFragment
                // instance. This null check keeps a second fixed-rate schedule from being stacked
                // on top of a running one.
                if (null == timer && null == timerTask) {
                    timer = Timer()
                    timerTask = object : TimerTask() {
                        override fun run() {
                            if (AllUtils.isBleConnected()) {
                                // 每十秒跑一次

                                if (isVi) {
                                    LogUtils.d(TAG, "--无标签--")
                                    BleUtils.sIntance.getSzmb("Sy")
                                } else {
                                    // TimerTask.cancel() stops only this task's future runs; the
                                    // Timer object itself stays referenced.
                                    cancel()
                                }
                            }
                        }
                    }
                    if (isVi) {
                        // Runs immediately and then every 10000 ms. Each run polls the device only
                        // while BLE is connected and the fragment is visible.
                        timer!!.scheduleAtFixedRate(timerTask, 0L, 10000L)
                    } else {
                        cancel()
                    }
                }
            } else {
                cancel()
            }
            return true
        }
        return false
    }

    /**
     * Resets BLE first, then follows the same path as the data callbacks: poll when no card is
     * selected, otherwise refresh the selected one.
     */
    private fun refreshHandler() {
        AllUtils.resettingBle()
        if (syOnlyCardsData()) return
        for ((index, item) in listEditCard!!.withIndex()) {
            if (item.isSelect) {
                item.isSelect = false
                aloneWatchData(item.cardType!!)
                return
            }
        }
    }

    companion object {
        /**
         * Static state. Nulling these in rouUnUpdateData lets the next syOnlyCardsData call build
         * a fresh timer.
         */
        private var timer: Timer? = null
        private var timerTask: TimerTask? = null
    }
}
