/*
 * Wraps the route server calls and two AMap reverse-geocoding lookups in a presenter that reports
 * back to a RouteAcView. Each method sends one asynchronous EasyHttp request and logs its start,
 * end and errors. On success it parses the raw JSON body with the shared Gson instance and, if a
 * view is still attached, hands the parsed object to the matching view callback. The only state
 * kept between calls is the page counter for the paged line list, so refresh and load-more calls
 * on one instance share it. A failure reaches the view only when the device reports no network
 * connection.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.CityCodeACityName
import com.eldeza.app.ui.fragment.mi.conquer.bean.CityCodeACityNames
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LinePageList
import com.eldeza.app.ui.fragment.mi.conquer.bean.MemberAccountgetByToken
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * baseView and context are inherited from BasePresenter. Every baseView call below is wrapped in
 * isAttach(), because a response can arrive after the view has been detached.
 */
class RouteAcPresenter : BasePresenter<RouteAcView>() {
    var TAG = "RouteAcPresenter"
    /**
     * This is the page number of the last page requested. Refresh resets it to 1, and each
     * load-more adds one before the request is sent and takes it back if that request fails.
     */
    var page = 1
    /**
     * Fetches one page of 20 lines, filtered by lineName, and passes the parsed LinePageList
     * together with the caller's type string to the view. type is never sent to the server; it is
     * only echoed back so the view can tell which caller asked. Example: a refresh requests page
     * 1, then two load-more calls request pages 2 and 3.
     */
    fun queryFitnessLearnerList(
        isRefresh: Boolean, lineName: String = "", type: String = ""
    ) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        // The body is built as a map so that current, size and lineName are serialized as one JSON
        // object. An empty lineName is still sent as a key.
        val map = hashMapOf<String, Any>().apply {
            this["current"] = page
            this["size"] = 20
            this["lineName"] = lineName
        }
        EasyHttp.post("diving-conquer/app/conquer/line/page-list")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "conquer/line/page-list onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "conquer/line/page-list onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "conquer/line/page-list getError e.code:${e.code}, e.message:${e.message}")
                    // The rollback happens only on a load-more, and only if no later call has
                    // moved page since this request captured it. Example: if page 3 fails while
                    // page is still 3, page drops back to 2. If another load-more has already set
                    // page to 4, the counter is left alone.
                    if (!isRefresh && page == map["current"]) page--
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "conquer/line/page-list onSuccess json:${json}")
                    // The whole body is parsed into LinePageList in one step. A body that is not
                    // valid JSON makes Gson throw inside this callback, before the view is
                    // reached.
                    val list = GsonFactory.getSingletonGson().fromJson(json, LinePageList::class.java)
                    if (isAttach()) baseView.queryFitnessLearnerList(list, type)
                }
            })
    }

    /**
     * Deletes the line whose id is sent as the lineId request parameter. The parsed TrainersDelete
     * result goes to the view's trainersDelete callback.
     */
    fun trainersDelete(
        lineId: String

    ) {
        EasyHttp.delete("diving-conquer/app/conquer/line/delete")
            .params("lineId", lineId)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "conquer/line/delete onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "conquer/line/delete onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "conquer/line/delete getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "conquer/line/delete onSuccess json:${json}")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.trainersDelete(trainersDelete)
                }
            })
    }

    /**
     * Publishes or withdraws a line, with issueFlag sent as the string "true" or "false". The same
     * flag is handed back with the result, so the view knows which of the two actions finished.
     */
    fun issueOrCance(
        lineId: String,
        issueFlag: Boolean
    ) {
        EasyHttp.put("diving-conquer/app/conquer/line/issueOrCance")
            .params("lineId", lineId)
            .params("issueFlag", issueFlag.toString())
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "issueOrCance onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "issueOrCance onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "issueOrCance getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "issueOrCance onSuccess json:${json}")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.issueOrCance(trainersDelete,issueFlag)
                }
            })
    }

    /**
     * Sends a PUT to the syncToWatch endpoint carrying only the line id. The parsed response goes
     * to the view's syncToWatch callback.
     */
    fun syncToWatch(
        lineId: String,
    ) {
        EasyHttp.put("diving-conquer/app/conquer/line/syncToWatch")
            .params("lineId", lineId)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "syncToWatch onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "syncToWatch onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "syncToWatch getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "syncToWatch onSuccess json:${json}")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.syncToWatch(trainersDelete)
                }
            })
    }
    /**
     * Loads one line by id with a GET and delivers the parsed LineDetail to queryLineDetail.
     */
    fun lineDetail(
        lineId: String,
    ) {
        EasyHttp.get("diving-conquer/app/conquer/line/detail")
            .params("lineId", lineId)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "conquer/line/detail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "conquer/line/detail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "conquer/line/detail getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "conquer/line/detail onSuccess json:${json}")
                    val data = GsonFactory.getSingletonGson().fromJson(json, LineDetail::class.java)
                    if (isAttach()) baseView.queryLineDetail(data)
                }
            })
    }
    /**
     * No id or parameter is added here; only the getByToken path is requested. The parsed account
     * goes to memberAccountGetById.
     */
    fun getById(
    ) {
        EasyHttp.get("diving-member/app/member/memberAccount/getByToken")
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "getById onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getById onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getById getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getById onSuccess json:${json}")
                    val data = GsonFactory.getSingletonGson().fromJson(json, MemberAccountgetByToken::class.java)
                    if (isAttach()) baseView.memberAccountGetById(data)
                }
            })
    }
    /**
     * The whole GpxData bean, as GsonUtils serializes it, forms the JSON body. The parsed result
     * is reported through lineAdd.
     */
    fun lineAdd(
        gpxData : GpxData
    ) {
        EasyHttp.post("diving-conquer/app/conquer/line/saveConquerLine")
            .upJson(GsonUtils.toJson(gpxData))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "saveConquerLine onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "saveConquerLine onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "saveConquerLine getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "conquer/line/detail onSuccess json:${json}")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.lineAdd(trainersDelete)
                }
            })
    }

    /**
     * Creates a team from a single name, wrapped in a JSON object under the key teamName. The
     * result reaches the view through teamCreate.
     */
    fun teamCreate(
        teamName: String
    ) {
        val map = hashMapOf<String, Any>().apply {
            this["teamName"] = teamName
        }
        EasyHttp.post("diving-conquer/app/conquer/team/create")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "team/create onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "team/create onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "team/create getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "team/create onSuccess json:${json}")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.teamCreate(trainersDelete)
                }
            })
    }

    /**
     * Reverse-geocodes one point through the AMap regeo endpoint with a radius of 5. The result
     * goes to the onSuccess lambda rather than the view, and it is not gated by isAttach, so the
     * caller receives it even after detaching. Errors still go to the view.
     */
    fun getCityCodeCityName(latitude: Double, longitude: Double,onSuccess: (CityCodeACityName) -> Unit) {
        EasyHttp.get("https://restapi.amap.com/v3/geocode/regeo")
            .params("key","YOUR_AMAP_API_KEY")
            .params("radius","5")
            .params("output","json")
            .params("location","$longitude,$latitude")
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "getCityCodeCityName onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCityCodeCityName onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCityCodeCityName getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCityCodeCityName onSuccess json:${json}")
                    val ca = GsonFactory.getSingletonGson().fromJson(json, CityCodeACityName::class.java)
                    onSuccess(ca)
                }
            })
    }
    /**
     * Batch variant of the lookup above. location is sent exactly as given, with batch set to
     * true, so the caller must already have joined the points in longitude,latitude form. The
     * parsed CityCodeACityNames goes to the lambda without an isAttach check.
     */
    fun getCityCodeCityNames(location:String,onSuccess: (CityCodeACityNames) -> Unit) {
        EasyHttp.get("https://restapi.amap.com/v3/geocode/regeo")
            .params("key","YOUR_AMAP_API_KEY")
            .params("radius","5")
            .params("output","json")
            .params("location",location)
            .params("batch","true")
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "getCityCodeCityNames onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCityCodeCityNames onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCityCodeCityNames getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCityCodeCityNames onSuccess json:${json}")
                    val ca = GsonFactory.getSingletonGson().fromJson(json, CityCodeACityNames::class.java)
                    onSuccess(ca)
                }
            })
    }
}
