/*
 * Sends three requests for the pregnancy screen through EasyHttp and hands the results to the
 * attached PregnancyView. Each callback checks isAttach before it touches baseView or context, so
 * a response that arrives after the view has detached is only logged. On success the JSON is
 * parsed with the shared Gson into RespondPregnancy or UpdateResultData and passed to the matching
 * view method, while an upload reports success through the caller's lambda instead of the view.
 * Errors are handled differently per request: the daily query and the state query tell the view
 * only when there is no network, and the upload tells it on every error.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.RespondPregnancy
import com.eldeza.app.bean.female.Pregnancy
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PregnancyPresenter : BasePresenter<PregnancyView>() {
    /**
     * 怀孕变化
     */

    fun femalePregnancyQueryByDay(day:String) {
        // Fetches the record for the given day string, sent as a query parameter. An error while
        // the network is connected is only logged, so the view gets no callback in that case.
        EasyHttp.get("/diving-sport/app/female/pregnancy/query-by-day")
            .params("day", day)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "femalePregnancyQueryByDay getError e.code:" + e.getCode() + "e.message:" + e.message)

                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onStart() {
                    LogUtils.i(TAG, "femalePregnancyQueryByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "femalePregnancyQueryByDay onCompleted")
                }


                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "femalePregnancyQueryByDay onSuccess json:$json")
                    // The whole body is mapped onto RespondPregnancy and handed to the view as is.
                    val msg = GsonFactory.getSingletonGson().fromJson(json, RespondPregnancy::class.java)
                    if (isAttach) {
                        baseView.getFemalePregnancyQueryByDay(msg)
                    }
                }
            })
    }
    fun uploadPregnancyData(data: Pregnancy,dateIndex:String?, onSuccess : ()->Unit) {
        // Mutates the caller's Pregnancy by setting dataIndex before it is serialised as the JSON
        // body.
        data.dataIndex=dateIndex;
        EasyHttp.post("/diving-data/app/female/pregnancy-data").
        upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                LogUtils.i(TAG, "uploadPregnancyData getError e.code:" + e.getCode() + "e.message:" + e.message)
                if (isAttach()) {
                    // The callback runs only on success, so a failed record stays queued and the
                    // sync time is not advanced. The view hears of every failure.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else {
                        baseView.getError(e, e.message)
                    }
                }
            }

            override fun onStart() {
                LogUtils.i(TAG, "uploadPregnancyData onStart")
          }

            override fun onCompleted() {
                LogUtils.i(TAG, "uploadPregnancyData onCompleted")

            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG, "uploadPregnancyData onSuccess json:$json")
                if (isAttach()) {
                    // The lambda runs only while the view is attached; the response body is not
                    // parsed.
                    onSuccess.invoke()
                }
            }
        })
    }

    fun getUpdateState(indexList:MutableList<String>) {
        LogUtils.i(TAG, "SportRecord-----getUpdateState:" + GsonUtils.toJson(indexList))

        // Wraps the list of indexes in UpdateResultRes and posts it as JSON to the async-result
        // endpoint.
        val resData = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(resData))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:" + "noNetwork")
                        } else {
                            // While connected, this error is only logged and the view receives
                            // nothing.
                            LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:" + e.message)
                        }
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----getUpdateState-----onSuccess:$json")

                    var UpdateResultData  = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (isAttach) {
                        // Only the data part of the parsed response reaches the view.
                        baseView.getUpdateStateSuccess(UpdateResultData.data)
                     }
                }
            })
    }

}
