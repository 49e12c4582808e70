/*
 * Requests one month's diving statistics for a diving type over an HTTP GET and hands them to
 * DivingRecordByMonthView. The type, year and month are sent as string query parameters. The
 * string response is parsed with the shared Gson instance into DivingStatisticalBean, and only its
 * data field is delivered, and only while the view is attached.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.recordByMonth

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.diving.DivingStatisticalBean
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DivingRecordByMonthPresenter : BasePresenter<DivingRecordByMonthView>() {

    fun loadStatistical(divingType: Int, year: Int, month: Int) {
        val params = HashMap<String, Any>()
        params["divingType"] = divingType
        params["year"] = year
        params["month"] = month
        // Each integer is converted to a string query parameter. For example, year 5 and month 7
        // are sent as "5" and "7".
        EasyHttp.get("diving-sport/app/sport/sportDiving/getMonthRecordCount")
                .params("divingType", divingType.toString())
                .params("year", year.toString())
                .params("month", month.toString())
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {
                        // Failures reach the view only while it is attached; offline ones get the no-network text.
                        if (isAttach) {
                            val msg = if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network) else e.message.orEmpty()
                            baseView.getError(e, msg)
                        }
                    }

                    override fun onSuccess(s: String) {
                        // Parsing happens even if the activity has detached. Only the delivery to
                        // the view checks isAttach.
                        val result = GsonFactory.getSingletonGson().fromJson(s, DivingStatisticalBean::class.java)
                        if (isAttach) {
                            baseView.showStatisticalData(result.data)
                        }
                    }

                    // The start and completion hooks do nothing, so no loading indicator is driven
                    // from here.
                    override fun onStart() {

                    }

                    override fun onCompleted() {

                    }

                })
    }


}
