package com.eldeza.app.ui.fragment.mi.fitness.coach.physicalFitnessEntry

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

/**
 * getError is only called by the presenter when the device is offline.
 */
interface PhysicalFitnessAcView : BaseView {
   fun addFitnessScore(trainersDelete: TrainersDelete)
   fun addFitnessBmi(trainersDelete: TrainersDelete)
   fun addFitnessFatRate(trainersDelete: TrainersDelete)
   fun getError(message: String?)
}
