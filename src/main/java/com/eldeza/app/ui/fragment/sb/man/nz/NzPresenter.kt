/*
 * Fetches the holidays for one year and hands them to the attached NzView as a JSON string.
 */
package com.eldeza.app.ui.fragment.sb.man.nz

import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.HolidayRes
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class NzPresenter : BasePresenter<NzView>() {
    fun getHoliday(year: String) {
        EasyHttp.get("diving-general/app/general/holiday/year")
            .params("year", year)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                }

                override fun onSuccess(t: String?) {
                    val res = GsonUtils.fromJson(t, HolidayRes::class.java)
                    // Only a non-empty list reaches the view; an empty list, like a failed
                    // request, produces no callback.
                    if (res.data.size != 0) {
                        val map = HashMap<String, Any>()
                        // Wrapping the list under a holidays key gives the view an object such as
                        // {"holidays":[...]} rather than a bare array.
                        map["holidays"] = res.data
                        baseView.onHoliday(GsonUtils.toJson(map))
                    }
                }
            })
    }

}
