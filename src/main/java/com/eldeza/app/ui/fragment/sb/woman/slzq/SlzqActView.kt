/*
 * Callback contract the presenter reports into: one method per kind of reply, and getError for
 * failures, where msg defaults to null. getUpdateStateSuccess has an empty default, so
 * implementers can skip upload-state results.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.MenstrualByDay
import com.eldeza.app.bean.female.MenstrualByYear
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface SlzqActView : BaseView {
    fun getError(e: ApiException, msg: String? = null)
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}
    fun updateMenstrualPeriodData(v: NoDataResult)
    fun updateMenstrualDayData(v: NoDataResult)
    fun menstrualDataByDay(v: MenstrualByDay)
    fun menstrualDataByYear(v: MenstrualByYear)
}
