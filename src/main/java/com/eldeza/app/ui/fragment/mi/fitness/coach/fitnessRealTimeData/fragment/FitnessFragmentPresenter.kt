/*
 * Fetches one training record's detail by countId and passes the parsed bean to the attached view.
 * recordDetail picks its endpoint from type, and rosecareRecordDetail always uses the shape
 * endpoint. Both send countId as a query parameter, parse the JSON body with the shared Gson
 * singleton, and report failures through getError. Results and errors reach baseView only while
 * isAttach is true, so a reply that arrives after the view has detached is dropped.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fragment

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordDetail
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareDetail
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class FitnessFragmentPresenter : BasePresenter<FitnessFragmentFragmentView>() {

    var TAG = "FitnessFragmentPresenter"

    /**
     * Only the exact string "mi" selects the diving-sport path; any other value, including an
     * empty string, requests the diving-fitness path.
     */
    fun recordDetail(countId: String, type: String) {
        EasyHttp.get(
            if (type == "mi") "diving-sport/app/fitness/learner/record/detail" else "diving-fitness/app/learner/record/detail"
        )
            .params("countId", countId)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // Both baseView and context are used under this guard, so nothing touches a
                    // detached view or its context.
                    if (isAttach) {
                        LogUtils.e(TAG, "detail--onError" + e.message)

                        // 断网时告诉界面网络异常
                        if (!NetworkUtils.isConnected()) {
                            // When the device is offline, a localized no-network text replaces the
                            // exception message, so the user sees a readable reason instead of a
                            // raw transport error.
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onStart() {}

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "detail onSuccess json:$json")
                    // Parsing runs before the attach check, so the body is converted even when the
                    // result will be discarded.
                    var detail: RecordDetail = GsonFactory.getSingletonGson().fromJson(json, RecordDetail::class.java)
                    if (isAttach) {
                        baseView.recordDetail(detail)
                    }
                }

                override fun onCompleted() {
                }
            })

    }

    /**
     * Unlike recordDetail, this takes no type and always calls the same endpoint, so any countId
     * is looked up as a shape record.
     */
    fun rosecareRecordDetail(countId: String) {
        EasyHttp.get("diving-sport/app/shape/record/detail")
            .params("countId", countId)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        LogUtils.e(TAG, "rosecareRetail--onError" + e.message)

                        // 断网时告诉界面网络异常，否则把错误信息交给界面
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onStart() {}

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "rosecareDetail onSuccess json:$json")
                    // The body is parsed into RosecareDetail, not RecordDetail; the view receives
                    // it through its own rosecareRecordDetail callback.
                    var detail: RosecareDetail = GsonFactory.getSingletonGson().fromJson(json, RosecareDetail::class.java)
                    if (isAttach) {
                        baseView.rosecareRecordDetail(detail)
                    }
                }

                override fun onCompleted() {
                }
            })
    }

}
