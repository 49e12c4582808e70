/*
 * Response wrapper carrying status code, message, success flag and a mutable list of readings.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean

data class BloodSugarRes(
    val code: Int,
    val `data`: MutableList<BloodSugarBean>,
    val msg: String,
    val success: Boolean
)
