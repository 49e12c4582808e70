package com.eldeza.app.ui.fragment.sy

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.EditCard
import com.eldeza.app.bean.Hrv
import com.eldeza.app.bean.PsychologicalPressure
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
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
import java.text.SimpleDateFormat

class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {
    private var listEditCard: List<EditCard>? = null

    private lateinit var TAG: String

    private var isVi = false

    private var mHealthDataHeartRate: HealthData? = null
    private var mHealthSleepData: HealthSleepData? = null
    private var mPerformanceData: PerformanceData? = null
    private var mTemperature: Temperature? = null
    private var mBreathing: Temperature? = null

    private var mHrv: Hrv? = null
    private var mPsychologicalPressure: PsychologicalPressure? = null


    // 按卡片类型请求手表数据；选中的卡片会被取消选中并继续请求
    private fun aloneWatchData(index: Int) {
        when (index) {
            0 -> {
                if (syOnlyCardsData()) {
                    return
                }
                // The return inside forEachIndexed leaves aloneWatchData itself, so each call
                // handles only the first selected card. Recursion stays bounded because every step
                // clears one isSelect flag first.
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        // Throws if cardType is null. Otherwise the value must be one of 0..17, or
                        // no branch matches and the chain stops here.
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            // 睡眠
            1 -> {
                LogUtils.d(TAG, "--获取睡眠--")
                // Today's date in the device's local time zone, e.g. "yyyy-MM-dd" gives a value
                // like 2024-03-07. It asks for one day of sleep history.
                val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                BleUtils.sIntance!!.getHealthData(date, 1, "sleep", "home")
            }
            2 -> {

                if (syOnlyCardsData()) {
                    return
                }
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            3 -> {
                if (syOnlyCardsData()) {
                    return
                }
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            // 表现记录
            4 -> {
                LogUtils.d(TAG, "--获取表现--")
                // These device types read performance from the day-history query. Other devices
                // ask for oxygen and load directly, and the reply arrives in rouOxygenLoadDate.
                if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                    LogUtils.d(TAG, "--获取表现6/6M--")
                    val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                    BleUtils.sIntance!!.getHealthData(date, 1, "performanceData", "home")
                } else {
                    LogUtils.d(TAG, "--获取表现DOF7以上--")
                    BleUtils.sIntance!!.getOxygenLoadDate()
                }
            }
            // 喝水
            5 -> {
                LogUtils.d(TAG, "--获取喝水--")
                BleUtils.sIntance!!.getDrinkWaterReminder()
                BleUtils.sIntance!!.getDrinkWater()
            }

            // 温度
            6 -> {
                LogUtils.d(TAG, "--获取温度--")

                // Only these models read temperature directly. All others use the day-history
                // query under "temperature".
                if (AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isGolf2()
                    || AllUtils.isWhistler2() || AllUtils.isConquer2()
                ) {

                    LogUtils.d(TAG, "--获取温度DOF7M以上--")
                    BleUtils.sIntance!!.getSyTemperature()
                } else {

                    LogUtils.d(TAG, "--获取温度7M以下--")
                    val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                    BleUtils.sIntance!!.getHealthData(date, 1, "temperature", "home")
                }
            }
            // 呼吸
            7 -> {
                LogUtils.d(TAG, "--获取呼吸--")
                // This uses the same device split as performance. The direct breathing reply
                // arrives in rouSyBreathe.
                if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                    LogUtils.d(TAG, "--获取呼吸6/6M--")
                    val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                    BleUtils.sIntance!!.getHealthData(date, 1, "breathe", "home")
                } else {
                    LogUtils.d(TAG, "--获取呼吸DOF7以上--")
                    BleUtils.sIntance!!.getBreatheDate()
                }
            }
            // 预产期
            8 -> {
                LogUtils.d(TAG, "--预产期设置--")
                BleUtils.sIntance!!.getExpecte()
            }
            // 经期设置
            9 -> {
                LogUtils.d(TAG, "--获取经期设置--")
                BleUtils.sIntance!!.getMenstrualPeriod()
            }
            10 -> {
                LogUtils.d(TAG, "--获取hrv--")
                BleUtils.sIntance!!.getHrv()
            }
            11 -> {
                LogUtils.d(TAG, "--获取压力--")
                BleUtils.sIntance!!.getPsychologicalPressure()
            }
            12 -> {
                LogUtils.d(TAG, "--获取情绪--")
                BleUtils.sIntance!!.getEmotionalState()
            }
            13 -> {
                LogUtils.d(TAG, "--获取温度--")
                BleUtils.sIntance!!.getSyTemperature()
            }
            14 -> {
                LogUtils.d(TAG, "--获取血压--")
                BleUtils.sIntance!!.getBloodPressure()
            }
            15 -> {
                LogUtils.d(TAG, "--获取血糖--")
                BleUtils.sIntance!!.getBloodSugar()
            }
            16 -> {
                LogUtils.d(TAG, "--获取血脂--")
                BleUtils.sIntance!!.getBloodLipid()
            }
            17 -> {
                LogUtils.d(TAG, "--获取尿酸--")
                BleUtils.sIntance!!.getUricAcid()
            }
        }
    }


    override fun rouSyHrv(hrv: Int, time: String) {
        LogUtils.d(TAG, "--hrv--$hrv time:$time")
        // Replies that arrive while isVi is false are dropped without being stored, and the card
        // chain does not advance.
        if (!isVi) {
            return
        }
        val hrvData = Hrv()
        hrvData.hrv = hrv
        hrvData.hrvTime = time
        mHrv = hrvData
        if (syOnlyCardsData()) {
            return
        }

        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }

    override fun rouSyPsychologicalPressure(state: Int, mark: Int, time: String) {
        LogUtils.d(TAG, "--压力--state:$state  mark:$mark time:$time")
        if (!isVi) {
            return
        }
        val pressure = PsychologicalPressure()
        pressure.state = state
        pressure.mark = mark
        pressure.time = time
        mPsychologicalPressure = pressure
        if (syOnlyCardsData()) {
            return
        }
        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }

    /**
     * The rouAlone* data callbacks only store their data. The chain moves on when the matching end
     * message arrives in rouSec, rouTemperatureSec or rouBreatheSec.
     */
    override fun rouAloneHeatRate(w: HealthData) {
        LogUtils.i(TAG, "--心率--" + GsonUtils.toJson(w))
        mHealthDataHeartRate = w
    }

    override fun rouSec(v: String) {
        LogUtils.i(TAG, "--获取--" + v)
        if (!isVi) {
            return
        }
        // Only the sleep and heart-rate end messages advance the chain here. The others are
        // matched but do nothing. Temperature and breathing advance in rouTemperatureSec and
        // rouBreatheSec, which compare the same text.
        when (v) {
            "获取睡眠结束" -> {
                if (syOnlyCardsData()) {
                    return
                }

                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            "获取心率结束" -> {
                if (syOnlyCardsData()) {
                    return
                }
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            "获取表现记录结束" -> {

            }
            "获取体温结束" -> {
            }
            "获取呼吸频率结束" -> {
            }
        }
    }

    override fun rouAloneSleep(w: HealthSleepData) {
        LogUtils.i(TAG, "--睡眠--" + GsonUtils.toJson(w))
        mHealthSleepData = w
    }

    override fun rouAloneTemperature(temperature: Temperature) {
        LogUtils.i(TAG, "--温度--" + GsonUtils.toJson(temperature))
        mTemperature = temperature

    }

    override fun rouTemperatureSec(string: String) {
        LogUtils.i(TAG, "--获取体温结束--" + string)
        if (!isVi) {
            return
        }
        // The comparison ignores case. Any other message is logged and then ignored.
        if (string.equals("获取体温结束", true)) {
            if (syOnlyCardsData()) {
                return
            }
            listEditCard!!.forEachIndexed { index, it ->
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }

    }

    override fun rouAloneBreathe(w: Temperature) {
        LogUtils.i(TAG, "--呼吸--" + GsonUtils.toJson(w))
        mBreathing = w
    }

    override fun rouSyBreathe(breathe: Int, time: String) {
        if (!isVi) {
            return
        }
        LogUtils.d(TAG, "--呼吸--breathe:$breathe time:$time")


        // A zero reading does not become a data point. A fixed Temperature is stored in its place.
        if (breathe == 0) {
            mBreathing = Temperature(2024, 11, 19, null)
        } else {
            val temperature = Temperature()
            val list: MutableList<Temperature.DtoListBean> = java.util.ArrayList()
            val bean = Temperature.DtoListBean()
            // The formatted time is split on "/", with the month first and the day second. For
            // example, "3/7" gives month 3 and day 7. Text without a "/" or with non-numeric parts
            // throws here.
            val times = AllUtils.originalDateStringNumeralMonthDay(time).split("/")
            bean.dataValue = breathe
            list.add(bean)
            // There is always exactly one entry, matching the single bean added to the list.
            temperature.dataNum = 1   //数据项数
            temperature.dtoList = list
            temperature.month = times[0].toInt()    //月
            temperature.day = times[1].toInt()

            mBreathing = temperature
        }
        if (syOnlyCardsData()) {
            return
        }
        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }

    override fun rouBreatheSec(v: String) {
        LogUtils.i(TAG, "--获取呼吸结束--" + v)
        if (!isVi) {
            return
        }
        if (v.equals("获取呼吸频率结束", true)) {
            if (syOnlyCardsData()) {
                return
            }
            listEditCard!!.forEachIndexed { index, it ->
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * An error only logs. It does not advance the card chain, so cards still selected stay
     * unrequested until another reply arrives.
     */
    override fun rouBreatheErr(err: String) {
        LogUtils.i(TAG, "rouBreatheErr err:$err")
    }

    override fun rouAlonePerforman(w: PerformanceData) {
        LogUtils.i(TAG, "--表现--" + GsonUtils.toJson(w))
        mPerformanceData = w
    }

    override fun rouOxygenLoadDate(oxygen: Double, load: Double, time: String) {

        if (!isVi) {
            return
        }
        LogUtils.d(TAG, "--最大摄氧量:$oxygen -训练负荷:$load")


        val healthData = PerformanceData()
        val dataList = ArrayList<PerformanceData.DataBean>()
        // If both values are zero, an empty data list is stored. If either one is non-zero, a
        // single item holding both values is stored.
        if (oxygen == 0.0 && load == 0.0) {
            healthData.data = dataList
            mPerformanceData = healthData

        } else {
            val maxOxygenUptakeItem = PerformanceData.DataBean()
            maxOxygenUptakeItem.maximumOxygenUptake = oxygen
            maxOxygenUptakeItem.trainingLoad = load
            dataList.add(maxOxygenUptakeItem)
            healthData.data = dataList
            mPerformanceData = healthData


        }
        if (syOnlyCardsData()) {
            return
        }
        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }
}
