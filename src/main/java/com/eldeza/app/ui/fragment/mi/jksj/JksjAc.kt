/*
 * Shows a health-data menu screen whose rows, and the detail screens they open, depend on which
 * device model the app is paired with. initView picks one visibility layout from the stored
 * "laber" value and the AllUtils model checks, and relabels a few rows. loadData asks the
 * connected device, through BleUtils, for up to seven days of performance records. The records
 * then arrive through the Router callbacks: rouAlonePerforman collects each one, and
 * rouPerformanSec marks the end of the sync. For some models, rouGetExpecte then delivers the
 * expected confinement date. Tap handlers launch detail activities and pass along the first
 * collected record or the stored date.
 */
package com.eldeza.app.ui.fragment.mi.jksj

import android.content.Intent
import android.view.Gravity
import android.view.View
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouExpecte
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz.RsyzAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj.TldjAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl.TnnlAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs.XlzsAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt.XlztAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.ydfh.YdfhAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.ZdsylAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zjcjyc.ZjcjycAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs.BsAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll.KllAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl.PlAc
import com.eldeza.app.ui.fragment.mi.jksj.hrv.HrvAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.BloodPressureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.BloodSugarAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.TemperatureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz.TzAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid.UricAcidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd.XybhdAc
import com.eldeza.app.ui.fragment.mi.jksj.pressure.PressureAc
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.SentimentAc
import com.eldeza.app.ui.fragment.sb.woman.hs.DrinkWaterAc
import com.eldeza.app.ui.fragment.sb.woman.hxpl.BreathingRateAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyRecordAc
import com.eldeza.app.ui.fragment.sb.woman.slzq.detail.SlzqDetailAc
import com.eldeza.app.ui.fragment.sb.woman.tw.TwjcAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import kotlinx.android.synthetic.main.ac_jksj.*
import java.text.SimpleDateFormat

/**
 * @description 健康数据
 */
class JksjAc : BaseActivity<BasePresenter<BaseView>>(), RouAlonePerforman, RouExpecte {
    override fun getLayoutId(): Int {
        return R.layout.ac_jksj
    }

    /**
     * No presenter is used; all data comes from BLE callbacks on this activity.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
    private var TAG: String = "JksjAc"

    /**
     * performanceData is replaced by an empty list on every loadData, filled by rouAlonePerforman,
     * and only read for its first element.
     */
    private var pressureData: HealthData? = null
    private var performanceData: MutableList<PerformanceData>? = null
    /**
     * bxData is the first collected performance record, captured when the sync finishes; it stays
     * null until then and is passed to every performance detail screen.
     */
    private var bxData: PerformanceData? = null

    //心率
    private var xlData: HealthData? = null

    //血氧饱和度
    private var xybhdData: HealthData? = null

    //心率变异性
    private var hrvData: HealthData? = null

    //睡眠
    private var smData: HealthSleepData? = null

    //预产期
    private var mExpectedDateOfConfinement = ""

