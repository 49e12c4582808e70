/*
 * Callbacks through which the message-list presenter drives the screen: ending refresh or
 * load-more, and showing empty, offline, error or loaded states.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean

interface FitnessMessageAcView : BaseView {

    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)

    fun showNotConneted()

    fun showError()

    fun getError(msg: String?=null)

    fun showEmpty()

    fun showData(total: Int, lists: MutableList<FitnessMessageBean>, loadType: LoadTypeEnum)

}
