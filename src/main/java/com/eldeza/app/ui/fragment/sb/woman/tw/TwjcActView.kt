/*
 * Callbacks through which TwjcAcPresenter hands temperature results and errors back to its screen,
 * on top of BaseView. The presenter calls getError, the three range callbacks and
 * getUpdateStateSuccess, each only while attached.
 */
package com.eldeza.app.ui.fragment.sb.woman.tw

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.bean.temperature.TemperatureListByDay
import com.eldeza.app.bean.temperature.TemperatureListByMonth
import com.eldeza.app.bean.temperature.TemperatureListByTime
import com.zhouyou.http.exception.ApiException

interface TwjcActView : BaseView{

    /**
     * msg defaults to null; the presenter passes either the no-network string or the exception's
     * message.
     */
    fun getError(e: ApiException, msg: String? = null)

    /**
     * 同步体温
     */
    fun updateTemperatureData(baseData: NoDataResult?)

    /**
     * 天的体温
     */
    fun temperatureDataByDay(temperature: TemperatureListByTime)

    /**
     * 周或月体温
     */
    fun temperatureDataByWeekOrMonth(temperature: TemperatureListByDay)

    /**
     * 年体温
     */
    fun temperatureDataByYear(temperature: TemperatureListByMonth)

    /**
     * 获取最新状态回掉
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

    }
}
