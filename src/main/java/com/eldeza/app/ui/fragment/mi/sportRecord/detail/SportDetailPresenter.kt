/*
 * Fetches one sport record's detail from the backend in three variants (general, triathlon and
 * conquer) and hands the parsed result to the attached SportDetailView. Each method builds the
 * same three-field JSON body: the member account id from shared preferences, the count id and the
 * sport type. It posts that body with EasyHttp to its own endpoint and parses the string response
 * with the singleton Gson. Results and errors reach the view only while the presenter is attached.
 * On error, the message is the no-network string when the device is offline, otherwise the
 * exception message.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.sp.TriathlonRes
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerDetail
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class SportDetailPresenter: BasePresenter<SportDetailView>(){
    fun getDetail(countId: String?, sportType: String) {
        val map = HashMap<String, String?>()
        // The member account id is read from preferences under "MEBEID" on every call, so a change
        // to that stored value is used by the next request.
        map["memberAccountId"] = SPUtils.getInstance().getString("MEBEID")
        map["countId"] = countId
        map["sportType"] = sportType
        EasyHttp.post("diving-sport/app/sport/record/detail")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    // Skipping the callback when detached keeps a late network response from
                    // touching a view that is gone.
                    if (isAttach ) {
                        // Being offline decides which text the view gets: the localized no-network
                        // string instead of the exception's own message, which falls back to an
                        // empty string when null.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    // The body is parsed before the attach check, so parsing runs even when the
                    // view is no longer attached.
                    val detailBean: SportDetailBean =
                        GsonFactory.getSingletonGson().fromJson(data, SportDetailBean::class.java)
                    if (isAttach) {
                        baseView.detail(detailBean)
                    }
                }

                override fun onCompleted() {}

            })
    }

    /**
     * Same request shape as getDetail, but posts to the triathlon endpoint and expects a
     * TriathlonRes wrapper.
     */
    fun getTriathlonDetail(countId: String?, spoType: String?) {

        val map = HashMap<String, String?>()
        map["memberAccountId"] = SPUtils.getInstance().getString("MEBEID")
        map["countId"] = countId
        map["sportType"] = spoType
        EasyHttp.post("diving-sport/app/sport/record/triation-info")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    val res: TriathlonRes =
                        GsonFactory.getSingletonGson().fromJson(data, TriathlonRes::class.java)
                    if (isAttach) {
                        // Only the wrapper's data field is passed on, matching triathlonDetail's
                        // TriathlonBean parameter.
                        baseView.triathlonDetail(res.data)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * Conquer variant; the whole parsed ConquerDetail goes to the view rather than an inner field.
     */
    fun getDetailConquer(countId: String?, spoType: String?) {
        val map = HashMap<String, String?>()
        map["memberAccountId"] = SPUtils.getInstance().getString("MEBEID")
        map["countId"] = countId
        map["sportType"] = spoType
        EasyHttp.post("diving-sport/app/sport/record/detail-conquer")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    if (isAttach ) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    val detailBean: ConquerDetail =
                        GsonFactory.getSingletonGson().fromJson(data, ConquerDetail::class.java)
                    if (isAttach) {
                        baseView.conquerDetail(detailBean)
                    }
                }

                override fun onCompleted() {}

            })
    }
}
