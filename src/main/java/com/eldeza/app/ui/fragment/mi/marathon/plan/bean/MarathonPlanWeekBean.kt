/*
 * Mutable holder for one plan week: its index (1 by default), a nullable class list, and distance
 * totals that default to 0.0.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

data class MarathonPlanWeekBean(
    var weekIndex: Int = 1,
    var isExpand: Boolean = false,
    var classes: MutableList<MarathonPlanClassBean>? = null,
    var totalDistance: Double? = 0.0,
    var weekFinishDistance: Double? = 0.0,
    var weekFinishFlag: Int = 0,
    var weekPlanDistance: Double? = 0.0
)
