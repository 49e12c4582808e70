/*
 * Fetches the detail of one golf record for GolfDetailAc. Both methods post the same three JSON
 * fields to different endpoints: the stored member account id, the record id and the sport type.
 * Each parses the reply string with a shared Gson instance into the matching bean and hands only
 * its data field to the view. Every callback first checks isAttach(), so replies that arrive after
 * the view detaches are dropped. On failure the view gets getError with a message that depends on
 * connectivity.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.bean.GolfPracticeDetailBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class GolfDetailPresenter: BasePresenter<GolfDetailView>() {
    /**
     * Tag used for the success log lines.
     */
    val TAG = "GolfDetailPresenter"

    /**
     * 高尔夫-练习详情
     */
    fun getGolfPracticeDetail(countId: String?, sportType: String) {
        val params = hashMapOf<String, String?>()
        // The account id is read from SPUtils under the key "MEBEID" each time a request is made.
        params["memberAccountId"] = SPUtils.getInstance().getString("MEBEID")
        params["countId"] = countId
        params["sportType"] = sportType

        // This path is relative to the base URL configured for EasyHttp; the map is sent as a JSON
        // body.
        EasyHttp.post("diving-sport/app/golf/record/detail-training")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "getGolfPracticeDetail-----onSuccess:" + t)
                    // The whole response is parsed, but only its data field reaches the view.
                    var bean = GsonFactory.getSingletonGson().fromJson(t, GolfPracticeDetailBean::class.java)
                    if (isAttach()) {
                        getBaseView().golfPracticeDetail(bean.data)
                    }
                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // An offline failure reaches the view with the no-network message.
                        // A failure while connected reaches it with the error's own message.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_net_content))
                        } else {
                            getBaseView().getError(e, e.message ?: "")
                        }
                    }
                }

                // These hooks do nothing; the activity shows its own wait dialog before calling.
                override fun onStart() {

                }

                override fun onCompleted() {
                }

            })
    }

    /**
     * 高尔夫-球场详情
     */
    fun getGolfCourseDetail(countId: String?, sportType: String) {
        // The fields are the same as in the practice request; only the endpoint and the reply bean
        // differ.
        val params = hashMapOf<String, String?>()
        params["memberAccountId"] = SPUtils.getInstance().getString("MEBEID")
        params["countId"] = countId
        params["sportType"] = sportType

        EasyHttp.post("diving-sport/app/golf/record/detail-court")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "getGolfCourseDetail-----onSuccess:" + t)
                    // The reply is parsed into the course bean, whose data type is what
                    // golfCourseDetail expects.
                    var bean = GsonFactory.getSingletonGson().fromJson(t, GolfCourseDetailBean::class.java)
                    if (isAttach()) {
                        getBaseView().golfCourseDetail(bean.data)
                    }
                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // The same rule applies here: every failure reaches the view, and
                        // this path uses a different offline message string.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                        } else {
                            getBaseView().getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onStart() {

                }

                // Nothing runs on completion; the view's success or error callback closes the
                // loading state.
                override fun onCompleted() {
                }

            })
    }
}
