/*
 * Turns weather pushing to a watch on and off and, once it is on, sends weather for the current
 * location over BleUtils as a fixed sequence of packets. Location permission is requested first;
 * when both permissions are granted, the location helper is created and BleUtils.getTq is called,
 * while toggling the switch calls BleUtils.setTq, which leads to rouSetTq. When rouSetTq reports
 * success with the switch on, an AMap fix supplies the city, and the presenter callbacks form a
 * chain: current weather, 7-day, 24-hour, and, when AllUtils.isConquer2() is true, sunrise/sunset
 * and then moon data. Each callback stores its bean in a lateinit field and requests the next one.
 * BleUtils.now then sends the current-weather packet, and each rouSetTq* callback builds and sends
 * the next packet from the stored beans, ending with a success or failure tip and stopping
 * location.
 */
package com.eldeza.app.ui.fragment.sb.man.tq

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.MoonPhaseInfo
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.SunriseSunsetInfo
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherGenSun
import com.eldeza.app.bean.WeatherGeoMoon
import com.eldeza.app.bean.WeatherPushReminder24
import com.eldeza.app.bean.WeatherPushReminder7
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouTq
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AmapLocationUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwitchButton
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources

/**
 * Serves as the view for TqPresenter and as the RouTq receiver. The rou* callbacks read the
 * lateinit beans declared near the end of the class, so those beans must already have been filled
 * by the presenter callbacks.
 */
class TqAc : BaseActivity<TqPresenter>(), TqView , RouTq{
    override fun initPresenter(): TqPresenter {
        return TqPresenter()
    }

