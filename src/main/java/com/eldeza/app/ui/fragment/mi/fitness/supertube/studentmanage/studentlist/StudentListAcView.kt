/*
 * Callbacks the student list presenter drives to end loading, show messages, and show the empty,
 * error or data states.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum

interface StudentListAcView: BaseView {
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)
    fun getError(msg: String? = null)
    fun showEmpty() //空态显示
    fun showError() //失败态显示
    /**
     * total is the server's full count, not the size of lists.
     */
    fun showData(total: Int, lists: List<StudentBean>, loadType: LoadTypeEnum)
}
