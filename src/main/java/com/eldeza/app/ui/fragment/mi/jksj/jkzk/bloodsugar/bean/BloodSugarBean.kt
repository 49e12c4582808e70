/*
 * Holds one reading's value with its input start and end times, all kept as strings.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean

import java.io.Serializable

data class BloodSugarBean (
    val dataValue: String,
    val inputTimeStart: String,
    val inputTimeEnd: String
): Serializable
