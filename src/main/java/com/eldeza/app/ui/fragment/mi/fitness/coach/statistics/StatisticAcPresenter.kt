/*
 * Presenter for the statistics screen; it takes everything from BasePresenter and adds nothing.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics

import com.eldeza.app.base.pre.BasePresenter

class StatisticAcPresenter: BasePresenter<StatisticAcView>() {
}
