/*
 * Callbacks the drink-water presenter makes into its screen: chart rows, upload results and
 * errors.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.drink.DrinkChartBean
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface HsView : BaseView {
    fun showCharData(list: List<DrinkChartBean>)
    /**
     * Empty default, so views may ignore upload results.
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}
    fun getError(e: ApiException, msg: String? = null)
}