    /**
     * Clears the value text of the summary rows, then applies at most one of the model-specific
     * visibility sets; if no check matches, the layout's own defaults stay in place.
     */
    override fun initView() {
        setBs.setRightText("")
        setPl.setRightText("")
        setKll.setRightText("")
        setXl.setRightText("")
        setXybhd.setRightText("")
        setSm.setRightText("")
        setTz.setRightText("")
        setXlzs.setRightText("")
        setZdsyl.setRightText("")
        setZjcjyc.setRightText("")
        setRsyz.setRightText("")
        setXlfh.setRightText("")
        // An empty stored label is handled exactly like "DOF6", and because this check comes first
        // it takes precedence over every AllUtils model test below.
        if (SPUtils.getInstance().getString("laber") == "DOF6" || SPUtils.getInstance()
                .getString("laber").isEmpty()
        ) {
            setHrv.visibility = View.GONE
            setPressure.visibility = View.GONE
            setBre.visibility = View.GONE
            setTw.visibility = View.GONE
            setSlzq.visibility = View.GONE
            setYqjl.visibility = View.GONE
            setHs.visibility = View.GONE
            setSentiment.visibility = View.GONE
            ll_performance.visibility = View.VISIBLE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        } else if (AllUtils.isWoman()) {
            setBre.visibility = View.VISIBLE
            setHrv.visibility = View.GONE
            setPressure.visibility = View.GONE
            setTw.visibility = View.VISIBLE
            setSlzq.visibility = View.VISIBLE
            setYqjl.visibility = View.VISIBLE
            setHs.visibility = View.VISIBLE
            setSentiment.visibility = View.GONE
            ll_performance.visibility = View.VISIBLE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        } else if (AllUtils.isDOF7() || AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3()) {
            // Within this branch the body-fat row is hidden for Runner2 and Runner3 and shown for
            // DOF7 and Fitness2.
            llSetTz.visibility =
                if (!AllUtils.isRunner2() && !AllUtils.isRunner3()) View.VISIBLE else View.GONE
            setHrv.visibility = View.VISIBLE
            setPressure.visibility = View.VISIBLE
            setBre.visibility = View.VISIBLE
            setTw.visibility = View.GONE
            setSlzq.visibility = View.GONE
            setYqjl.visibility = View.GONE
            setHs.visibility = View.GONE
            setSentiment.visibility = View.GONE
            ll_performance.visibility = View.VISIBLE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        } else if (AllUtils.isRosecare2() || AllUtils.isDOF7M()) {
            setSentiment.visibility = View.VISIBLE
            setBre.visibility = View.VISIBLE
            setTw.visibility = View.VISIBLE
            setSlzq.visibility = View.VISIBLE
            setYqjl.visibility = View.VISIBLE
            setHs.visibility = View.VISIBLE
            setHrv.visibility = View.VISIBLE
            setPressure.visibility = View.VISIBLE
            ll_performance.visibility = View.VISIBLE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        } else if (AllUtils.isDOF8()) {
            setHrv.visibility = View.VISIBLE
            setPressure.visibility = View.VISIBLE
            setBre.visibility = View.VISIBLE
            setTw.visibility = View.GONE
            setSlzq.visibility = View.GONE
            setYqjl.visibility = View.GONE
            setHs.visibility = View.VISIBLE
            setSentiment.visibility = View.VISIBLE
            ll_performance.visibility = View.VISIBLE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        } else if (AllUtils.isDOF16() || AllUtils.isDOF17() || AllUtils.isCity2()) {
            ll_performance.visibility = View.GONE
            setPressure.visibility = View.VISIBLE
            setBre.visibility = View.GONE
            setTw.visibility = View.GONE
            setSlzq.visibility = View.GONE
            setYqjl.visibility = View.GONE
            setHs.visibility = View.GONE
            setSentiment.visibility = View.GONE
            setHrv.visibility = View.GONE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        } else if (AllUtils.isGolf2()) {
            ll_performance.visibility = View.VISIBLE
            setPressure.visibility = View.VISIBLE
            setBre.visibility = View.VISIBLE
            setTw.visibility = View.GONE
            llSetTz.visibility = View.GONE

            setSlzq.visibility = View.GONE
            setYqjl.visibility = View.GONE
            setHs.visibility = View.GONE
            setSentiment.visibility = View.GONE
            setHrv.visibility = View.VISIBLE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        } else if (AllUtils.isWhistler2()) {
            setHrv.visibility = View.VISIBLE
            setPressure.visibility = View.VISIBLE
            setBre.visibility = View.VISIBLE
            setTw.visibility = View.VISIBLE
            setSlzq.visibility = View.GONE
            setYqjl.visibility = View.GONE
            setHs.visibility = View.GONE
            setSentiment.visibility = View.GONE
            ll_performance.visibility = View.VISIBLE

            setBloodSugar.visibility = View.VISIBLE
            setBloodLipid.visibility = View.VISIBLE
            setUricAcid.visibility = View.VISIBLE
                setBloodPressure.visibility = View.VISIBLE
        } else if (AllUtils.isConquer2()) {
            ll_performance.visibility = View.VISIBLE
            setBre.visibility = View.VISIBLE
            setTw.visibility = View.VISIBLE
            // Conquer2 also renames the temperature row's title to the sport-record temperature
            // string.
            setTwTitle.setLeftText(context.resources.getString(R.string.sportRecord_temperature))
            llSetTz.visibility = View.VISIBLE
            setSlzq.visibility = View.GONE
            setYqjl.visibility = View.GONE
            setHs.visibility = View.GONE
            setSentiment.visibility = View.GONE
            setHrv.visibility = View.VISIBLE
            setPressure.visibility = View.VISIBLE

            setBloodSugar.visibility = View.GONE
            setBloodLipid.visibility = View.GONE
            setUricAcid.visibility = View.GONE
                setBloodPressure.visibility = View.GONE
        }

        // Only Whistler2 labels the heart-rate row with the heart-health string; all other models
        // keep the plain heart-rate label.
        setXl.setLeftText(
            getString(
                if (!AllUtils.isWhistler2()) R.string.health_data_heart_rate else R
                    .string.heart_health
            )
        )
    }

