/*
 * Runs the team-detail screen's server calls through EasyHttp and hands each result to the
 * matching TeamDetailAcView callback. Every method sends one asynchronous request, logs its
 * lifecycle, parses the success body with the shared Gson singleton into a bean and calls the view
 * only while isAttach is true. On failure, the view's getError gets either a local no-network
 * string or the library's error text. The detail and progress reads return their own beans, while
 * every mutating call parses into TrainersDelete. Calls do not depend on each other and no order
 * is enforced, so overlapping requests may answer in any order.
 */
package com.eldeza.app.ui.fragment.mi.conquer.teamDetail

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.GetProgressTeam
import com.eldeza.app.ui.fragment.mi.conquer.bean.TeamDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TeamDetailAcPresenter : BasePresenter<TeamDetailAcView>() {
    var TAG = "ConquerTeamAcPresenter"
    /**
     * Handed unchanged to the view with each detail result; nothing in this presenter advances it,
     * so the view receives 1 unless a caller assigns another value.
     */
    var page = 1
    /**
     * Sends the teamMemberId argument as the teamId query parameter. The type argument is never
     * sent to the server; it is captured by the callback and passed back unchanged with the parsed
     * TeamDetail.
     */
    fun rosecareQueryPageList(isRefresh: Boolean, teamMemberId: String? = "", type: String = "") {

        EasyHttp.get("diving-conquer/app/conquer/team/detail")
            .params("teamId", teamMemberId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "team/detail onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "team/detail onCompleted")
                }
                // Connectivity is checked when the failure arrives, not when the request starts,
                // so a request sent online that fails after the connection drops still shows the
                // no-network message.
                override fun onError(e: ApiException) {
                    LogUtils.d(TAG, "team/detail getError e.code:" + e.code + ", e.message:" + e.message)
                    // The request can finish after the screen is gone; skipping the view here
                    // avoids calling into a detached view.
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json : String) {
                    LogUtils.i(TAG, "team/detail onSuccess json:" + json)
                    // Parsing runs before the attach check, so it happens even when no view will
                    // receive the result; malformed JSON makes Gson throw inside this callback.
                    val user: TeamDetail = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TeamDetail::class.java
                    )
                    if (isAttach) {
                        baseView.trainersTaskQueryPageList(user, page, type)
                    }
                }
            })
    }
    /**
     * Takes no request parameters; the team is resolved on the server side, and type only travels
     * back to the view alongside the GetProgressTeam result.
     */
    fun getProgressTeam(type: String) {

        EasyHttp.get("diving-conquer/app/conquer/team/getProgressTeam")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getProgressTeam onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getProgressTeam onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getProgressTeam getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getProgressTeam onSuccess json:" + json)
                    val user: GetProgressTeam = GsonFactory.getSingletonGson().fromJson( json,
                        GetProgressTeam::class.java)
                    if (isAttach) {
                        baseView.getProgressTeam(user, type)
                    }
                }
            })
    }
    /**
     * Builds a JSON body from a map, for example newName "Reef" and teamId "42" become an object
     * with those two fields; key order follows HashMap iteration and is not fixed. teamId may be
     * null when the team detail has not been loaded yet.
     */
    fun teamUpdateName(newName: String, teamId: String?) {
        val mmap = HashMap<String, Any?>()
        mmap["newName"] = newName
        mmap["teamId"] = teamId

        val json = GsonUtils.toJson(mmap)
        // Uses PUT with a JSON body, unlike transferLeadership, which sends its values through
        // params().
        EasyHttp.put("diving-conquer/app/conquer/team/updateName")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onCompleted")
                }
                override fun onError(e: ApiException) {
                    // For this and the later mutating calls, the view gets the local message when
                    // offline and the library's error text otherwise.
                    LogUtils.e(TAG, "deleteFitnessTaskLearner getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onSuccess json:" + json)
                    // The rename result reaches the view through trainersDelete, the same callback
                    // name used elsewhere for a TrainersDelete response.
                    val sign = GsonFactory.getSingletonGson().fromJson(json,
                        TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.trainersDelete(sign)
                    }
                }
            })
    }
    /**
     * Posts a JSON body holding the boolean and member id, e.g. startFlag true gives a startFlag
     * field of true. The same startFlag is captured and returned to the view on success, so the
     * view learns whether a start or an end finished.
     */
    fun startOrEndAdventure(startFlag: Boolean, teamMemberId: String) {
        val mmap = HashMap<String, Any>()
        mmap["startFlag"] = startFlag
        mmap["teamMemberId"] = teamMemberId

        val json = GsonUtils.toJson(mmap)
        EasyHttp.post("diving-conquer/app/conquer/team/startOrEndAdventure")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteFitnessTaskLearner getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onSuccess json:" + json)
                    val sign = GsonFactory.getSingletonGson().fromJson(json,
                        TrainersDelete::class.java)
                    if (isAttach) {
                        // startFlag comes from the enclosing call, not from the response, so it
                        // reflects what was requested even if the server body says otherwise.
                        baseView.startOrEndAdventure(sign, startFlag)
                    }
                }
            })
    }
    /**
     * Both ids go through params() rather than a JSON body; the success body is parsed into
     * TrainersDelete and handed to transferLeadership.
     */
    fun transferLeadership(newLeaderId: String, teamId: String) {

        EasyHttp.put("diving-conquer/app/conquer/team/transferLeadership")
            .params("newLeaderId", newLeaderId)
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "transferLeadership onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "transferLeadership onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "transferLeadership getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "transferLeadership onSuccess json:" + json)
                    val sign = GsonFactory.getSingletonGson().fromJson(json,
                        TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.transferLeadership(sign)
                    }
                }
            })
    }
    /**
     * Issues a DELETE carrying only the team id; the current user is not sent here, so the server
     * must identify who is leaving.
     */
    fun teamLeave(teamId: String) {

        EasyHttp.delete("diving-conquer/app/conquer/team/leave")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "transferLeadership onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "transferLeadership onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "transferLeadership getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "transferLeadership onSuccess json:" + json)
                    val sign = GsonFactory.getSingletonGson().fromJson(json,
                        TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.teamLeave(sign)
                    }
                }
            })
    }
    /**
     * Same DELETE shape as teamLeave against the disband endpoint, with its result routed to the
     * view's teamDisband.
     */
    fun teamDisband(teamId: String) {

        EasyHttp.delete("diving-conquer/app/conquer/team/disband")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "transferLeadership onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "transferLeadership onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "transferLeadership getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "transferLeadership onSuccess json:" + json)
                    val sign = GsonFactory.getSingletonGson().fromJson(json,
                        TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.teamDisband(sign)
                    }
                }
            })
    }
    /**
     * Unlike leave and disband, this keys the request by a team member id instead of a team id.
     */
    fun teamDeleteFromList(teamMemberId: String) {

        EasyHttp.delete("diving-conquer/app/conquer/team/deleteFromList")
            .params("teamMemberId", teamMemberId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "transferLeadership onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "transferLeadership onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "transferLeadership getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "transferLeadership onSuccess json:" + json)
                    val sign = GsonFactory.getSingletonGson().fromJson(json,
                        TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.teamDeleteFromList(sign)
                    }
                }
            })
    }
}
