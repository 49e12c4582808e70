/*
 * Defines the callbacks the recording presenter calls after its requests finish; the presenter
 * calls them only while the view is attached, and each one matches a single request or a small
 * group of requests.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.zhouyou.http.exception.ApiException

interface FitnessRecordingAcView : BaseView {
    /**
     * msg is null by default; the presenter fills it only with the no-network string.
     */
    fun getError(e: ApiException, msg: String? = null)
    fun uploadList(sportType: String?)
    fun uploadSingList(data: VerifyCodeSend)
    fun upLoadFailed(sportType: String?)
    fun history(data: FitnessHistoryData)
    /**
     * Shared by the member-scoped and the learner month-index requests.
     */
    fun recordMonthIndex(bean: RecordMonthIndex?)
    fun deleteDataSuccess()
    /**
     * The list is null when the reply carries no data field.
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?)
    fun getErrorForUpdateState(e: ApiException, msg: String? = null)
}
