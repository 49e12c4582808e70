/*
 * Defines the weight trend screen's callbacks: the parsed trend on success, and errors whose
 * message defaults to null.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.RespondPregnancyWeight
import com.zhouyou.http.exception.ApiException

interface PregnancyWeightView : BaseView {
    fun getFemalePregnancyWeightTrend(pregnancyWeightTrend: RespondPregnancyWeight)

    fun getError(e: ApiException, errorMsg: String? = null)
}
