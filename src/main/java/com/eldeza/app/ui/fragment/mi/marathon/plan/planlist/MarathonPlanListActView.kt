package com.eldeza.app.ui.fragment.mi.marathon.plan.planlist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanBean

/**
 * 马拉松计划列表页，包括空页、错误页、和数据展示
 */
interface MarathonPlanListActView : BaseView{
    //返回错误
    fun getError(errorStr:String? = null)
    //展示错误：当刚进入页面获取数据转圈页面 失败的时候
    fun showError()
    //展示空
    fun showEmpty()
    //展示数据
    fun showData(total:Int, lists: List<MarathonPlanBean>?, loadType: LoadTypeEnum)
    //完成刷新或者加载更多回调
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)
}
