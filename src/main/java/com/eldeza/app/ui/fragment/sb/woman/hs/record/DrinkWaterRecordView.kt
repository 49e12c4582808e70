/*
 * Callbacks through which `DrinkWaterRecordPresenter` returns a day's records, a date range's
 * completion data, or a request error to the screen.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs.record

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.drink.DrinkCompletionBean
import com.eldeza.app.bean.drink.DrinkRecordBean
import com.zhouyou.http.exception.ApiException

interface DrinkWaterRecordView : BaseView {

    /**
     * `queryDate` echoes the requested day so stale replies can be recognised.
     */
    fun showData(queryDate: String, recordList: List<DrinkRecordBean>)

    fun showCompletionData(completionList: MutableList<DrinkCompletionBean>)

    fun getError(e: ApiException, msg: String? = null)
}
