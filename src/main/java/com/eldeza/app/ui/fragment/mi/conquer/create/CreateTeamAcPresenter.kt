/*
 * Sends a team-creation request for the attached view and reports the outcome back to it.
 * teamCreate builds a one-entry JSON body and posts it through EasyHttp; the callback either
 * parses the reply into a TrainersDelete for the view or passes an error text to getError. Each
 * call to the view is guarded by isAttach, so results that arrive after the view detaches are
 * dropped.
 */
package com.eldeza.app.ui.fragment.mi.conquer.create

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.util.HashMap

class CreateTeamAcPresenter : BasePresenter<CreateTeamAcView>() {

    var TAG = "CreateTeamAcPresenter"

    fun teamCreate(teamName: String) {
        // teamName is the only key sent, and it is posted as given, even when empty.
        val map: HashMap<String, String> = HashMap()
        map["teamName"] = teamName

        // The request is asynchronous: teamCreate returns before any callback runs, so the view
        // learns the result only through trainersDelete or getError.
        EasyHttp.post("diving-conquer/app/conquer/team/create")
                .upJson(GsonUtils.toJson(map))
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "distributeById onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "distributeById onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "deleteFitnessTaskById getError e.code:" + e.code + ", e.message:" + e.message)

                        // The view hears of every failure; when the device is offline it gets
                        // the no-network message instead of the server's.
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else if (isAttach()) {
                            baseView.getError(e.message.orEmpty())
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "distributeById onSuccess json:" + json)
                        // The whole body is parsed with the shared Gson instance, and malformed
                        // JSON throws here before the view is reached.
                        val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)

                        if (isAttach()) {
                            baseView.trainersDelete(trainersDelete)
                        }
                    }
                })
    }

}