    /**
     * BLE state is reset before any new request, and the list is recreated so records from an
     * earlier visit are not mixed in.
     */
    override fun loadData() {
        AllUtils.resettingBle()
        //表现数据
        performanceData = mutableListOf()
        if (AllUtils.isBleConnected()) {
            // DOF17 and DOF16 skip the performance sync entirely, so no performance callbacks are
            // triggered by this screen for them.
            if (!AllUtils.isDOF17() && !AllUtils.isDOF16()) {
                // Shows the progress tip with a 3000 ms duration; the sync callbacks below also
                // dismiss the wait dialog when they complete.
                AllUtils.showAndDismissSixDialog(getString(R.string.health_data_tip_progress), 3000)
                //判断距离上次更新表现数据有几天，默认拉取近七天的数据
                var syncDay: Long = 7
                // Without a saved sync time the default of seven days is requested. Otherwise the
                // day count is the whole days from the saved time to now, plus one, capped at 7.
                // For example, a saved time at midnight two days ago, with the current time at
                // 10:00, gives a 58 h span, which is 2 days, so syncDay is 3.
                if (SPUtils.getInstance().getString("performanceDataUpdateJkTime").isNotEmpty()) {
                    syncDay = (TimeUtils.getTimeSpan(
                        TimeUtils.getNowDate(),
                        TimeUtils.string2Date(SPUtils.getInstance().getString("performanceDataUpdateJkTime")),
                        TimeConstants.DAY
                    ).toInt() + 1).toLong()
                    if (syncDay >= 7) {
                        syncDay = 7
                    }
                }
                LogUtils.d(TAG, "--同步天数--" + syncDay.toString())

                //需要拉取表现数据
                BleUtils.getSIntance()
                    .getHealthData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                        syncDay.toInt(), "performanceData", "")

            }
        } else {
            // When no device is connected, nothing is requested, so performanceData stays empty
            // and bxData stays as it was.
            PopNotification.show(getString(R.string.common_connect_ble))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        }
    }


    /**
     * BLE state is reset again when leaving the screen, matching the reset at the start of
     * loadData.
     */
    override fun onPause() {
        super.onPause()
        AllUtils.resettingBle()
    }

    /**
     * Every row is wrapped in a 1000 ms single-click debounce, so a quick double tap cannot open
     * the same screen twice.
     */
    override fun initListener() {
        ClickUtils.applySingleDebouncing(setBre, 1000) {//点击呼吸率图标
            ActivityUtils.startActivity(BreathingRateAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setTw, 1000) {//点击体温图标
            // Whistler2 uses a different temperature screen from all other models.
            if (AllUtils.isWhistler2()) {
                ActivityUtils.startActivity(TemperatureAc::class.java)
            } else {
                ActivityUtils.startActivity(TwjcAc::class.java)
            }
        }
        ClickUtils.applySingleDebouncing(setHs, 1000) {//点击喝水图标
            ActivityUtils.startActivity(DrinkWaterAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setSlzq, 1000) {//点击排卵安全期图标
            ActivityUtils.startActivity(SlzqDetailAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setYqjl, 1000) {//点击预产期图标
            // An empty value, or one containing "0000" (case-insensitive check), counts as no date
            // set and leads to the record-entry screen; any other value is passed as the "EDC"
            // extra.
            if (mExpectedDateOfConfinement.isEmpty()) {
                ActivityUtils.startActivity(PregnancyRecordAc::class.java)
            } else if (mExpectedDateOfConfinement.contains("0000", true)) {
                ActivityUtils.startActivity(PregnancyRecordAc::class.java)
            } else {
                // Unregisters this activity from Router before leaving, so BLE callbacks are no
                // longer delivered here while the pregnancy screen is open.
                Router.instance().unregister(this)
                val intent = Intent(context, PregnancyAc::class.java)
                intent.putExtra("EDC", mExpectedDateOfConfinement)
                ActivityUtils.startActivity(intent)
            }
        }

        ClickUtils.applySingleDebouncing(setBs, 1000) {
            ActivityUtils.startActivity(BsAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setPl, 1000) {
            ActivityUtils.startActivity(PlAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setKll, 1000) {
            ActivityUtils.startActivity(KllAc::class.java)
        }
        //心率
        ClickUtils.applySingleDebouncing(setXl, 1000) {
            val intent = Intent(this, XlAc::class.java)
            intent.putExtra("data", xlData)
            ActivityUtils.startActivity(intent)
        }
        //血氧饱和度
        ClickUtils.applySingleDebouncing(setXybhd, 1000) {
            val intent = Intent(this, XybhdAc::class.java)
            intent.putExtra("data", xybhdData)
            ActivityUtils.startActivity(intent)
        }
        //睡眠
        ClickUtils.applySingleDebouncing(setSm, 1000) {
            val intent = Intent(this, SmAc::class.java)
            intent.putExtra("type", "sm")
            intent.putExtra("data", smData)
            ActivityUtils.startActivity(intent)
        }
        //体脂
        ClickUtils.applySingleDebouncing(setTz, 1000) {
            ActivityUtils.startActivity(TzAc::class.java)
        }
        //血糖
        ClickUtils.applySingleDebouncing(setBloodSugar, 1000) {
            ActivityUtils.startActivity(BloodSugarAc::class.java)
        }
        //血压
        ClickUtils.applySingleDebouncing(setBloodPressure, 1000) {
            ActivityUtils.startActivity(BloodPressureAc::class.java)
        }
        //血脂
        ClickUtils.applySingleDebouncing(setBloodLipid, 1000) {
            ActivityUtils.startActivity(BloodLipidAc::class.java)
        }
        //尿酸
        ClickUtils.applySingleDebouncing(setUricAcid, 1000) {
            ActivityUtils.startActivity(UricAcidAc::class.java)
        }
        // Each performance detail screen gets bxData under "data"; it is null if no record with a
        // non-zero dataNum arrived, or if the sync has not finished yet.
        ClickUtils.applySingleDebouncing(setXlzs, 1000) {//点击图标
            Router.instance().unregister(this)
            val intent = Intent(this, XlzsAc::class.java)
            intent.putExtra("data", bxData)
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(setZdsyl, 1000) {//点击图标
            Router.instance().unregister(this)
            val intent = Intent(this, ZdsylAc::class.java)
            intent.putExtra("data", bxData)
            // The zone screen additionally receives the "Jksj" type so it can tell which screen
            // opened it.
            intent.putExtra("type", "Jksj")
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(setZjcjyc, 1000) {//点击图标
            Router.instance().unregister(this)
            val intent = Intent(this, ZjcjycAc::class.java)
            intent.putExtra("data", bxData)
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(setRsyz, 1000) {//点击图标
            // Unlike the other performance rows, this one neither unregisters from Router nor
            // passes bxData.
            ActivityUtils.startActivity(RsyzAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setXlfh, 1000) {//点击图标
            Router.instance().unregister(this)
            val intent = Intent(this, YdfhAc::class.java)
            intent.putExtra("data", bxData)
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(setXlzt, 1000) {//点击图标
            Router.instance().unregister(this)
            val intent = Intent(this, XlztAc::class.java)
            intent.putExtra("data", bxData)
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(setTnnl, 1000) {//点击图标
            Router.instance().unregister(this)
            val intent = Intent(this, TnnlAc::class.java)
            intent.putExtra("data", bxData)
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(setTldj, 1000) {//点击图标
            Router.instance().unregister(this)
            val intent = Intent(this, TldjAc::class.java)
            intent.putExtra("data", bxData)
            ActivityUtils.startActivity(intent)
        }
        // HRV and pressure screens get both a data extra and a type string naming which field was
        // sent.
        ClickUtils.applySingleDebouncing(setHrv, 1000) {//click HRV

            val intent = Intent(this, HrvAc::class.java)
            intent.putExtra("data", hrvData)
            intent.putExtra("type", "hrvData")
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(setPressure, 1000) {//click 压力
            val intent = Intent(this, PressureAc::class.java)
            intent.putExtra("data", pressureData)
            intent.putExtra("type", "pressureData")
            ActivityUtils.startActivity(intent)
        }

        ClickUtils.applySingleDebouncing(setSentiment, 1000) {//情绪
            ActivityUtils.startActivity(Intent(this,SentimentAc::class.java))
        }
    }


    /**
     * Called when the device signals that the performance sync has finished. The first model list
     * takes the first record and saves its date, ending the wait. The second list instead asks for
     * the expected date, and rouGetExpecte does the same save. A model matching neither list saves
     * nothing and leaves the wait dialog to its own timeout.
     */
    override fun rouPerformanSec(v: String) {
        LogUtils.i(TAG, "--JS-表现--$v")
        if (AllUtils.isMan() || AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF8() || AllUtils.isConquer2() || AllUtils.isWhistler2()) {
            if (performanceData != null) {
                if (performanceData!!.size > 0) {
                    // The saved value is the record's date at 00:00:00, built from year,
                    // zero-padded month and zero-padded day; for example, month 3 and day 7 give
                    // year + "-03-07 00:00:00". loadData reads this key to size the next sync.
                    bxData = performanceData!![0]
                    SPUtils.getInstance().put("performanceDataUpdateJkTime", bxData!!.year.toString() + "-" +
                            DateUtils.fillZero(bxData!!.month) + "-" + DateUtils.fillZero(bxData!!.day) + " 00:00:00")
                    LogUtils.d(TAG, "--表现数据存入时间--" + SPUtils.getInstance().getString("performanceDataUpdateJkTime"))
                }
            }
            WaitDialog.dismiss()
        } else if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF17()) {
            // For these models, WaitDialog is dismissed only after the expected-date reply arrives
            // in rouGetExpecte.
            BleUtils.getSIntance().getExpecte()
        }
    }


    override fun rouSetExpecte(w: Boolean) {
    }

    //当前设备所支持的表现数据
    override fun rouAlonePerforman(w: PerformanceData) {
        LogUtils.i(TAG, "--JS-表现数据--" + GsonUtils.toJson(w))
        if (w.dataNum != 0) {
            performanceData?.add(w)
        }
    }

    /**
     * Errors are ignored here; the list keeps whatever arrived before the error, and the wait
     * dialog is not dismissed by this path.
     */
    override fun rouPerformanErr(v: String) {
    }

    /**
     * Stores the raw expected-date string unchanged for the pregnancy row, then finishes the
     * deferred performance step that rouPerformanSec skipped for these models.
     */
    override fun rouGetExpecte(w: String) {
        LogUtils.i(TAG, "--JS-孕期数据--" + GsonUtils.toJson(w))
        mExpectedDateOfConfinement = w
        //表现数据默认应该只找第一条
        if (performanceData != null) {
            if (performanceData!!.size > 0) {
                // Same first-record selection and date save as in rouPerformanSec, so both
                // completion paths leave the sync time in one format.
                bxData = performanceData!![0]
                SPUtils.getInstance().put("performanceDataUpdateJkTime", bxData!!.year.toString() + "-" +
                        DateUtils.fillZero(bxData!!.month) + "-" + DateUtils.fillZero(bxData!!.day) + " 00:00:00")
                LogUtils.d(TAG, "--表现数据存入时间--" + SPUtils.getInstance().getString("performanceDataUpdateJkTime"))
            }
        }
        WaitDialog.dismiss()
    }


}
