/*
 * Requests a team's assembly point list with a GET that carries teamId, then passes either the
 * parsed Points or an error message to the attached view. onSuccess and onError both check
 * isAttach before touching baseView, so a result that arrives after the view detaches is dropped.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus.fg

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class LocusPointPresenter : BasePresenter<LocusPointAcView>() {
    var TAG = "LocusPointPresenter"
    var page = 1

    fun assemblyPointList(teamId: String) {
        EasyHttp.get("diving-conquer/app/conquer/assemblyPoint/list")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "assemblyPoint/list onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "assemblyPoint/list getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // When the device is offline the server message is replaced by the
                    // common_no_network string, which the fragment compares against to show its
                    // no-network screen with a connectivity-checked retry.
                    if (isAttach())
                        if (!NetworkUtils.isConnected())
                            baseView.getError(context.getString(R.string.common_no_network))
                        else
                            baseView.getError(e.message)
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "assemblyPoint/list onSuccess json:$json")
                    // The body is parsed before the attach check, so parsing happens even when the
                    // result is then discarded.
                    val vip: Points = GsonFactory.getSingletonGson().fromJson(json, Points::class.java)
                    if (isAttach())
                        baseView.assemblyPointList(vip)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "assemblyPoint/list onCompleted")
                }
            })
    }
}
