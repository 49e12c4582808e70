/*
 * Declares the top-level TAG read by the logging calls in FitnessKllAcPresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessKll

var TAG = "KllAcPresenter"
