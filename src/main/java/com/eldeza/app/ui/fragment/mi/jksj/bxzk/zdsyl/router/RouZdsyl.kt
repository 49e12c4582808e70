/*
 * Declares one callback, rouZdsyl, taking a time value as a string.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.router

interface RouZdsyl {
    fun rouZdsyl(time: String)
}
