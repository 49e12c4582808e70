/*
 * Sends three JSON POST requests for body-temperature data and passes the parsed replies to the
 * attached TemperatureAcView. The three requests upload a reading, query the async result of
 * earlier uploads by index list, and fetch statistics for a date range. Each request goes through
 * EasyHttp with an anonymous SimpleCallBack. Success bodies are parsed with the GsonFactory
 * singleton and forwarded only while isAttach() is true. When offline, each error reaches getError
 * with the no-network string, but online failures are handled differently by each method.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as JKSJ_TAG
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidReq
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.bean.HealTemperatureRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TemperatureAcPresenter :BasePresenter<TemperatureAcView>(){
    private val TAG = "TemperatureAcPresenter"

    fun updateHealTemperatureData(data: HealthData){
        EasyHttp.post("diving-data/app/health/monitor/uploadTemperatureData")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>(){
                override fun onStart() {
                    LogUtils.i(TAG, "updateHealTemperatureData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateHealTemperatureData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "updateHealTemperatureData getError e.code:${e.code}, e.message:${e.message}")
                    // A reply that arrives after the view has detached is dropped here instead of
                    // being delivered.
                    if(this@TemperatureAcPresenter.isAttach()){
                        // Offline failures reach the view with the no-network message. Other errors
                        // reach it with the error's own message.
                        if(!NetworkUtils.isConnected()){
                            getBaseView().getError(e,context.getString(R.string.common_no_network))
                        } else {
                            getBaseView().getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "updateHealTemperatureData onSuccess json:${json}")
                    // Parsing happens before the attach check, so it runs even when no view will
                    // receive the result.
                    val result: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if(this@TemperatureAcPresenter.isAttach()){
                        getBaseView().updateHealTemperatureData(result)
                    }
                }

            })
    }

    //查询上传结果
    fun getUpdateState(indexList:List<String>){
        // Logs under the shared jksj tag, while the callbacks below mix that tag with this class's
        // tag.
        LogUtils.i(JKSJ_TAG, "HealTemperatureData-----getUpdateState:${GsonUtils.toJson(indexList)}")
        // The index list is wrapped in UpdateResultRes so that it is serialized as an object body,
        // not a bare array.
        val res = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(res))
            .execute(object :SimpleCallBack<String>(){
                override fun onError(e: ApiException) {
                    if(isAttach()){
                        // Unlike the upload, an online failure here is only logged, and the view
                        // receives no callback.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e,context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "HealTemperatureData-----getUpdateState-----onError:noNetwork")
                        }
                        else{
                            LogUtils.e(JKSJ_TAG, "HealTemperatureData-----getUpdateState-----onError:${e.message}")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "HealTemperatureData-----getUpdateState-----onSuccess:${json}")
                    val data: UpdateResultData = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if(isAttach()){
                        val v = getBaseView() as TemperatureAcView
                        // Only the inner data of the reply is forwarded, and the view declares it
                        // nullable.
                        v.getUpdateStateSuccess(data.data)
                    }
                }

                // Start and completion need no handling for this query.
                override fun onCompleted() {

                }

                override fun onStart() {

                }


            })
    }

    /**
     * The type and both date strings are forwarded unchanged, and the reply comes from the sport
     * service path, not the data service path.
     */
    fun healTemperatureDataByDay(type: String, startDate: String, endDate: String){
        // Reuses the blood-lipid request type: 1000L fills the third positional parameter, and the
        // end date is passed by name.
        val req = BloodLipidReq(type, startDate, 1000L, endTime = endDate)
        EasyHttp.post("diving-sport/app/health/monitor/temperature/statistics")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>(){
                override fun onStart() {
                    LogUtils.i(TAG, "healTemperatureDataByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "healTemperatureDataByDay onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "healTemperatureDataByDay getError e.code:${e.code}, e.message:${e.message}")
                    if(this@TemperatureAcPresenter.isAttach()){
                        // When online, the error is only logged above, so the view gets no
                        // callback and keeps whatever it last showed.
                        if(!NetworkUtils.isConnected()){
                            getBaseView().getError(e,context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "healTemperatureDataByDay onSuccess json:${json}")
                    val res: HealTemperatureRes = GsonFactory.getSingletonGson().fromJson(json, HealTemperatureRes::class.java)
                    if(this@TemperatureAcPresenter.isAttach()){
                        // Only the Data part of the reply is passed on, and the view method takes
                        // it as non-null.
                        getBaseView().healTemperatureDataByDay(res.data)
                    }
                }

            })
    }

}
