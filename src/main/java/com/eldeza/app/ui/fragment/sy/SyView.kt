/*
 * Declares the callbacks a presenter uses to report back to this screen's view, including API
 * errors with an optional message and each stage of a download from start through progress to
 * success or failure.
 */
package com.eldeza.app.ui.fragment.sy

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.EditMemberAccount
import com.zhouyou.http.exception.ApiException

interface SyView : BaseView {
    /**
     * 通知删除附近账号
     */
    fun unbind(v: EditMemberAccount)

    /**
     *  通知手机开启gps
     */
    fun gpsStart()

    fun getError(e: ApiException, msg: String? = null)
    fun onDownloadProgressStart()
    fun onDownloadProgressChange(progress: Int)
    fun onDownloadSuccess()
    fun onDownloadFail()

}
