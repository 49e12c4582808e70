/*
 * Callbacks ScanResultAcPresenter uses to hand back a parsed join reply or an error message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.scan.scanResult

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface ScanResultAcView : BaseView {
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun getError(message: String?)
}
