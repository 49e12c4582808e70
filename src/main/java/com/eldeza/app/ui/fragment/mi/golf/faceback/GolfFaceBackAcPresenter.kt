/*
 * Holds the feedback screen's logic that does not touch views. It checks that the option list is
 * complete, selects the chosen options, and posts the request. The network call reports back
 * through the two lambdas passed in, and only while the view is still attached.
 */
package com.eldeza.app.ui.fragment.mi.golf.faceback

import android.text.TextUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.golf.faceback.bean.GolfFaceBackRequest
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class GolfFaceBackAcPresenter : BasePresenter<GolfFaceBackActView>() {
    /**
     * Returns false when nothing is chosen. Otherwise it returns true only if no chosen item has
     * empty input. Example: with items 1 and 3 chosen and item 3 empty, it returns false.
     */
    fun isInput(data: List<GolfFaceBackBean>): Boolean {
        val list = data.filter {
            it.isChoose
        }
        if (list.isEmpty())
            return false
        return list.filter {
            TextUtils.isEmpty(it.input)
        }.isEmpty()
    }

    /**
     * A null list gives an empty result. Chosen items keep their list order.
     */
    fun getChooseList(data: MutableList<GolfFaceBackBean>?): List<GolfFaceBackBean> {
        val chooseList = ArrayList<GolfFaceBackBean>()
        data?.let { dataList ->
            dataList.forEach { item ->
                if (item.isChoose) chooseList.add(item)
            }
        }
        return chooseList
    }

    fun commitFaceBack(
        golfFaceBackRequest: GolfFaceBackRequest,
        onSuccess: () -> Unit,
        onFailed: (String) -> Unit
    ) {
        // Serializes the whole request as the JSON body and expects a NoDataResult reply.
        EasyHttp.post("diving-member/app/member/golf/feedback/add")
            .upJson(GsonUtils.toJson(golfFaceBackRequest))
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(json: String) {
                    val response =
                        GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    // Neither callback fires once the view is detached, so a late reply never
                    // touches a closed screen.
                    if (isAttach()) {
                        // A missing success flag counts as failure, and a missing message becomes
                        // an empty string.
                        if (response.success == true) {
                            onSuccess.invoke()
                        } else {
                            onFailed.invoke(response.msg ?: "")
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // With no connection the user sees the no-network text instead of the raw
                        // exception message.
                        if (!NetworkUtils.isConnected()) {
                            onFailed.invoke(context.getString(R.string.common_no_network))
                        } else {
                            onFailed.invoke(e.message ?: "")
                        }
                    }
                }

                override fun onStart() {

                }

                override fun onCompleted() {

                }

            })
    }
}
