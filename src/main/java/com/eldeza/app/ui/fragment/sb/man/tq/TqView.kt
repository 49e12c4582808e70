/*
 * Methods a weather screen implements so TqPresenter can hand it results: one method per parsed
 * response type, each called only while the presenter sees the view as attached, plus getError for
 * API failures.
 */
package com.eldeza.app.ui.fragment.sb.man.tq

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.NowWeather
import com.eldeza.app.bean.Weather24Bean
import com.eldeza.app.bean.Weather7Bean
import com.eldeza.app.bean.WeatherGenSun
import com.eldeza.app.bean.WeatherGeoMoon
import com.zhouyou.http.exception.ApiException

interface TqView : BaseView {
    fun getError(e: ApiException)
    fun hourly(weather24Bean: Weather24Bean)
    fun daily(weather7ay: Weather7Bean)
    fun nowWeather(weatherNow: NowWeather)
    fun weatherGenSun(weatherGenSun: WeatherGenSun)
    fun weatherGeoMoon(weatherGeoMoon: WeatherGeoMoon)
}
