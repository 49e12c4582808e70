/*
 * Presenter bound to InspectionResultAcView, holding a log tag and a method that accepts a
 * possibly null arrhythmia record and has an empty body.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.result

import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryData

class InspectionResultAcPresenter : BasePresenter<InspectionResultAcView>() {

    val TAG = "InspectionResultAcPresenter"

    fun getArrhythmiaData(arrhythmiaData: ArrhythmiaHistoryData?) {

    }
}
