/*
 * Sends two HTTP requests to the map backend and hands each parsed response to an attached
 * MapCommonActView. searchMapList posts a keyword search built from the presenter's page and
 * pageSize fields. getCrc32sByClubIds fetches a nested string map for the given club ids. Both
 * callbacks log each stage of the request. On error they report either a no-network string, when
 * the device is offline, or the exception message. Results reach the view only while isAttach() is
 * true, so responses that arrive after the view detaches are dropped.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.common

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GetCrc32sByClubIdsRes
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListReq
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MapCommonAcPresenter : BasePresenter<MapCommonActView>() {

    /**
     * Nothing in this class advances page, so callers must set page and pageSize before each
     * searchMapList call; the values are read when the request is built.
     */
    var page: Int = 1
    var pageSize : Int = 10

    fun searchMapList(courseName: String) {
        // Only paging and the course name are set; the other fields keep their defaults
        val req = GolfMapListReq(
            page = page, pageSize = pageSize,
            clubName = courseName
        )
        // The logged JSON is produced the same way as the request body, so the log shows exactly
        // what is posted.
        LogUtils.i(TAG, "searchMapList request:" + GsonUtils.toJson(req))
        // The body is sent as raw JSON text via upJson rather than as form parameters.
        EasyHttp.post("diving-device/app/alpha/map/getAlphaClubByKeyword")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "searchMapList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "searchMapList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG, "searchMapList getError e.code:" +
                                "${e.code}, e.message:${e.message}"
                    )
                    // Checking attachment first avoids calling into a view that has already been
                    // torn down while the request was in flight.
                    if (isAttach()) {
                        // Connectivity is checked at the moment of failure, so an offline device
                        // gets the localized message instead of the raw exception text.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView()?.getError(
                                context.getString(
                                    R.string.common_no_network
                                )
                            )
                        } else {
                            getBaseView()?.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "searchMapList onSuccess json:$json")
                    val res = GsonFactory.getSingletonGson().fromJson(json, GolfMapListRes::class.java)

                    // When the data field is null, nothing is delivered and the view gets no
                    // callback at all, not even an error.
                    if (isAttach() && res.data != null) {
                        getBaseView()?.showSearchData(res.data.records)
                    }

                }
            })
    }

    fun getCrc32sByClubIds(clubIds: String) {
        // clubIds is sent as one query parameter exactly as given; any joining of several ids must
        // already be done by the caller.
        EasyHttp.get("diving-device/app/alpha/map/getCrc32sByclubIds")
            .params("clubIds", clubIds)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCrc32sByclubIds onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCrc32sByclubIds onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG, "getCrc32sByclubIds getError e.code:" +
                                "${e.code}, e.message:${e.message}"
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView()?.getError(
                                context.getString(
                                    R.string.common_no_network
                                )
                            )
                        } else {
                            getBaseView()?.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCrc32sByclubIds onSuccess json:$json")
                    val res = GsonFactory.getSingletonGson().fromJson(json, GetCrc32sByClubIdsRes::class.java)
                    // The parsed data map is passed straight through to the view without
                    // inspection.
                    if (isAttach()) {
                        getBaseView()?.showCrc32sByClubIds(res.data)
                    }
                }
            })
    }

}
