/*
 * Declares the callbacks a sport-record screen receives from its presenter: history, monthly
 * counts, upload outcomes, sport type lists, deletion, detail and update states. getError's
 * message defaults to null, and uploadList is overloaded to take either an UploadList result or a
 * sport type string.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Monthcount
import com.eldeza.app.bean.SpoHistory
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.UploadList
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface SportActView : BaseView {
    fun history(v: SpoHistory)
    fun getError(e: ApiException, msg: String? = null)
    fun uploadList(v: UploadList)
    fun uploadSingList(v: VerifyCodeSend)
    fun uploadList(sportType: String?)
    fun upLoadFailed(sportType: String?)
    fun showAllSportType(sportTypeList: List<SportType>)
    fun monthcount(v: Monthcount?)
    fun remove(v: EditMemberAccount?)
    fun deleteDataSuccess()
    fun detail(v: SportDetailBean?)
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?)
}
