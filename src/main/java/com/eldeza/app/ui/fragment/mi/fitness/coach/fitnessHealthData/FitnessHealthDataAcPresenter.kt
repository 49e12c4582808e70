/*
 * Presenter for the health-data screen. It adds nothing to BasePresenter and makes no requests.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData

import com.eldeza.app.base.pre.BasePresenter

class FitnessHealthDataAcPresenter :
    BasePresenter<FitnessHealthDataAcView>() {
}
