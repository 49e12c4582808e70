/*
 * Defines the callbacks a presenter makes on the pregnancy screen: a query result, an upload
 * result, an update state and errors. getUpdateStateSuccess has an empty default, so implementers
 * may leave it out.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.RespondPregnancy
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface PregnancyView : BaseView {
    fun getFemalePregnancyQueryByDay(pregnancyData: RespondPregnancy)
    fun getUploadPregnancyData(result: String?)

    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}

    fun getError(e: ApiException, errorMsg: String? = null)
}
