/*
 * Sends the two requests behind the players screen and passes their parsed results to the attached
 * view. adventureDataDataList fetches a team's adventure data with a GET, and displaySettings
 * posts a member's new hidden flag as JSON. Every callback checks isAttach before touching
 * baseView, so a response that arrives after the view detaches is only logged. Failures are
 * reported as the no-network string when the device is offline, which is the string the fragment
 * compares against.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus.fg

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class LocusPlayersPresenter: BasePresenter<LocusPlayersAcView>() {
    /**
     * Log tag for every request callback in this presenter.
     */
    var TAG = "LocusPlayersPresenter"

    /**
     * 接口
     */
    fun adventureDataDataList(teamId: String) {
        EasyHttp.get("diving-conquer/app/conquer/adventureData/data/list"
        ).params("teamId", teamId
        ).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "adventureData/data/list onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "adventureData/data/list onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "adventureData/data/list getError e.code:" + e.code + ", e.message:" + e.message)
                if (isAttach) {
                    // Connectivity is checked after the failure, so offline errors reach the view
                    // as the no-network string and any other failure passes on the library's
                    // message.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }else{
                        baseView.getError(e.message)
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "aadventureData/data/list onSuccess json:" + json)
                // Parsed before the attach check, and handed over whole; the view decides what the
                // response code means.
                val data: AdventureDataList = GsonFactory.getSingletonGson().fromJson(json, AdventureDataList::class.java)
                if (isAttach) {
                    baseView.adventureDataList(data)
                }
            }
        })
    }

    fun displaySettings(teamId: String, teamMemberId: String, hiddenFlag: Boolean) {
        // Keys teamId, teamMemberId and hiddenFlag become the fields of the JSON body sent below.
        val map = HashMap<String, Any?>()
        map["teamId"] = teamId
        map["teamMemberId"] = teamMemberId
        map["hiddenFlag"] = hiddenFlag

        EasyHttp.post("diving-conquer/app/conquer/adventureData/data/displaySettings"
        )
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "displaySettings onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "displaySettings onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "displaySettings getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        // Only offline failures reach the view; any other failure is only logged,
                        // so the list is not reloaded.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "displaySettings onSuccess json:" + json)
                    // The view reads isSuccess to decide whether to reload.
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.displaySettings(data)
                    }
                }
            })
    }


}
