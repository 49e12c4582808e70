/*
 * Declares TAG, the mutable log tag used by the presenter's callbacks.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessZgqd

var TAG = "FitnessZgqdAcPresenter"
