package com.eldeza.app.ui.fragment.mi.message

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.NoticeCount
import com.eldeza.app.bean.reports.MsgDetailRes
import com.eldeza.app.bean.reports.MsgRes
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean

/**
 * total is the server's total count. On load more the list may be null or empty, and
 * finishRefreshOrLoadMore arrives before showData or showEmpty.
 */
interface MsgView : BaseView {

    /**
     * 成功
     */
    fun showData(total: Int, lists: MutableList<MsgRes.MsgBean.Records>?, loadType: LoadTypeEnum)
    /**
     * 成功
     */
    fun showDataFit(total: Int, lists: MutableList<FitnessMessageBean>?, loadType: LoadTypeEnum)

    /**
     * 刷新或者加载更多，加载完毕
     * @param loadType 类型
     * @param hasNextPage 是否还要下一页
     */
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)

    /**
     * 无网络
     */
    fun showNotConneted()

    /**
     * 错误
     */
    fun showError()

    /**
     * 空界面
     */
    fun showEmpty()

    /**
     * msg defaults to null; the presenter passes offline text or a server message.
     */
    fun getError(msg: String? = null)

    fun showDetail(detail: MsgDetailRes)

    fun showCount(count: NoticeCount)

    fun onReadAll()

}
