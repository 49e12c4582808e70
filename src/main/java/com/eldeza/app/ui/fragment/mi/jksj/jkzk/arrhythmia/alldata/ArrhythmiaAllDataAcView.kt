/*
 * Callbacks the arrhythmia history presenter uses to deliver grouped months, error messages and a
 * completed delete to the screen.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryMothItem
import com.zhouyou.http.exception.ApiException

interface ArrhythmiaAllDataAcView : BaseView {
    fun history(list: List<ArrhythmiaHistoryMothItem>)
    fun getError(e: ApiException, msg: String?=null)
    fun deleteDataSuccess()


}
