/*
 * Callback for the holiday request: logs the error and shows a long toast, or passes the raw JSON
 * to the supplied lambda.
 */
package com.eldeza.app.util

import com.blankj.utilcode.util.ToastUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class HolidayCallBack internal constructor(private val onHoliday: (json: String?) -> Unit) :
    SimpleCallBack<String>() {
    override fun onError(e: ApiException?) {
        LogUtils.d("Holiday", "获取节假日错误：" + e)
        ToastUtils.showLong("网络错误")
    }

    override fun onSuccess(json: String?) {
        onHoliday.invoke(json)
    }
}
