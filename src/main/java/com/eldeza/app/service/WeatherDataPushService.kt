/*
 * Periodically fetches weather for the device's current city and pushes it to a watch over
 * Bluetooth. A location fix sets the city and restarts a timer. On each tick, while the watch is
 * connected, three HTTP requests run in turn: current, 7-day and 24-hour. Each success stores its
 * parsed result in a lateinit field and starts the next request, and the last one sends the
 * current time and city name to the watch. The Router callbacks later turn the stored 7-day and
 * 24-hour results into reminder lists and send them, so they depend on the chain having completed
 * at least once.
 */
package com.eldeza.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherPushReminder24
import com.eldeza.app.bean.WeatherPushReminder7
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouTq
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AmapLocationUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.silencedut.router.Router
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class WeatherDataPushService : Service(), RouTq {
    val TAG = "WeatherDataPushService"
    private var ampLocationUtils: AmapLocationUtils? = null
    /**
     * Empty until the first location callback; the timer is only created inside that callback
     * after city is set, so every request carries a city taken from a fix.
     */
    private var city = ""
    /**
     * These three are written by the successful responses of getNowWeather, get7Weather and
     * get24Weather; reading one before its response has arrived throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nowWeather: NowWeather
    private lateinit var weather24Bean: Weather24Bean
    private lateinit var weather7Bean: Weather7Bean
    /**
     * Replaced on each location fix and cancelled and purged in onDestroy.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    override fun onCreate() {
        // Registered here and unregistered in onDestroy, so the Router subscription lasts exactly
        // as long as the service.
        Router.instance().register(this)
        if (ampLocationUtils == null) {
            ampLocationUtils = AmapLocationUtils(this)
        }
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ampLocationUtils?.initLocation()
        ampLocationUtils?.startLocation()
        // Every start command sets a fresh listener, and every non-null fix updates city and
        // rebuilds the timer, so a later fix replaces the earlier schedule rather than adding a
        // second one.
        ampLocationUtils?.setOnCallBackListener(object : AmapLocationUtils.onCallBackListener {
            override fun onCallBack(
                longitude: Double,
                latitude: Double,
                location: AMapLocation?,
                isSucdess: Boolean,
                address: String?
            ) {
                location?.let {
                    city = it.city
                    LogUtils.d(
                        TAG,
                        "city:$city"
                    )
                    // Cancelling the previous Timer drops its pending task before the new one is
                    // created.
                    timer?.cancel()
                    timer = Timer()
                    timerTask = object : TimerTask() {
                        override fun run() {
                            // Only fetch and push weather while the watch is connected
                            if (AllUtils.isBleConnected()) {
                                getNowWeather()
                            } else {
                                LogUtils.d(
                                    TAG,
                                    "天气开始推送，手表和App未连接"
                                )
                            }
                        }
                    }
                    // The first tick waits 1000 * 60 = 60000 ms, then repeats every 30 * 1000 =
                    // 30000 ms, so ticks fall 60 s, 90 s and 120 s after the fix; at a fixed rate,
                    // a late tick is followed by quicker ones to catch up.
                    timer?.scheduleAtFixedRate(timerTask, 1000 * 60, 30 * 1000)
                }
            }
        })
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Called from each timer tick. Only on success does it store nowWeather and move on to
     * get7Weather, so an error here ends that tick's chain with just a log line.
     */
    fun getNowWeather() {
        val nowWeatherUrl = "https://api.seniverse.com/v3/weather/now.json"
        val getRequest = EasyHttp.get(nowWeatherUrl).params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
        val locale = LanguageUtil.getAppLocale()
        // Locale comparison is exact: ENGLISH is language "en" with no country, so a locale such
        // as en_US matches no branch and, like any other locale, falls to "zh-Hans". The same
        // mapping is repeated in the other two requests.
        val language = if (locale == Locale.ENGLISH) "en"
        else if (locale == Locale.SIMPLIFIED_CHINESE) {
            "zh-Hans"
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            "zh-Hant"
        } else {
            "zh-Hans"
        }
        getRequest.params("language", language).execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                LogUtils.d(
                    TAG,
                    "NowWeather=e:${e.message}"
                )
            }

            override fun onStart() {
            }

            override fun onCompleted() {
            }

            override fun onSuccess(s: String?) {
                val b = GsonFactory.getSingletonGson().fromJson(s, NowWeather::class.java)
                nowWeather = b
                LogUtils.d(
                    TAG,
                    "nowWeather:${GsonUtils.toJson(b)}"
                )
                // Chaining from the success callback keeps the three requests in order and makes
                // sure nowWeather is set before get24Weather reads it.
                get7Weather()
            }
        })
    }


    private fun get7Weather() {
        val weatherDaysUrl = "https://api.seniverse.com/v3/weather/daily.json"

        val getRequest = EasyHttp.get(weatherDaysUrl).params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
        val locale = LanguageUtil.getAppLocale()
        val language = if (locale == Locale.ENGLISH) "en"
        else if (locale == Locale.SIMPLIFIED_CHINESE) {
            "zh-Hans"
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            "zh-Hant"
        } else {
            "zh-Hans"
        }
        // Asks for seven days in unit "c"; rouSetTqNow later sends one reminder per returned day.
        getRequest.params("language", language)
            .params("unit", "c").params("start", "0")
            .params("days", "7")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.d(
                        TAG,
                        "7Weather=e:${e.message}"
                    )
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(s: String?) {
                    val b = GsonFactory.getSingletonGson().fromJson(s, Weather7Bean::class.java)
                    weather7Bean = b
                    LogUtils.d(
                        TAG,
                        "weather7Bean:${GsonUtils.toJson(b)}"
                    )
                    // The 24-hour request starts only after weather7Bean is stored.
                    get24Weather()
                }
            })
    }

    private fun get24Weather() {
        val weather24HoursUrl = "https://api.seniverse.com/v3/weather/hourly.json"

        val getRequest = EasyHttp.get(weather24HoursUrl).params("key", "YOUR_SENIVERSE_KEY")
            .params("location", city)
        val locale = LanguageUtil.getAppLocale()
        val language = if (locale == Locale.ENGLISH) "en"
        else if (locale == Locale.SIMPLIFIED_CHINESE) {
            "zh-Hans"
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            "zh-Hant"
        } else {
            "zh-Hans"
        }
        // Asks for 24 hours, which rouSetTq7 later turns into one reminder per returned hour.
        getRequest.params("language", language)
            .params("unit", "c").params("start", "0")
            .params("hours", "24")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.d(
                        TAG,
                        "24Weather=e:${e.message}"
                    )
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(s: String?) {
                    val b = GsonFactory.getSingletonGson().fromJson(s, Weather24Bean::class.java)
                    weather24Bean = b
                    // Drops everything from the first "+" on, such as a timezone offset; if
                    // last_update holds no "+", indexOf returns -1 and substring(0, -1) throws.
                    var   dateStr = nowWeather.results.get(0).last_update
                    dateStr =dateStr.substring(0, nowWeather.results.get(0).last_update.indexOf("+"))

                    val nowTime = AllUtils.dealDateFormat(dateStr)
                    LogUtils.d(
                        TAG,
                        "weather24Bean:${GsonUtils.toJson(b)}"
                    )
                    // dealDateFormat must return non-null for the !! here, and the fixed slices
                    // read year from characters 0–3, month 5–6, day 8–9, hour 11–12 and minute
                    // 14–15 of its result.
                    BleUtils.getSIntance().now(
                        nowTime!!.substring(0, 4).toInt(),
                        nowTime.substring(5, 7).toInt(),
                        nowTime.substring(8, 10).toInt(),
                        nowTime.substring(11, 13).toInt(),
                        nowTime.substring(14, 16).toInt(),
                        nowWeather.results[0].location.name
                    )
                }
            })
    }




    /**
     * Cancels the task and timer and purges the queue so no tick fires after the service is gone,
     * then releases location.
     */
    override fun onDestroy() {
        Router.instance().unregister(this)
        timerTask?.let {
            it.cancel()
            timerTask = null
        }
        timer?.let {
            it.cancel()
            it.purge()
            timer = null
        }
        ampLocationUtils?.destroyLocation()
        LogUtils.d(TAG, "onDestroy")
        super.onDestroy()
    }


    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Builds one WeatherPushReminder7.Reminder per day of the first result in weather7Bean and
     * sends them in one call, so weather7Bean must already be set by get7Weather. The now flag is
     * not read.
     */
    override fun rouSetTqNow(now: Boolean) {
        val reminder7List = mutableListOf<WeatherPushReminder7.Reminder>()
        for (j in weather7Bean.results.get(0).daily.indices) {
            // Parses the characters from index 8 to the end, which for a yyyy-MM-dd string is the
            // day of the month; a non-numeric value here or in the fields below throws
            // NumberFormatException.
            val day = weather7Bean.results.get(0).daily[j].date.substring(8).toInt()
            val tqCode = weather7Bean.results.get(0).daily[j].code_day.toInt()
            val humidity = weather7Bean.results[0].daily[j].humidity.toInt()
            // Priority counts from 1, e.g. the third day (j = 2) gets 3.
            val tqPriority = j + 1
            val windPower = weather7Bean.results.get(0).daily[j].wind_scale.toInt()
            // Offsets by 100, so a reading of -5 is sent as 95 and 23 as 123, keeping any value
            // above -100 positive.
            val maxTem1000 = weather7Bean.results.get(
                0
            ).daily[j].low.toInt() + 100
            val minTem1000 = weather7Bean.results.get(
                0
            ).daily[j].high.toInt() + 100
            // The third argument is 1 for the first five days (j from 0 to 4) and 0 for the rest,
            // i.e. days six and seven of a seven-day list.
            reminder7List.add(
                WeatherPushReminder7.Reminder(
                    day,
                    tqCode,
                    if (j > 4) 0 else 1,
                    humidity,
                    tqPriority,
                    windPower,
                    maxTem1000,
                    minTem1000
                )
            )
        }
        val reminder = WeatherPushReminder7()
        reminder.reminders = reminder7List
        BleUtils.getSIntance().weather7(reminder)
    }

    override fun rouSetTq24(now: Boolean) {
    }

    /**
     * Builds one WeatherPushReminder24.Reminder24 per hourly entry of weather24Bean and sends them
     * together, so weather24Bean must already be set by get24Weather.
     */
    override fun rouSetTq7(now: Boolean) {
        val reminder24List: MutableList<WeatherPushReminder24.Reminder24> = ArrayList()
        for (i in weather24Bean.results.get(0).hourly.indices) {
            // Each time is cut at its first "+", passed through dealDateFormat and read by
            // position: characters 8–9 as the day and 11–12 as the hour. A time with no "+" or a
            // null result throws.
            val day = AllUtils.dealDateFormat(
                weather24Bean.results.get(
                    0
                ).hourly[i].time
                    .substring(
                        0,
                        weather24Bean.results.get(
                            0
                        ).hourly[i].time.indexOf("+")
                    )
            )!!
                .substring(8, 10).toInt()
            val hourly = AllUtils.dealDateFormat(
                weather24Bean.results.get(
                    0
                ).hourly[i].time
                    .substring(
                        0,
                        weather24Bean.results.get(
                            0
                        ).hourly[i].time.indexOf("+")
                    )
            )!!
                .substring(11, 13).toInt()
            val tqcode = weather24Bean.results.get(0).hourly[i].code.toInt()
            // Uses the same +100 offset as the daily temperatures, so 18 becomes 118.
            val temp = weather24Bean.results.get(0).hourly[i].temperature.toInt() + 100
            reminder24List.add(
                WeatherPushReminder24.Reminder24(
                    day,
                    hourly,
                    tqcode,
                    temp
                )
            )
        }
        val reminder24 = WeatherPushReminder24()
        reminder24.reminder24List = reminder24List;
        BleUtils.getSIntance().weather24(reminder24)
    }

    override fun rouSetTqMoonPhaseInfo(now: Boolean) {
    }

    override fun rouSetTqSunriseSunsetInfo(now: Boolean) {
    }


    override fun rouGetTq(w: Boolean) {
    }

    override fun rouSetTq(w: Boolean, v: Boolean) {
    }

}
