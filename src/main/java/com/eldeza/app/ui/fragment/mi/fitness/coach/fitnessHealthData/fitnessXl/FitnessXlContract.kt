/*
 * Declares a mutable top-level log tag for this package.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessXl

var TAG = "FitnessXlAcPresenter"
