/*
 * Loads pages of route lines for a search and resolves a city name to a CityCode, passing each
 * result to a RouteSearchView while isAttach() is true. The page field carries the list position
 * across calls: refresh resets it to 1, load-more advances it, and a failed load-more steps it
 * back. The city lookup goes to the public AMap district service rather than the app's own server.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.CityCode
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RouteSearchPresenter : BasePresenter<RouteSearchView>() {
    var TAG = "RouteSearchPresenter"
    var page = 1
    /**
     * Pages the same way as the other list query, but sends myFlag 0 and adds cityCode to the
     * body; type is only echoed back to the view.
     */
    fun queryFitnessLearnerList(isRefresh:Boolean,lineName: String="",type: String="",cityCode: String="") {
        if (isRefresh){page=1}else{page++}
        val map = hashMapOf<String, Any>()
        map["current"] = page
        map["cityCode"] = cityCode
        map["size"] = 10
        map["lineName"] = lineName
        map["myFlag"] = 0

        val url = "diving-conquer/app/conquer/line/page-list"
        EasyHttp.post(url).upJson(GsonUtils.toJson(map)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG,"conquer/line/page-list onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"conquer/line/page-list getError e.code:"+e.code+", e.message:"+e.message)
                // Rolls back only if page still holds this request's number, so a refresh that ran
                // in the meantime is not undone.
                if (!isRefresh && page == map["current"]) { page-- }
                // Every failure reaches the view: the no-network text when offline, and otherwise
                // the exception's own message, which may be null, as getError allows.
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()){
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }else{
                        getBaseView().getError(e.message)
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"conquer/line/page-list onSuccess json:"+json)
                val queryFitnessLearnerList = GsonFactory.getSingletonGson().fromJson(json, SearchLinePageList::class.java)
                if (isAttach()) { getBaseView().queryFitnessLearnerList(queryFitnessLearnerList,type) }
            }

            override fun onCompleted() { LogUtils.i(TAG,"conquer/line/page-list onCompleted") }
        })

    }

    /**
     * Queries the AMap district endpoint for entries matching city; the reply is parsed into
     * CityCode and passed to getCityCode.
     */
    fun getCityCode(city: String) {
        val url ="https://restapi.amap.com/v3/config/district"
        val cityPost = EasyHttp.get(url)
            .params("key","YOUR_AMAP_KEY")
            .params("subdistrict","0")
            .params("keywords",city)
        cityPost.execute(object : SimpleCallBack<String>() {
            override fun onStart() {}
            override fun onCompleted() {}
            override fun onError(e: ApiException) {
                // Failures are only logged, so the view gets no callback when the lookup fails.
                if (isAttach()) { LogUtils.d(TAG,"--查询城市code失败--"+e.message) }
            }
            override fun onSuccess(m: String?) {
                val code = GsonFactory.getSingletonGson().fromJson(m, CityCode::class.java)
                if (isAttach()) { getBaseView().getCityCode(code) }
            }
        })

    }
}