    private var TAG = "TqAc"
    /**
     * Created only after both location permissions are granted, in initView or onActivityResult.
     * Until then it is null, and every ?. call on it, including the whole location block in
     * rouSetTq, does nothing.
     */
    private var ampLocationUtils: AmapLocationUtils? = null
    override fun initView() {
        LogUtils.d(TAG, "initView")
        XXPermissions.with(this).permission(
            Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION
        )
            .request(object : OnPermissionCallback {
                // Denial is not handled here: no dialog is shown and ampLocationUtils stays null,
                // so the weather chain in rouSetTq cannot start on this path.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // all is false when only part of the request was granted; permissions then
                    // holds only the granted entries.
                    if (!all) {
                        Log.d("EVOC-", "授权部分的权限")

                        // The dialog appears when either location permission is missing from the
                        // granted list. If both are in the list but all is false, neither the
                        // dialog nor the setup in the else branch runs.
                        if (!permissions.contains(Permission.ACCESS_FINE_LOCATION) || !permissions.contains(
                                Permission.ACCESS_COARSE_LOCATION
                            )
                        ) {
                            LogUtils.d(TAG, "--拒绝位置权限--")
                            CustomDialog.show(object :
                                OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                                @SuppressLint("UseCompatLoadingForDrawables")
                                override fun onBind(dialog: CustomDialog, v: View) {
                                    val tv_title = v.findViewById<TextView>(R.id.tv_title)
                                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                    val tvNo = v.findViewById<TextView>(R.id.tvNo)
                                    val viewFg = v.findViewById<View>(R.id.viewFg)
                                    val viewZj = v.findViewById<View>(R.id.viewZj)
                                    tvNo.visibility = View.VISIBLE
                                    viewFg.visibility = View.VISIBLE
                                    viewZj.visibility = View.GONE
                                    tv_title.text = resources.getString(R.string.common_prompt)
                                    tvMsg.text =
                                        resources.getString(R.string.sy_permission_tips)
                                    tvNo.text = resources.getString(R.string.common_cancel)
                                    tvGh.text = resources .getString(R.string.common_known)
                                    tv_title.setTextColor(
                                        SkinCompatResources.getColor(
                                            this@TqAc,
                                            R.color.defaultTextColor
                                        )
                                    )
                                    tvMsg.setTextColor(
                                        SkinCompatResources.getColor(
                                            this@TqAc,
                                            R.color.defaultTextColor
                                        )
                                    )
                                    // Cancel closes the whole screen, because the weather features
                                    // here cannot work without location.
                                    tvNo.setOnClickListener {
                                        finish()
                                    }
                                    tvGh.setOnClickListener {
                                        // 进入到权限设置页面
                                        XXPermissions.startPermissionActivity(
                                            this@TqAc, permissions
                                        )
                                        dialog.dismiss()
                                    }
                                }
                            }).setFullScreen(true)
                                .setOnBackPressedListener(object : OnBackPressedListener<CustomDialog> {
                                    @SuppressLint("SetTextI18n")
                                    override fun onBackPressed(dialog: CustomDialog): Boolean {
                                        dialog.dismiss()
                                        finish()
                                        return false
                                    }
                                })
                                .setCancelable(false)
                        }
                    } else {


                        // Created lazily, so a second grant reuses the existing helper. getTq then
                        // asks for the current switch state, which rouGetTq applies to the UI.
                        if (ampLocationUtils == null) ampLocationUtils = AmapLocationUtils(
                            this@TqAc
                        )

                        BleUtils.getSIntance().getTq()

                        LogUtils.d(TAG, "--授权所有的权限--")
                        Log.d("EVOC-", "授权所有的权限")

                    }
                }


            })

        // The same skin colour is passed for both arguments, so the switch follows the active skin
        // rather than a fixed colour.
        findViewById<SwitchButton>(R.id.switchTstq).setColor(
            SkinCompatResources.getColor(
                getContext(),
                R.color.app_cheng
            ), SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )

    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request code 1025 comes back, both location permissions are checked again. A
        // missing one brings back the same blocking dialog; otherwise the same setup as a full
        // grant in initView runs.
        if (requestCode == 1025) {
            if (!XXPermissions.isGranted(
                    this,
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION
                )
            ) {
                CustomDialog.show(object :
                    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tv_title = v.findViewById<TextView>(R.id.tv_title)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvNo = v.findViewById<TextView>(R.id.tvNo)
                        val viewFg = v.findViewById<View>(R.id.viewFg)
                        val viewZj = v.findViewById<View>(R.id.viewZj)
                        tvNo.visibility = View.VISIBLE
                        viewFg.visibility = View.VISIBLE
                        viewZj.visibility = View.GONE
                        tv_title.text = resources.getString(R.string.common_prompt)
                        tvMsg.text =
                            resources.getString(R.string.sy_permission_tips)
                        tvNo.text = resources.getString(R.string.common_cancel)
                        tvGh.text = resources.getString(R.string.common_known)
                        tv_title.setTextColor(
                            SkinCompatResources.getColor(
                                this@TqAc,
                                R.color.defaultTextColor
                            )
                        )
                        tvMsg.setTextColor(
                            SkinCompatResources.getColor(
                                this@TqAc,
                                R.color.defaultTextColor
                            )
                        )

                        tvNo.setOnClickListener {
                            finish()
                        }
                        // Unlike the dialog in initView, this one always names both location
                        // permissions when it opens the settings page.
                        tvGh.setOnClickListener {
                            // 进入到权限设置页面
                            XXPermissions.startPermissionActivity(
                                this@TqAc,
                                arrayListOf(
                                    Permission.ACCESS_COARSE_LOCATION,
                                    Permission.ACCESS_FINE_LOCATION
                                )
                            )
                            dialog.dismiss()
                        }

                    }
                }).setFullScreen(true)
                    .setOnBackPressedListener(object : OnBackPressedListener<CustomDialog> {
                        @SuppressLint("SetTextI18n")
                        override fun onBackPressed(dialog: CustomDialog): Boolean {
                            dialog.dismiss()
                            finish()
                            return false
                        }
                    })
                    .setCancelable(false)
            } else {
                // Same lazy creation and switch-state query as the fully granted branch in
                // initView.
                if (ampLocationUtils == null) ampLocationUtils = AmapLocationUtils(
                    this
                )
                BleUtils.getSIntance().getTq()
            }
        }
    }


    override fun initListener() {
        //下发天气开关
        findViewById<SwitchButton>(R.id.switchTstq).setOnCheckedChangeListener { view, w ->

            LogUtils.d(TAG, "--下发天气开关状态--$w")
            // Every change of the switch is sent to the device, and the result comes back through
            // rouSetTq as the pair (w, v).
            BleUtils.getSIntance().setTq(w)
        }
    }

    //手表天气开关状态
    override fun rouGetTq(w: Boolean) {
        LogUtils.d(TAG, "--获取手表天气开关状态--$w")
        // The switch and the tip text are both driven by w, so the screen always shows the state
        // that was reported back.
        findViewById<SwitchButton>(R.id.switchTstq).isChecked = w
        if (w) {
            findViewById<TextView>(R.id.tvMc).text = resources.getString(R.string.whether_push_tip_open)
        } else {
            findViewById<TextView>(R.id.tvMc).text = resources.getString(R.string.whether_push_tip_unopen)


        }

    }


    /**
     * Any presenter error shows only a failure tip. The next request in the chain is never made,
     * so the BLE sending sequence never starts.
     */
    override fun getError(e: ApiException) {
        TipDialog.show(
            this@TqAc,
            resources.getString(R.string.set_fail),
            WaitDialog.TYPE.ERROR
        )
    }


    //实时天气
    override fun nowWeather(v: NowWeather) {
        // Kept for later use: hourly and weatherGeoMoon read its last_update and location name to
        // build the BleUtils.now packet.
        nowWeather = v
        LogUtils.d(TAG, "--实时天气--" + GsonUtils.toJson(v))
        // Uses the city field set in the location callback, as do all later requests in the chain.
        presenter.get7Weather(city)
    }

    //七天天气
    override fun daily(v: Weather7Bean) {
        weather7Bean = v
        LogUtils.d(TAG, "--7天天气--" + GsonUtils.toJson(v))
        presenter.get24Weather(city)
    }

    //24小时天气
    override fun hourly(v: Weather24Bean) {
        weather24Bean = v
        LogUtils.d(TAG, "--24小时天气--" + GsonUtils.toJson(v))

        // Chooses the longer chain: on the isConquer2 path, sun and moon data are fetched first
        // and weatherGeoMoon sends the current weather; otherwise it is sent right here.
        if (AllUtils.isConquer2()) {
            presenter.getGeoSun(city)

        } else {
            // Only the first result is used, and last_update must contain a '+'. If it does not,
            // indexOf returns -1 and substring throws.
            val dateStr = nowWeather.results[0].last_update

            val formatString = dateStr.substring(0, dateStr.indexOf("+"))

            // The !! turns a null result from dealDateFormat into a NullPointerException rather
            // than skipping the send.
            val dealDateFormat = AllUtils.dealDateFormat(formatString)!!

            // Reads fixed character positions: 0–3 for the year, 5–6 for the month, 8–9 for the
            // day, 11–12 for the hour and 14–15 for the minute. For text shaped like yyyy-MM-dd
            // HH:mm, this yields five separate integers.
            BleUtils.getSIntance().now(
                Integer.parseInt(dealDateFormat.substring(0, 4)),
                Integer.parseInt(dealDateFormat.substring(5, 7)),
                Integer.parseInt(dealDateFormat.substring(8, 10)),
                Integer.parseInt(dealDateFormat.substring(11, 13)),
                Integer.parseInt(dealDateFormat.substring(14, 16)),
                nowWeather.results[0].location.name
            )


        }


    }

    /**
     * Last fetch of the isConquer2 chain. By the time it runs, the sun and moon beans are both
     * stored, so the later rouSetTq24 and rouSetTqSunriseSunsetInfo can read them.
     */
    override fun weatherGeoMoon(v: WeatherGeoMoon) {

        weatherGeoMoon = v

        LogUtils.d(TAG, "--月出月落--" + GsonUtils.toJson(v))

        // Same timestamp parsing as in hourly, with the same '+' and null requirements.
        val dateStr = nowWeather.results[0].last_update
        val formatString = dateStr.substring(0, dateStr.indexOf("+"))
        val dealDateFormat = AllUtils.dealDateFormat(formatString)!!
        BleUtils.getSIntance().now(
            Integer.parseInt(dealDateFormat.substring(0, 4)),
            Integer.parseInt(dealDateFormat.substring(5, 7)),
            Integer.parseInt(dealDateFormat.substring(8, 10)),
            Integer.parseInt(dealDateFormat.substring(11, 13)),
            Integer.parseInt(dealDateFormat.substring(14, 16)),
            nowWeather.results[0].location.name
        )

    }

    /**
     * Sun data is always fetched before moon data, which keeps weatherGenSun initialised ahead of
     * weatherGeoMoon.
     */
    override fun weatherGenSun(v: WeatherGenSun) {
        weatherGenSun = v
        LogUtils.d(TAG, "--日出日落--" + GsonUtils.toJson(v))

        presenter.getGeoMoon(city)
    }

    //手动下发天气实况
    @SuppressLint("SetTextI18n")
    override fun rouSetTqNow(now: Boolean) {

        LogUtils.d(TAG, "--下发实况成功--")

        // Runs once the current-weather packet has been acknowledged. It turns every daily entry
        // into one reminder, so the packet size follows the response size.
        val listE = ArrayList<WeatherPushReminder7.Reminder>()

        for (i in 0 until weather7Bean.results[0].daily.size) {

            listE.add(
                WeatherPushReminder7.Reminder(
                    Integer.parseInt(weather7Bean.results[0].daily[i].date.substring(8)),
                    Integer.parseInt(weather7Bean.results[0].daily[i].code_day),
                    if (i > 4) 0 else 1,
                    Integer.parseInt(weather7Bean.results[0].daily[i].humidity),
                    i + 1,
                    Integer.parseInt(weather7Bean.results[0].daily[i].wind_scale),

                    Integer.parseInt(weather7Bean.results[0].daily[i].low) + 100,
                    Integer.parseInt(weather7Bean.results[0].daily[i].high) + 100
                )
            )

        }

        val weatherPushReminder7 = WeatherPushReminder7()
        weatherPushReminder7.reminders = listE

        LogUtils.d(TAG, "--下发7天天气--")

        //推送7天
        BleUtils.getSIntance().weather7(weatherPushReminder7)

    }

    override fun rouSetTq7(now: Boolean) {

        // Fires after the 7-day packet. It converts each hourly entry and sends the 24-hour
        // packet, whose acknowledgement arrives in rouSetTq24.
        LogUtils.d(TAG, "--下发7天天气成功--")


        //24小时天气
        val weatherPushReminder24List = ArrayList<WeatherPushReminder24.Reminder24>()

        for (i in 0 until weather24Bean.results[0].hourly.size) {

            val dateStr = weather24Bean.results[0].hourly[i].time
            // Each hourly time must contain a '+', as last_update must; otherwise substring throws
            // on index -1.
            val formatString = dateStr.substring(0, dateStr.indexOf("+"))
            val dealDateFormat = AllUtils.dealDateFormat(formatString)!!

            weatherPushReminder24List.add(
                WeatherPushReminder24.Reminder24(
                    Integer.parseInt(dealDateFormat.substring(8, 10)),
                    Integer.parseInt(dealDateFormat.substring(11, 13)),
                    Integer.parseInt(weather24Bean.results[0].hourly[i].code),
                    Integer.parseInt(weather24Bean.results[0].hourly[i].temperature) + 100
                )
            )
        }

        val weatherPushReminder24 = WeatherPushReminder24()
        weatherPushReminder24.reminder24List = weatherPushReminder24List
        LogUtils.d(TAG, "--下发24小时天气--")
        //推送24小时天气
        BleUtils.getSIntance().weather24(weatherPushReminder24)
    }

    @SuppressLint("SetTextI18n")
    override fun rouSetTq24(now: Boolean) {

        LogUtils.d(TAG, "--下发24小时天气成功--" + now)

        // Must match the branch taken in hourly. On the isConquer2 path, weatherGenSun was filled
        // and is sent next; otherwise the sequence ends here.
        if (AllUtils.isConquer2()) {
            //日出日落
            val listSunrise = ArrayList<SunriseSunsetInfo.DayInfo>()

            for (i in weatherGenSun.results[0].sun.indices) {


                // Expects date as year-month-day and both times as hour:minute. A value without
                // ':' leaves index 1 missing and throws.
                val split = weatherGenSun.results[0].sun[i].date.split("-")
                val riseParts = weatherGenSun.results[0].sun[i].sunrise.split(":")
                val setParts = weatherGenSun.results[0].sun[i].sunset.split(":")
                listSunrise.add(
                    SunriseSunsetInfo.DayInfo(
                        Integer.parseInt(split[0]),
                        Integer.parseInt(split[1]),
                        Integer.parseInt(split[2]),
                        Integer.parseInt(riseParts[0]),
                        Integer.parseInt(riseParts[1]),
                        Integer.parseInt(setParts[0]),
                        Integer.parseInt(setParts[1])
                    )
                )

            }

            val sunriseSunsetInfo = SunriseSunsetInfo()
            // The city name comes from the sun response, not from the located city field.
            sunriseSunsetInfo.cityPosition = weatherGenSun.results[0].location.name
            sunriseSunsetInfo.dayInfoList = listSunrise

            LogUtils.d(TAG, "--下发日出日落--")

            BleUtils.getSIntance().sunriseSunsetInfo(sunriseSunsetInfo)
        } else {


            // End of the shorter sequence: location updates stop before the result is shown.
            ampLocationUtils?.stopLocation()


            // now carries the device's result for the 24-hour packet and decides between the
            // success tip and the failure tip.
            if (now) {
                TipDialog.show(
                    this@TqAc,
                    resources.getString(R.string.set_success),
                    WaitDialog.TYPE.SUCCESS
                )
            } else {
                TipDialog.show(
                    this@TqAc,
                    resources.getString(R.string.set_fail),
                    WaitDialog.TYPE.ERROR
                )
            }
        }
    }

    //下发日出日落月出月落
    override fun rouSetTqSunriseSunsetInfo(now: Boolean) {
        //月出月落
        val listMoon = ArrayList<MoonPhaseInfo.MoonDayInfo>()

        // Runs after the sunrise/sunset packet. It builds one entry per moon day with the same
        // date and time splitting as the sun data.
        for (i in weatherGeoMoon.results[0].moon.indices) {


            val split = weatherGeoMoon.results[0].moon[i].date.split("-")
            val riseParts = weatherGeoMoon.results[0].moon[i].rise.split(":")
            val setParts = weatherGeoMoon.results[0].moon[i].set.split(":")
            listMoon.add(
                MoonPhaseInfo.MoonDayInfo(
                    Integer.parseInt(split[0]),
                    Integer.parseInt(split[1]),
                    Integer.parseInt(split[2]),
                    Integer.parseInt(riseParts[0]),
                    Integer.parseInt(riseParts[1]),
                    Integer.parseInt(setParts[0]),
                    Integer.parseInt(setParts[1]),

                    weatherGeoMoon.results[0].moon[i].phase_name
                )

            )

        }
        val moonPhaseInfo = MoonPhaseInfo()
        moonPhaseInfo.cityPosition = weatherGeoMoon.results[0].location.name
        moonPhaseInfo.moonDayInfoList = listMoon

        LogUtils.d(TAG, "--下发日出日落--")
        //  推送月升月落
        BleUtils.getSIntance().moonPhaseInfo(moonPhaseInfo)

    }

    override fun rouSetTqMoonPhaseInfo(now: Boolean) {

        // End of the longer sequence: location stops, and the result of the moon packet decides
        // which tip is shown.
        ampLocationUtils?.stopLocation()


        if (now) {
            TipDialog.show(
                this@TqAc,
                resources.getString(R.string.set_success),
                WaitDialog.TYPE.SUCCESS
            )
        } else {
            TipDialog.show(
                this@TqAc,
                resources.getString(R.string.set_fail),
                WaitDialog.TYPE.ERROR
            )
        }
    }

    /**
     * Stays empty until a location callback sets it. Presenter requests made before that would
     * send an empty city.
     */
    private var city = ""
    /**
     * These lateinit beans must be assigned before they are read. Reading any of them first throws
     * UninitializedPropertyAccessException, so the order of the callback chain is what keeps them
     * safe to use.
     */
    private lateinit var nowWeather: NowWeather
    private lateinit var weatherGenSun: WeatherGenSun
    private lateinit var weatherGeoMoon: WeatherGeoMoon
    private lateinit var weather7Bean: Weather7Bean
    private lateinit var weather24Bean: Weather24Bean

    //手表天气设置开关状态
    override fun rouSetTq(w: Boolean, v: Boolean) {

        LogUtils.d(TAG, "--设置手表天气开关状态--$w,$v")
        // w reports whether setting the switch succeeded; v is the new switch state. Only w=true
        // with v=true starts locating and fetching.
        if (w) {
            if (v) {


                val tip = resources.getString(R.string.weater_loading)
                // Shows a loading dialog for 6000 ms while location and network requests run.
                AllUtils.showAndDismissSixDialog(tip, 6000L)

                // If permission setup never created the helper, this whole block is skipped. The
                // tip text below still changes to the "open" text.
                ampLocationUtils?.let {
                    //初始化定位
                    it.initLocation()
                    //开始定位
                    it.startLocation()

                    // The listener is attached after startLocation is called, and each callback it
                    // receives can start a new weather chain.
                    it.setOnCallBackListener(object : AmapLocationUtils.onCallBackListener {
                        override fun onCallBack(
                            longitude: Double,
                            latitude: Double,
                            location: AMapLocation?,
                            isSucdess: Boolean,
                            address: String?
                        ) {

                            // A null location is ignored silently, with no tip shown.
                            location?.let { location ->
                                city = location.city
                                //定位失败
                                if (city.length == 0) {
                                    LogUtils.d(TAG, "--定位间隔太快，定位城市失败--")

                                    TipDialog.show(
                                        this@TqAc,
                                        resources.getString(R.string.locating_city_failure),
                                        WaitDialog.TYPE.ERROR
                                    )
                                } else {

                                    LogUtils.d(TAG, "--定位城市--:$city")
                                    // Starts the presenter chain; its first reply arrives in
                                    // nowWeather.
                                    presenter.getNowWeather(location.city)
                                }
                            }
                        }


                    })
                }

                //更新UI
                findViewById<TextView>(R.id.tvMc).text = resources.getString(R.string.whether_push_tip_open)

            } else {
                findViewById<TextView>(R.id.tvMc).text = resources.getString(R.string.whether_push_tip_unopen)
            }
        } else {
            // Shown when the device reports that setting the switch failed; the switch state and
            // tip text are left unchanged.
            ToastUtils.showShort("设置天气失败")

        }



    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_tq
    }

    override fun onDestroy() {
        //销毁定位
        ampLocationUtils?.destroyLocation()
        super.onDestroy()
    }
}
