/*
 * Callbacks through which the ECG history presenter hands results to the screen: the parsed
 * history, a data-free signal after a delete, and failures with an optional display message.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistory
import com.zhouyou.http.exception.ApiException

interface ElectrocardiogramAllDataAcView :BaseView{

    /**
     * 数据
     */
    fun history(ecgHistory: ElectrocardiogramHistory)

    /**
     * 删除成功
     */
    fun deleteDataSuccess()

    /**
     * 错误
     */
    fun getError(e: ApiException, errorText: String? = null)
}
