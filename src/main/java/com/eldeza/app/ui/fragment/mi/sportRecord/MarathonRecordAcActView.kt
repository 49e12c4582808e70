/*
 * Defines the callbacks that MarathonRecordAcPresenter uses to report sport-record results to a
 * screen, on top of BaseView. Each network request in the presenter answers through one of these
 * methods. uploadList is overloaded, and the presenter calls the String? form with the caller's
 * sportType. getError takes an optional message, which the presenter fills with the localized
 * no-network string.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Monthcount
import com.eldeza.app.bean.SpoHistory
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.UploadList
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface MarathonRecordAcActView :BaseView {

    fun deleteDataSuccess()

    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?)

    fun uploadList(sportType: String?)

    fun upLoadFailed(sportType: String?)

    fun history(v: SpoHistory)

    fun monthcount(v: Monthcount?)

    fun remove(v:EditMemberAccount?)

    fun detail(v: SportDetailBean?)

    fun uploadList(v: UploadList)

    fun getError(e: ApiException, msg: String? = null)

    fun showAllSportType(sportTypeList:List<SportType>)
}
