/*
 * View contract for the statistics screen, adding nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics

import com.eldeza.app.base.view.BaseView

interface StatisticAcView : BaseView {

}
