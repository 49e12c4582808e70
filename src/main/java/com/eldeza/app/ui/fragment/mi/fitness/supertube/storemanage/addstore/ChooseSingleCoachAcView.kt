/*
 * Callbacks the presenter uses to drive the coach picker: a page of rows with its load type, the
 * empty state, the end of a refresh or load-more, and error text.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

interface ChooseSingleCoachAcView : BaseView {


    fun getError(message: String?)
    fun showData(total: Int, lists: List<CoachBean>, loadType: LoadTypeEnum)
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)
    fun showEmpty()
}
