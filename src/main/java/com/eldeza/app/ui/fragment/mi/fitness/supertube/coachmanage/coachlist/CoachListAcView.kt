/*
 * Declares what the coach list presenter drives: appending or replacing paged trainer data, ending
 * a refresh or load-more with a more-pages flag, and the empty, error and message states.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean.SubStoreCoachBean

interface CoachListAcView : BaseView {

    fun showData(total: Int,list: List<SubStoreCoachBean>, loadType: LoadTypeEnum?)

    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum?, hasNextPage: Boolean)

    /** 显示空 */
    fun showEmpty()
    /** 加载失败，含服务端没数据 */
    fun showError()
    fun getError(msg: String? = null)

}
