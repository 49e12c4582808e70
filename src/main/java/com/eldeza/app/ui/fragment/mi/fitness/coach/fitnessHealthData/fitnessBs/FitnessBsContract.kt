/*
 * Holds the package-wide log tag used by the request callbacks in FitnessBsAcPresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessBs

var TAG = "BsAcPresenter"
