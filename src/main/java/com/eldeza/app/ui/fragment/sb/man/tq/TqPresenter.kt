/*
 * Fetches weather data for one city from the Seniverse HTTP API in five independent requests:
 * current conditions, 24 hourly forecasts, 7 daily forecasts, and 7 days each of sun and moon
 * data. Each method builds a GET request with the same key, location and locale-derived language
 * parameters. It then runs the request through an EasyHttp callback, parses the raw JSON string
 * with the shared Gson singleton into a bean, and passes that bean to the matching TqView method.
 * The methods share no state besides TAG and the attached view from BasePresenter, so they can be
 * called in any order. Their responses arrive in whatever order the network completes them.
 */
package com.eldeza.app.ui.fragment.sb.man.tq

import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherGenSun
import com.eldeza.app.bean.WeatherGeoMoon
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.util.Locale

/**
 * Bound to a TqView through BasePresenter, which supplies the baseView and isAttach used by every
 * callback below.
 */
class TqPresenter : BasePresenter<TqView>() {


  /**
   * Tag used by every LogUtils call in this class.
   */
  var TAG = "TqPresenter"

  /**
   * Asks for hourly data with start 0, hours 24 and unit c, and hands the parsed result to
   * hourly().
   */
  fun get24Weather(city: String ) {
    // Logs the resolved app locale, which decides the language parameter sent below.
    LogUtils.d(TAG, "LanguageUtil.getAppLocale()" + LanguageUtil.getAppLocale())

    EasyHttp.get("https://api.seniverse.com/v3/weather/hourly.json")
        .params("key", "YOUR_SENIVERSE_API_KEY")
        .params("location", city)
        // Map the app locale to the weather service's language code
        .params("language", when(LanguageUtil.getAppLocale()){
            // Locale equality compares language, country and variant, so only an exact match
            // selects a branch. For example, en_US is not equal to Locale.ENGLISH, falls to else
            // and sends zh-Hans.
            Locale.ENGLISH -> "en"
            Locale.SIMPLIFIED_CHINESE -> "zh-Hans"
            Locale.TRADITIONAL_CHINESE -> "zh-Hant"
            else -> "zh-Hans"
        })
        .params("unit", "c")
        .params("start", "0")
        .params("hours", "24")
        .execute(object : SimpleCallBack<String>() {
            // A failure is only written to the debug log, and only while the view is attached;
            // nothing is passed to the view from this path.
            override fun onError(e: ApiException) {

                if (isAttach) {
                    LogUtils.d(TAG, "--24小时错误--" + e.message)
                }
            }

            override fun onStart() {

            }

            override fun onSuccess(s: String?) {
                // Parsing happens before the attach check, so a response is deserialized even if
                // the view has already gone.
                val weather24Bean: Weather24Bean = GsonFactory.getSingletonGson().fromJson(s, Weather24Bean::class.java)
                if (isAttach) {
                    // Delivered only while isAttach is true, so a response that arrives after the
                    // view detaches is dropped.
                    baseView.hourly(weather24Bean)

                }
            }

            override fun onCompleted() {

            }

        })
  }

