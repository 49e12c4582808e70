/*
 * The callbacks MapDataPresenter drives: one bind method for each response type (UI info, data
 * list and version), plus getError, whose msg defaults to null.
 */
package com.eldeza.app.ui.fragment.sb.man.map.contract

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataListRsp
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataUIRsp
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataVersionRsp
import com.zhouyou.http.exception.ApiException

interface MapDataView : BaseView {
    fun bindMapUI(rsp: MapDataUIRsp)
    fun bindMapDataList(rsp: MapDataListRsp)
    fun bindMapVersion(rsp: MapDataVersionRsp)
    fun getError(error: ApiException, msg: String? = null)
}
