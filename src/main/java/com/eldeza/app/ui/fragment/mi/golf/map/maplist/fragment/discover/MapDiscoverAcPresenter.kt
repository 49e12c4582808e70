/*
 * Fetches a paged list of golf clubs for the discover list and pushes the results to a
 * MapDiscoverActView. reload and loadMore set the load type, with reload also resetting page to 1,
 * and then call getMapList. getMapList builds a request from the chosen area and the stored
 * coordinates and posts it to one of two endpoints. Errors go to loadFailed. A successful reply
 * goes to loadSucceed, which ends the refresh or load-more state, advances page, fills in distance
 * and the collected and update flags from Config.commonMapList, and hands the records to the view.
 * Every view call is guarded by isAttach.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.discover

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.base.Config
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListReq
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListRes
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LocationUtils
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MapDiscoverAcPresenter : BasePresenter<MapDiscoverActView>() {
    /**
     * Next page to request, counted from 1. It advances only after a response with data, so a
     * failed load more asks for the same page again.
     */
    var page: Int = 1

    /**
     * Reference point sent with the request and used as the origin for each club's distance. It is
     * set through setLatitude and setLongitude.
     */
    private var latitude: Double = 0.0

    private var longitude: Double = 0.0

    /**
     * Area filter. Null means a search by range around the coordinates; otherwise its cityType
     * decides which request field carries cityName.
     */
    var courseCity: GolfCityListData? = null

    var pageSize = 10

    /**
     * Kind of the load in flight. It is read again when the response arrives, to decide between
     * replacing and appending.
     */
    var loadType = LoadTypeEnum.REFRESH

    fun reload() {
        page = 1
        loadType = LoadTypeEnum.REFRESH
        getMapList()
    }

    /**
     * Leaves page alone and relies on loadSucceed having already advanced it past the last loaded
     * page.
     */
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getMapList()
    }

    private fun getMapList() {
        // cityType 1 fills the province, 2 the city and 3 the region. Any other type, or a null
        // courseCity, leaves all three as empty strings.
        val province = if (courseCity != null && courseCity?.cityType == 1) courseCity?.cityName else ""
        val city = if (courseCity != null && courseCity?.cityType == 2) courseCity?.cityName else ""
        val region = if (courseCity != null && courseCity?.cityType == 3) courseCity?.cityName else ""
        // the first parameter and the one after pageSize keep their defaults
        val golfMapListReq = GolfMapListReq(
            latitude = latitude,
            longitude = longitude,
            page = page,
            pageSize = pageSize,
            courseState = province,
            courseCountry = region,
            courseCity = city
        )
        // The range endpoint is used when no area is chosen, and the search endpoint when one is.
        EasyHttp.post(
            if (courseCity == null) "diving-device/app/alpha/map/getAlphaClubByRange" else "diving-device/app/alpha/map/getClubListBySearch"
        ).upJson(GsonUtils.toJson(golfMapListReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getMapList getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        NetworkUtils.isConnected()
                    }
                    // The empty message means loadFailed shows no error toast, only the offline or
                    // generic error state.
                    loadFailed("", loadType)
                }

                override fun onStart() {
                    LogUtils.i(TAG, "getMapList onStart")
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getMapList onSuccess json:$json")
                    val res = GsonFactory.getSingletonGson().fromJson(json, GolfMapListRes::class.java)
                    loadSucceed(res)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getMapList onCompleted")
                }

            })
    }

    private fun loadSucceed(response: GolfMapListRes) {
        if (response.data != null) {
            // Checked before page is advanced. With page 2, pageSize 10 and total 25, 20 < 25
            // gives true; on page 3, 30 < 25 gives false.
            val hasNextPage = page * pageSize < response.data.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            page++
            val data = response.data.records
            // An empty first page shows the empty state. An empty later page falls through and
            // reaches showData with nothing to append.
            if ((data == null || data.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    baseView.showEmpty()
                }
            } else {
                if (isAttach()) {
                    data?.forEach { it ->
                        it.distance = AllUtils.roundDouble2(
                            LocationUtils.calculateDistance(
                                it.courseLat.toDouble(),
                                it.courseLon.toDouble(),
                                latitude,
                                longitude
                            ), 2
                        )
                        // Clubs whose clubId appears in Config.commonMapList are marked collected.
                        // A crc32 mismatch between a course and its stored copy sets updateFlag "2"
                        // on the club and that course, and getUpdateCourse later collects those
                        // courses.
                        Config.commonMapList?.forEach { commonMap ->
                            if (it.clubId == commonMap.clubId) {
                                it.isCollected = true
                                it.courseList?.forEach { course ->
                                    val crc = course.crc32
                                    commonMap.courseList?.forEach { localCourse ->
                                        if (course.courseId == localCourse.courseId && crc != localCourse.crc32) {
                                            it.updateFlag = "2"
                                            course.updateFlag = "2"
                                        }
                                    }
                                }
                            }
                        }
                    }
                    data?.let { it1 -> baseView.showData(response.data.total, it1, loadType) }
                }
            }
        } else {
            // A response without a data block is treated as a failure, with the server's msg as
            // the error text.
            loadFailed(response.msg, loadType)
        }
    }

    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            // Passing false makes the view also mark the list as having no more data.
            baseView.finishRefreshOrLoadMore(loadType, false)
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg)
            }
            if (!NetworkUtils.isConnected()) {
                //无网络连接
                baseView.showNotConneted()
            } else {
                baseView.showError()
            }
        }
    }

    fun getLatitude(): Double {
        return latitude
    }

    fun setLatitude(latitude: Double) {
        this.latitude = latitude
    }

    fun getLongitude(): Double {
        return longitude
    }

    fun setLongitude(longitude: Double) {
        this.longitude = longitude
    }

    /**
     * Returns ids in club order, then course order. A null list or a null courseList adds nothing,
     * so the result can be empty but is never null.
     */
    fun getUpdateCourse(data: List<GolfClubBean>?): List<String> {
        val result = mutableListOf<String>()
        data?.forEach { club ->
            club.courseList?.forEach { course ->
                if (course.updateFlag == "2") {
                    result.add(course.courseId)
                }
            }
        }
        return result
    }
}
