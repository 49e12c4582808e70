/*
 * The contract the student info screen fulfils, so that its presenter can deliver the learner
 * detail, request errors and the result of each fitness upload.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.zhouyou.http.exception.ApiException

interface StudentInfoAcView : BaseView {

    fun getError(e: ApiException, msg: String? =null)

    fun queryLeanerDetail(queryLeanerDetail: QueryLeanerDetail)

    fun upLoadFailed(sportType:String?)
    fun uploadList(sportType:String?)

}
