/*
 * Sends this route screen's server requests: a paged list of watched lines, line deletion, line
 * detail, uploading a line built from GpxData, and team creation. Each method builds an EasyHttp
 * request, logs its start, completion and errors, parses the JSON reply with the shared singleton
 * Gson into a bean, and passes that bean to the matching RouteWatchView callback only when
 * isAttach() returns true. The page field is the only state kept between calls;
 * queryFitnessLearnerList resets or advances it before each request and winds it back when a
 * load-more fails. Failures reach the view only as a no-network message when the device is
 * offline; other errors are only logged.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineIds
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RouteWatchPresenter : BasePresenter<RouteWatchView>() {
    var TAG = "RouteWatchPresenter"

    /**
     * The 1-based page number last requested from watch-line-page; it is read and changed only by
     * queryFitnessLearnerList.
     */
    var page = 1

    /**
     * @param isRefresh Boolean
     * @param lineIds LineIds
     */
    fun queryFitnessLearnerList(isRefresh: Boolean, lineIds: LineIds) {
        // A refresh restarts at page 1, and any other call asks for the page after the last one
        // requested, so page already holds the new number when the request is sent.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        val map = HashMap<String, Any>()
        map["current"] = page
        // Keeps a copy of the page this request asked for, because page is a shared field that a
        // later call can change before this callback runs.
        val requestPage = page
        map["lineIds"] = lineIds.lineIds
        // Each page holds at most 10 lines.
        map["size"] = 10

        EasyHttp.post("diving-conquer/app/conquer/line/watch-line-page")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "watch-line-page onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "watch-line-page onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "watch-line-page getError e.code:" + e.code + ", e.message:" + e.message)
                    // Rolls back a failed load-more so the next one asks for the same page again.
                    // For example, page 2 becomes 3, the request fails, and page goes back to 2,
                    // so the next load-more asks for 3 again. If a refresh has since set page to
                    // 1, page no longer equals requestPage and the rollback is skipped.
                    if (!isRefresh && page == requestPage) {
                        page = requestPage - 1
                    }
                    if (isAttach()) {
                        // Only the offline case is reported to the view; when the network is up,
                        // the error stops at the log line above.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "watch-line-page onSuccess json:$json")
                    // The whole reply is parsed as a SearchLinePageList and handed to the view
                    // unchanged, with no check of its contents here.
                    val data: SearchLinePageList = GsonFactory.getSingletonGson().fromJson(
                        json,
                        SearchLinePageList::class.java
                    )
                    if (isAttach()) {
                        baseView.queryFitnessLearnerList(data)
                    }
                }
            })
    }

    fun trainersDelete(lineId: String) {
        // Sends an HTTP DELETE with lineId as a request parameter rather than in a JSON body.
        EasyHttp.delete("diving-conquer/app/conquer/line/delete")
            .params("lineId", lineId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "conquer/line/delete onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "conquer/line/delete onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "conquer/line/delete getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "conquer/line/delete onSuccess json:$json")
                    // The delete result is parsed into the TrainersDelete bean, the same type
                    // lineAdd and teamCreate use for their replies.
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        baseView.trainersDelete(data)
                    }
                }
            })
    }

    fun lineDetail(lineId: String) {
        // A GET that asks for one line by lineId; the reply goes to queryLineDetail.
        EasyHttp.get("diving-conquer/app/conquer/line/detail")
            .params("lineId", lineId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "conquer/line/detail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "conquer/line/detail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "conquer/line/detail getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "conquer/line/detail onSuccess json:$json")
                    val data: LineDetail = GsonFactory.getSingletonGson().fromJson(
                        json,
                        LineDetail::class.java
                    )
                    if (isAttach()) {
                        baseView.queryLineDetail(data)
                    }
                }
            })
    }

    fun lineAdd(gpxData: GpxData) {
        // The GpxData object is serialized whole as the JSON body, so its field names become the
        // request's keys.
        EasyHttp.post("diving-conquer/app/conquer/line/add")
            .upJson(GsonUtils.toJson(gpxData))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "conquer/line/detail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "conquer/line/detail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "conquer/line/detail getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "conquer/line/detail onSuccess json:$json")
                    // The reply is parsed as a TrainersDelete and sent to the view's lineAdd
                    // callback.
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        baseView.lineAdd(data)
                    }
                }
            })
    }
    fun teamCreate(teamName: String) {
        // The request body holds a single key, teamName, and the reply comes back as a
        // TrainersDelete passed to teamCreate.
        val map = HashMap<String, Any>()
        map["teamName"] = teamName

        EasyHttp.post("diving-conquer/app/conquer/team/create")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "team/create onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "team/create onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "team/create getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "team/create onSuccess json:$json")
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        baseView.teamCreate(data)
                    }
                }
            })
    }
}