    /**
     * Same request-parse-deliver flow as get24Weather, against the daily endpoint with days 7,
     * ending in daily().
     */
    fun get7Weather(city: String) {

        EasyHttp.get("https://api.seniverse.com/v3/weather/daily.json")
                .params("key", "YOUR_SENIVERSE_API_KEY")
                .params("location", city)
                .params("language", when(LanguageUtil.getAppLocale()){
                    // Same locale mapping as the hourly request; the three Locale branches must
                    // stay in step across all five methods.
                    Locale.ENGLISH -> "en"
                    Locale.SIMPLIFIED_CHINESE -> "zh-Hans"
                    Locale.TRADITIONAL_CHINESE -> "zh-Hant"
                    else -> "zh-Hans"
                })
                .params("unit", "c")
                .params("start", "0")
                .params("days", "7")
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {

                        if (isAttach) {
                            LogUtils.d(TAG, "--7天错误--" + e.message)
                        }
                    }

                    override fun onStart() {

                    }

                    override fun onSuccess(s: String?) {
                        // Body parsed as Weather7Bean before checking attachment.
                        val weather7Bean: Weather7Bean = GsonFactory.getSingletonGson().fromJson(s, Weather7Bean::class.java)
                        if (isAttach) {
                            baseView.daily(weather7Bean)
                        }
                    }

                    override fun onCompleted() {

                    }

                })
    }
    /**
     * Current conditions: only key, location and language are sent, with no unit, start or count,
     * and the result goes to nowWeather().
     */
    fun getNowWeather(city: String) {

        EasyHttp.get("https://api.seniverse.com/v3/weather/now.json")
                .params("key", "YOUR_SENIVERSE_API_KEY")
               .params("location", city)
                .params("language", when(LanguageUtil.getAppLocale()){
                    Locale.ENGLISH -> "en"
                    Locale.SIMPLIFIED_CHINESE -> "zh-Hans"
                    Locale.TRADITIONAL_CHINESE -> "zh-Hant"
                    else -> "zh-Hans"
                })
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {

                        if (isAttach) {
                            LogUtils.d(TAG, "--实况错误--" + e.message)
                        }
                    }

                    override fun onStart() {

                    }

                    override fun onSuccess(s: String?) {
                        // Parsed into NowWeather with the same Gson singleton the other requests
                        // use.
                        val nowWeather: NowWeather = GsonFactory.getSingletonGson()
                                .fromJson(s, NowWeather::class.java)
                         // View call guarded by isAttach, as in every other success callback.
                         if (isAttach) {
                          baseView.nowWeather(nowWeather)
                         }
                    }

                    override fun onCompleted() {

                    }

                })
    }
    /**
     * Requests sun data for days 0 through 6 (start 0, days 7) without a unit parameter, and
     * delivers the result to weatherGenSun().
     */
    fun getGeoSun(city: String) {
        LogUtils.d(TAG, "LanguageUtil.getAppLocale()" + LanguageUtil.getAppLocale())

        EasyHttp.get("https://api.seniverse.com/v3/geo/sun.json")
                .params("key", "YOUR_SENIVERSE_API_KEY")
                .params("location", city)
                .params("language", when(LanguageUtil.getAppLocale()){
                    Locale.ENGLISH -> "en"
                    Locale.SIMPLIFIED_CHINESE -> "zh-Hans"
                    Locale.TRADITIONAL_CHINESE -> "zh-Hant"
                    else -> "zh-Hans"
                })
                .params("start", "0")
                .params("days", "7")
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {

                        if (isAttach) {
                            LogUtils.d(TAG, "--日出日落--" + e.message)
                        }
                    }

                    override fun onStart() {

                    }

                    override fun onSuccess(s: String?) {
                        // Body parsed as WeatherGenSun.
                        val weatherGenSun: WeatherGenSun = GsonFactory.getSingletonGson().fromJson(s, WeatherGenSun::class.java)
                         if (isAttach) {
                            baseView.weatherGenSun(weatherGenSun)
                         }
                    }

                    override fun onCompleted() {

                    }

                })
    }
    /**
     * Mirrors getGeoSun against the moon endpoint, delivering a WeatherGeoMoon to
     * weatherGeoMoon().
     */
    fun getGeoMoon(city: String) {
        LogUtils.d(TAG, "LanguageUtil.getAppLocale()" + LanguageUtil.getAppLocale())

        EasyHttp.get("https://api.seniverse.com/v3/geo/moon.json")
                .params("key", "YOUR_SENIVERSE_API_KEY")
                .params("location", city)
                .params("language", when(LanguageUtil.getAppLocale()){
                    Locale.ENGLISH -> "en"
                    Locale.SIMPLIFIED_CHINESE -> "zh-Hans"
                    Locale.TRADITIONAL_CHINESE -> "zh-Hant"
                    else -> "zh-Hans"
                })
                .params("start", "0")
                .params("days", "7")
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {

                        if (isAttach) {
                            LogUtils.d(TAG, "--月出月落--" + e.message)
                        }
                    }

                    override fun onStart() {

                    }

                    override fun onSuccess(s: String?) {
                        // Body parsed as WeatherGeoMoon before the attachment check.
                        val weatherGeoMoon: WeatherGeoMoon = GsonFactory.getSingletonGson().fromJson(s, WeatherGeoMoon::class.java)
                        if (isAttach) {
                            // Reached only while the view is attached.
                            baseView.weatherGeoMoon(weatherGeoMoon)
                        }
                    }

                    override fun onCompleted() {

                    }

                })
    }


}
