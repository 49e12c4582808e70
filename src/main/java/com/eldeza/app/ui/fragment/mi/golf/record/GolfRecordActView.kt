/*
 * Declares the callbacks through which a golf record screen receives results: sport types,
 * history, upload success or failure for a given sport type, saved-state results for uploaded
 * indexes, deletion success, and errors carrying an ApiException with optional message text.
 */
package com.eldeza.app.ui.fragment.mi.golf.record

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.ui.fragment.mi.golf.record.bean.GolfHistoryData
import com.zhouyou.http.exception.ApiException

interface GolfRecordActView : BaseView {
    fun recordMonthIndex(recordMonthIndex: RecordMonthIndex?)

    fun showAllSportType(sportTypeList : List<SportType>)

    fun history(golfHistoryData: GolfHistoryData)

    fun uploadList(sportType : String?)

    fun upLoadFailed(sportType : String?)

    /**
     * 根据返回的DataIndex去请求接口，查看是否保存成功
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?)

    /**
     * 服务器的异常
     */
    fun getErrorForUpdateState(e: ApiException, string: String? = null)

    fun getError(e: ApiException?, string: String? = null)

    fun deleteDataSuccess()
}
