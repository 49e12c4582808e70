/*
 * Callbacks the presenter drives: course detail success or failure, map file data or error state,
 * hole image bytes with their position, and a no-network message through getError.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean.GetMapFileRes
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean.GolfCourseDetailBean

interface GolfMapDetailActView : BaseView {

    fun getError(message: String?)

    fun onFailed()

    fun onSuccess(data: GolfCourseDetailBean)

    fun showData(data: GetMapFileRes.MapFilBean?)

    fun showErrorState()

    fun showHoleImageData(data: ByteArray, currentPosition: Int)

}
