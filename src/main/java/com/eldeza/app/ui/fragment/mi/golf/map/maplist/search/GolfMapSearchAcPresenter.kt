/*
 * Runs a paged keyword search for golf clubs and feeds the results to a GolfMapSearchActView.
 * reload and loadMore set the shared page and loadType fields, then post one JSON request built
 * from page, pageSize and courseName. A response with a data object advances page, fills in each
 * club's distance and collected flag, and hands the list to the view. A missing data object or a
 * transport error goes through loadFailed, which ends the indicator with no next page. Every view
 * call is guarded by isAttach, so a response that arrives after detach reaches no view.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.search

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListReq
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListRes
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LocationUtils
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class GolfMapSearchAcPresenter : BasePresenter<GolfMapSearchActView>() {
    /**
     * Next page to request, starting at 1; only reload resets it and only a response carrying a
     * data object advances it.
     */
    var page = 1
    var pageSize = 10
    var courseName = ""
    var latitude = 0.0
    var longitude = 0.0
    /**
     * The callbacks read this field when the response arrives, not at request time, so it decides
     * how the view treats whichever response comes back next.
     */
    var loadType = LoadTypeEnum.REFRESH
    fun reload() {
        page = 1
        loadType = LoadTypeEnum.REFRESH
        getMapList()
    }

    /**
     * Asks for whatever page the last successful load left in page; before any load that is page
     * 1.
     */
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getMapList()
    }

    private fun getMapList() {
        val req = GolfMapListReq(0.0, 0.0, 0.0, page, pageSize, courseName)
        EasyHttp.post("diving-device/app/alpha/map/getAlphaClubByKeyword")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getMapList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getMapList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getMapList getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_net_content))
                        }
                    }
                    // Called even with no view attached, because loadFailed does its own isAttach
                    // check; the empty message means only the offline text above reaches getError.
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getMapList onSuccess json:$json")
                    val res = GsonFactory.getSingletonGson().fromJson(json, GolfMapListRes::class.java)
                    loadSucceed(res)
                }
            })
    }

    private fun loadSucceed(response: GolfMapListRes) {
        if (response.data != null) {
            // hasNextPage is worked out before page is advanced: with pageSize 10 and total 25,
            // page 1 gives 10 < 25 (more), page 2 gives 20 < 25 (more), page 3 gives 30 < 25 (no
            // more).
            finishRefreshOrLoadMore(loadType, page * pageSize < response.data.total)
            ++page
            val list = response.data.records
            // Only a refresh with no records shows the empty page; load-more results with a list go
            // on to showData.
            if (list.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    baseView.showEmpty()
                }

                return
            }
            // A load-more response with a null list stops here without calling showData; an empty
            // non-null list still reaches showData.
            if (list == null) return

            if (isAttach()) {
                list!!.forEach {
                    // Distance from the club's course coordinates to the location held in Config,
                    // passed through AllUtils.roundDouble2 with a scale of 2.
                    it.distance = AllUtils.roundDouble2(
                        LocationUtils.calculateDistance(
                            it.courseLat.toDouble(),
                            it.courseLon.toDouble(),
                            Config.latitude,
                            Config.longitude
                        ), 2
                    )
                    // A club is marked collected when its clubId matches any entry in the shared
                    // Config.commonMapList; this code only ever sets the flag to true.
                    if (Config.commonMapList != null) {
                        Config.commonMapList!!.forEach { commonClub ->
                            if (it.clubId == commonClub.clubId) {
                                it.isCollected = true
                            }
                        }
                    }
                }
                baseView.showData(response.data.total, list, loadType)
            }
        } else {
            loadFailed(response.msg, loadType)
        }

    }

    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
    }

    /**
     * Ends the indicator with no next page, passes errorMsg to getError only when it is non-empty,
     * and then switches the view to its error state.
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, false)
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg)
            }
            baseView.showError()
        }
    }
}
