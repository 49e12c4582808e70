/*
 * Callbacks through which ChooseCoachAcPresenter reports paging results: page data or the empty
 * state, error messages, and the end of each refresh or load-more.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

interface ChooseCoachAcView : BaseView {

    fun showData(total: Int, lists: List<CoachBean>, loadType: LoadTypeEnum)

    fun showEmpty()

    fun getError(message: String?)

    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)
}
