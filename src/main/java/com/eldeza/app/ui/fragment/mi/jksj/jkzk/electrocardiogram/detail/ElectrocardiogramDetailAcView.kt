/*
 * Callbacks the ECG detail presenter makes on its screen. getError has an empty default body, so
 * implementers may leave errors unhandled.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean.EcgDetailRes
import com.zhouyou.http.exception.ApiException

interface ElectrocardiogramDetailAcView : BaseView {
    fun getError(e: ApiException, msg: String? = null) {}
    fun showEcgDetail(data: EcgDetailRes.EcgDetailBean)
}
