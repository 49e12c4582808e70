/*
 * View callbacks a presenter invokes to deliver diving records, type lists and date data, confirm
 * month or single-record deletion, and report API failures.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.diving.DivingBean
import com.eldeza.app.bean.diving.DivingDateBean
import com.eldeza.app.bean.diving.DivingTypeData
import com.zhouyou.http.exception.ApiException

interface DivingRecordContract : BaseView {
    fun showItemsDate(data: MutableList<DivingBean>)
    fun showItemsDate1(data: MutableList<DivingBean>)
    fun showItemsDate2(data: MutableList<DivingBean>)

    fun showDivingTypeData(list: MutableList<DivingTypeData>)
    fun divingData(date: EditMemberAccount)
    fun deleteMonthSuccess()
    fun deleteDetailRecordSuccess()
    /**
     * msg defaults to null, so callers may pass only the exception.
     */
    fun getError(e: ApiException, msg: String? = null)
    fun showDivingDateData(date: DivingDateBean)
}
