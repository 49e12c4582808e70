/*
 * Callbacks a point-list screen receives: an error message, or the parsed Points result.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus.fg

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points

interface LocusPointAcView: BaseView {
    fun getError(message: String?)
    fun assemblyPointList(points: Points)
}
