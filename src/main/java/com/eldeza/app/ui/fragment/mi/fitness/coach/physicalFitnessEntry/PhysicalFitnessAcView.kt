package com.eldeza.app.ui.fragment.mi.fitness.coach.physicalFitnessEntry

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

/**
 * getError is called by the presenter when a request fails, with the no-network text when offline.
 */
interface PhysicalFitnessAcView : BaseView {
   fun addFitnessScore(trainersDelete: TrainersDelete)
   fun addFitnessBmi(trainersDelete: TrainersDelete)
   fun addFitnessFatRate(trainersDelete: TrainersDelete)
   fun getError(message: String?)
}
