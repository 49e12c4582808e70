/*
 * View contract for the statistics screen; it only extends BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics

import com.eldeza.app.base.view.BaseView

interface StatisticAcView: BaseView {
}
