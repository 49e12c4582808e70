/*
 * Callbacks the sport detail presenter drives: an error with an optional message, and one result
 * method for each detail kind (general, triathlon and conquer).
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.sp.TriathlonBean
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerDetail
import com.zhouyou.http.exception.ApiException

interface SportDetailView :BaseView{
    fun getError(e: ApiException, msg: String? = null)
    fun detail(v: SportDetailBean?)
    fun triathlonDetail(data: TriathlonBean)
    fun conquerDetail(data: ConquerDetail)
}
