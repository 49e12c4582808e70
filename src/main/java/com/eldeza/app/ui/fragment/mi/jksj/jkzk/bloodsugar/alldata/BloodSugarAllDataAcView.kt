/*
 * Callback contract through which a blood sugar history screen receives loaded history, request
 * failures with an optional message, and delete confirmation.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistory
import com.zhouyou.http.exception.ApiException

interface BloodSugarAllDataAcView : BaseView {
    fun history(v: BloodSugarHistory)
    fun getError(it: ApiException, msg: String?=null)
    fun deleteDataSuccess()
}
