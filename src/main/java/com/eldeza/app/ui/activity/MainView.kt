/*
 * Contract for the main screen's view: the presenter delivers current, hourly and seven-day
 * weather, moon and sun data, an app version check, bind and unbind results, account details and
 * log upload responses, each through its own callback, and reports failures through getError.
 */
package com.eldeza.app.ui.activity

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherGenSun
import com.eldeza.app.bean.WeatherGeoMoon
import com.zhouyou.http.exception.ApiException

interface MainView : BaseView {
    fun nowWeather(weather: NowWeather)
    fun hourly(weather: Weather24Bean)
    fun daily(weather: Weather7Bean)
    fun appUpdateVersion(versionBean: AppUpdateVersion)
    /**
     * data defaults to null, so callers may pass only the exception.
     */
    fun getError(e: ApiException, data: String? = null)
    fun weatherGeoMoon(weatherGeoMoon: WeatherGeoMoon)
    fun weatherGenSun(weatherGenSun: WeatherGenSun)

    fun bind(bean: Bind)

    fun unbind(bean: EditMemberAccount)

    fun memberAccountDetail(bean: MemberAccountDetail)

    /**
     * The Int is nullable, so implementations must handle a missing value.
     */
    fun uploadLog(atomicInteger: Int?, rsp: CommonRsp<*>)
}
