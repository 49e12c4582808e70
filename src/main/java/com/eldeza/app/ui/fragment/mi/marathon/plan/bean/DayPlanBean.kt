/*
 * Holds one day's date, target and status, each nullable with defaults.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

data class DayPlanBean(
    var date: String? = "",
    var target: String? = "",
    var status: Int? = 0,
)
