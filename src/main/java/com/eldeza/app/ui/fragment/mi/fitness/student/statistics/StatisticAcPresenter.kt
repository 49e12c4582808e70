/*
 * Presenter for the statistics screen; it adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics

import com.eldeza.app.base.pre.BasePresenter

class StatisticAcPresenter : BasePresenter<StatisticAcView>() {
}
