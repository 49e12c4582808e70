/*
 * Drives the plan detail screen by loading one plan by id, distributing it, or removing it. Each
 * method sends one asynchronous EasyHttp request whose callback parses the JSON body with the
 * shared Gson instance and forwards the result to the PlanDetailView. Every callback checks
 * isAttach() before touching the view, so a response that arrives after the view detaches is only
 * logged. All failures go to getError, with the localized no-network string in place of the
 * exception text when the device is offline. Distribute and remove both answer through
 * trainersDelete, and remove also passes back its own type argument.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.plansdes

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RoseCarePlanDetail
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PlanDetailPresenter :BasePresenter<PlanDetailView>(){
    var TAG="PlanDetailPresenter"
    /**
     * Sends planId as a query parameter on a GET, and the parsed RoseCarePlanDetail is handed to
     * queryTaskFullDetail.
     */
    fun learnerQueryTaskFullDetail(planId: String ,status:String) {
        var params:HashMap<String, String> = HashMap()

        EasyHttp.get("diving-rosecare/app/shape/plan/detail").params("planId",planId).execute(object :
            SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "queryPostPlanDetail onStart")
            }

            // Connectivity is checked when the failure arrives, not when the request started, so
            // an online failure shows the exception's own message, which can be null since
            // getError accepts a nullable string.
            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "queryPostPlanDetail getError e.code:${e.code}, e.message:${e.message}")
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }else{
                        getBaseView().getError(e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG, "queryPostPlanDetail onSuccess json:$json")
                // The body is parsed before the attach check, so parsing runs even when the result
                // is then dropped.
                var queryByMonth = GsonFactory.getSingletonGson().fromJson(json, RoseCarePlanDetail::class.java)
                if (isAttach()){
                    getBaseView().queryTaskFullDetail(queryByMonth)
                }

            }

            override fun onCompleted() {
                LogUtils.i(TAG, "queryPostPlanDetail onCompleted")
            }

        })
    }

    /**
     * Posts {"planId": planId} as a JSON body, while the detail and remove requests send planId as
     * a query parameter instead.
     */
    fun distributeById(planId: String) {
        val map:HashMap<String,String> = HashMap()
        map["planId"]=planId

        EasyHttp.post("diving-rosecare/app/shape/plan/distribute")
            .upJson( GsonUtils.toJson(map))
            .execute(object :
            SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "distributeById onStart")
            }

            // When offline, the localized no-network text is shown. Otherwise e.message is
            // passed to the view.
            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "distributeById getError e.code:${e.code}, e.message:${e.message}")
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }else{
                        getBaseView().getError(e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG, "distributeById onSuccess json:$json")
                var trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                if (isAttach()) {
                    // No type is passed, so the view receives the interface's default for that
                    // parameter.
                    getBaseView().trainersDelete(trainersDelete)
                }
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "distributeById onCompleted")
            }

        })
    }
    /**
     * Issues an HTTP DELETE with planId as a query parameter; type is never sent to the server and
     * only travels back to the view on success.
     */
    fun remove(planId: String,type:String="") {
        EasyHttp.delete("diving-rosecare/app/shape/plan/remove").params("planId",planId)
            .execute(object :
                SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "distributeById onStart")
                }

                // As in distributeById, every failure is reported to the view.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "distributeById getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }else{
                            getBaseView().getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "distributeById onSuccess json:$json")
                    var trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        // Passing type through lets the view handle this success differently from
                        // the one produced by distributeById, which reports with the default type.
                        getBaseView().trainersDelete(trainersDelete,type)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "distributeById onCompleted")
                }

            })
    }
}
