/*
 * Saves or edits routes on the backend and looks up city codes and names for a location. Each
 * method sends its request asynchronously through EasyHttp and parses the JSON response with the
 * shared Gson instance in onSuccess. Saving a new route reports through the view's lineAdd, while
 * editing and geocoding report through the caller's onSuccess lambda. Failures reach the view's
 * getError under the rules in each onError. isAttach is checked before the view is used, since a
 * response can arrive after the screen has detached.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.customRoutes

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.CityCodeACityNames
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CustomAcPresenter : BasePresenter<CustomAcAcView>() {
    var TAG: String = "CustomAcPresenter"

    /**
     * 功能描述:保存编辑路线
     */
    fun lineAdd(gpxData: GpxData) {
        // Posts the whole GpxData as a JSON body. The path is relative, so EasyHttp resolves it
        // against its configured base URL.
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
                    LogUtils.e(TAG, "saveConquerLine getError e.code:" + e.code + ", e.message:" + e.message)
                    // The view is told about an error only when it is attached. Without network it
                    // gets the no-network message, otherwise the error's own message.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        getBaseView().getError(e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "conquer/line/detail onSuccess json:" + json)
                    // The body is parsed as TrainersDelete, the same type the edit call returns.
                    // Parsing happens even when the view has detached, and the result is then
                    // discarded.
                    val trainersDelete =
                        GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        getBaseView().lineAdd(trainersDelete)
                    }
                }
            })
    }

    /**
     * 功能描述:保存编辑路线
     */
    fun edit(gpxData: GpxData, onSuccess: (TrainersDelete) -> Unit) {
        // Unlike lineAdd, a successful result goes to the caller's lambda rather than to the view,
        // so each caller decides what follows an edit. Errors still go to the view's getError.
        EasyHttp.post("diving-conquer/app/conquer/line/edit")
            .upJson(GsonUtils.toJson(gpxData))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "edit onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "edit onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "edit getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        getBaseView().getError(e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "edit onSuccess json:" + json)
                    val trainersDelete =
                        GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    // The lambda runs only while the view is attached, so a caller may touch views
                    // inside it without checking attachment again.
                    if (isAttach()) {
                        onSuccess.invoke(trainersDelete)
                    }
                }
            })
    }

    /**
     * 功能描述:逆地理编码获取城市编码与名称
     */
    fun getCityCodeCityNames(location: String, onSuccess: (CityCodeACityNames) -> Unit) {
        // Reverse-geocodes the given location string with a GET request whose settings are query
        // parameters. output=json makes the body parseable as CityCodeACityNames.
        EasyHttp.get("https://restapi.amap.com/v3/geocode/regeo")
            .params("key", "YOUR_AMAP_KEY")
            .params("radius", "5")
            .params("output", "json")
            .params("location", location)
            .params("batch", "true")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCityCodeCityNames onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCityCodeCityNames onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCityCodeCityNames getError e.code:" + e.code + ", e.message:" + e.message)
                    // Only the offline case reaches the view. Any other geocoding failure is only
                    // logged, and the caller's lambda is never invoked, so the caller receives no
                    // result.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCityCodeCityNames onSuccess json:" + json)
                    val cityCodeACityNames: CityCodeACityNames =
                        GsonFactory.getSingletonGson().fromJson(json, CityCodeACityNames::class.java)
                    // There is no isAttach check here. The lambda runs whenever a response
                    // arrives, so it must guard any view access itself.
                    onSuccess.invoke(cityCodeACityNames)
                }
            })
    }

}
