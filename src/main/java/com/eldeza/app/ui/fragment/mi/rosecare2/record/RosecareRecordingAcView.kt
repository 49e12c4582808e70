/*
 * Declares the callbacks through which a recording screen receives results: history and
 * month-index data, upload outcomes per sport type, update-state results, deletion success and API
 * errors. Both error callbacks default msg to null, so callers may leave it out.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.record

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.zhouyou.http.exception.ApiException

interface RosecareRecordingAcView: BaseView {
    fun history(v: FitnessHistoryData)
    fun recordMonthIndex(v: RecordMonthIndex?)
    fun uploadSingList(v: VerifyCodeSend)
    fun getError(e: ApiException, msg: String? = null)
    fun getErrorForUpdateState(e: ApiException, msg: String? = null)
    fun uploadList(sportType: String?)
    fun upLoadFailed(sportType: String?)
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?)
    fun deleteDataSuccess()

}
