/*
 * View contract for the health-data screen, adding no methods to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData

import com.eldeza.app.base.view.BaseView

interface FitnessHealthDataAcView : BaseView {

}
