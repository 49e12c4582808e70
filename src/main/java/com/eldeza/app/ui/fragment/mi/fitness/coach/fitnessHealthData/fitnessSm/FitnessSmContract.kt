/*
 * Declares a mutable, package-level log tag string.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessSm

var TAG = "FitnessSmAcPresenter"
