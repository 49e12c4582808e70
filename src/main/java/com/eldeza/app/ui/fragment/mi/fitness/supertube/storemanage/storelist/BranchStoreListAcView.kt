/*
 * Callbacks the presenter uses to show the paged branch list, the empty and error states, messages
 * and the end of refresh or load-more.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean

interface BranchStoreListAcView : BaseView {

    /**
     * total is the server's full count, not the size of lists.
     */
    fun showData(
        total: Int,
        lists: List<BranchStoreBean>,
        loadType: LoadTypeEnum,
    )

    fun showEmpty()
    fun showError()
    fun getError(message: String?)
    fun finishRefreshOrLoadMore(
        loadType: LoadTypeEnum,
        hasNextPage: Boolean,
    )

}
