/*
 * Callbacks QrCodeAcPresenter uses to deliver the class detail reply or an error message to the QR
 * code screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.qrCode

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersClassQueryFitnessClassDetail

interface QrCodeAcView : BaseView {
    fun trainersClassQueryFitnessClassDetail(trainersClassQueryFitnessClassDetail: TrainersClassQueryFitnessClassDetail)
    fun getError(error: String)
}
