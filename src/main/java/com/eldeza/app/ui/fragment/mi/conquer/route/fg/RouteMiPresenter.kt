/*
 * Sends route-line and team requests to the server through EasyHttp and hands each parsed reply to
 * a RouteMiView. Every method builds its request, logs the start, success and completion of the
 * call, and parses the JSON body with the shared Gson instance into a bean. It then calls the
 * matching view method only while isAttach() is true. The page-list query keeps its position in
 * the page field, so refresh calls restart at 1 and load-more calls step it forward. On failure
 * each method tells the view only when the device has no network connection; otherwise the error
 * is just logged.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RouteMiPresenter : BasePresenter<RouteMiView>() {
    var TAG = "RouteMiPresenter"
    /**
     * Page number of the latest list request: set to 1 on refresh, raised by one for each
     * load-more call, and stepped back if that load-more fails.
     */
    var page = 1
    /**
     * Requests one page of ten lines with myFlag 1, filtered by lineName. The type argument is not
     * sent; it is handed back unchanged with the result so the view can tell which request the
     * page answers.
     */
    fun queryFitnessLearnerList(isRefresh:Boolean,lineName: String="",type: String="") {
        // Page changes before the body is built, so the request carries the new value; after pages
        // 1 and 2, a load-more asks for 3.
        if (isRefresh){page=1}else{page++}
        val map = hashMapOf<String, Any>()
        map["current"] = page
        map["size"] = 10
        map["lineName"] = lineName
        map["myFlag"] = 1

        val url = "diving-conquer/app/conquer/line/page-list"
        EasyHttp.post(url).upJson(GsonUtils.toJson(map)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG,"conquer/line/page-list onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"conquer/line/page-list getError e.code:"+e.code+", e.message:"+e.message)
                // Undoes the advance of a failed load-more, but only if no later call has changed
                // page since. If page 3 fails, page goes back to 2 and the next load-more retries
                // 3. If a refresh has reset page to 1 meanwhile, 1 differs from 3 and is kept.
                if (!isRefresh && page == map["current"]) { page-- }
                if (isAttach()&&!NetworkUtils.isConnected()){
                    getBaseView().getError(context.getString(R.string.common_no_network))
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"conquer/line/page-list onSuccess json:"+json)
                // The whole body is parsed into SearchLinePageList; a reply that arrives after the
                // view has detached is dropped.
                val queryFitnessLearnerList = GsonFactory.getSingletonGson().fromJson(json, SearchLinePageList::class.java)
                if (isAttach()) { getBaseView().queryFitnessLearnerList(queryFitnessLearnerList,type) }
            }

            override fun onCompleted() { LogUtils.i(TAG,"conquer/line/page-list onCompleted") }
        })

    }

    /**
     * Deletes a line by sending lineId as a parameter of a DELETE request; the reply is read as
     * TrainersDelete and passed to the view's trainersDelete.
     */
    fun trainersDelete(lineId: String) {
        val url = "diving-conquer/app/conquer/line/delete"
        EasyHttp.delete(url).params("lineId",lineId).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG,"conquer/line/delete onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"conquer/line/delete getError e.code:"+e.code+", e.message:"+e.message)
                if (isAttach()&&!NetworkUtils.isConnected()){
                    getBaseView().getError(context.getString(R.string.common_no_network))
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"conquer/line/delete onSuccess json:"+json)
                val queryFitnessLearnerList = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                if (isAttach()) { getBaseView().trainersDelete(queryFitnessLearnerList) }
            }

            override fun onCompleted() { LogUtils.i(TAG,"conquer/line/delete onCompleted") }
        })
    }

    /**
     * Fetches one line by id with a GET request and passes the parsed LineDetail to
     * queryLineDetail.
     */
    fun lineDetail(lineId: String) {
        val url = "diving-conquer/app/conquer/line/detail"
        EasyHttp.get(url).params("lineId",lineId).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG,"conquer/line/detail onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"conquer/line/detail getError e.code:"+e.code+", e.message:"+e.message)
                if (isAttach()&&!NetworkUtils.isConnected()){
                    getBaseView().getError(context.getString(R.string.common_no_network))
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"conquer/line/detail onSuccess json:"+json)
                val lineDetail = GsonFactory.getSingletonGson().fromJson(json, LineDetail::class.java)
                if (isAttach()) { getBaseView().queryLineDetail(lineDetail) }
            }

            override fun onCompleted() { LogUtils.i(TAG,"conquer/line/detail onCompleted") }
        })
    }

    /**
     * Sends the whole GpxData, serialized as the JSON body, to add a line; the reply is read in
     * the same TrainersDelete shape as a delete and goes to lineAdd.
     */
    fun lineAdd(gpxData: GpxData) {
        val url = "diving-conquer/app/conquer/line/add"
        EasyHttp.post(url).upJson(GsonUtils.toJson(gpxData)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG,"conquer/line/detail onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"conquer/line/detail getError e.code:"+e.code+", e.message:"+e.message)
                if (isAttach()&&!NetworkUtils.isConnected()){
                    getBaseView().getError(context.getString(R.string.common_no_network))
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"conquer/line/detail onSuccess json:"+json)
                val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                if (isAttach()) { getBaseView().lineAdd(trainersDelete) }
            }

            override fun onCompleted() { LogUtils.i(TAG,"conquer/line/detail onCompleted") }
        })
    }

    /**
     * Creates a team from a body holding only teamName; the reply is read as TrainersDelete and
     * goes to teamCreate.
     */
    fun teamCreate(teamName: String) {
        val map = hashMapOf<String, Any>()
        map["teamName"] = teamName

        val url = "diving-conquer/app/conquer/team/create"
        EasyHttp.post(url).upJson(GsonUtils.toJson(map)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG,"team/create onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"team/create getError e.code:"+e.code+", e.message:"+e.message)
                if (isAttach()&&!NetworkUtils.isConnected()){
                    getBaseView().getError(context.getString(R.string.common_no_network))
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"team/create onSuccess json:"+json)
                val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                if (isAttach()) { getBaseView().teamCreate(trainersDelete) }
            }

            override fun onCompleted() { LogUtils.i(TAG,"team/create onCompleted") }
        })
    }


}
