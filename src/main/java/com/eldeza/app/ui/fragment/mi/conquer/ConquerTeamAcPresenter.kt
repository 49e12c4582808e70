/*
 * Loads, joins and removes conquer teams over HTTP and hands each parsed result to the attached
 * ConquerTeamAcView. Every request is asynchronous through EasyHttp, and each success callback
 * parses the JSON body with the shared Gson instance, forwarding it only while isAttach is true.
 * The team list is paged, and the page counter lives in this presenter, where refresh and
 * load-more calls share it. On failure, each request reports a no-network message when offline,
 * and only the page-list request forwards the server message otherwise.
 */
package com.eldeza.app.ui.fragment.mi.conquer

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.conquer.bean.PageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ConquerTeamAcPresenter: BasePresenter<ConquerTeamAcView>() {
    var TAG: String = "ConquerTeamAcPresenter"

    // Current page of the team list, reset to 1 on refresh
    var page = 1

    /**
     * Requests one page of teams filtered by taskName, sent as "content". A refresh restarts at
     * page 1, and any other call moves forward one page before sending. type is never sent to the
     * server; it is only passed back to the view with the result.
     */
    fun rosecareQueryPageList(isRefresh: Boolean, taskName: String = "", type: String = "") {
        // Example: after pages 1 and 2 have loaded, a refresh sends current=1, while a load-more
        // sends current=3.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }

        val params: MutableMap<String, Any> = HashMap()
        params["content"] = taskName
        params["current"] = page
        params["size"] = 20
        // Records the page this request asks for, because page itself may change if another call
        // starts before this response arrives.
        val requestPage = page

        EasyHttp.post("diving-conquer/app/conquer/team/page-list")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.d(TAG, "team/page-list onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "team/page-list onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.d(TAG, "team/page-list getError e.code:${e.code}, e.message:${e.message}")
                    // A failed load-more undoes its increment, but only when no later call has
                    // moved page since. For example, if the request for page 3 fails, page drops
                    // back to 2 and the next load-more asks for 3 again. A failed refresh leaves
                    // page at 1.
                    if (!isRefresh && page == requestPage) {
                        page = requestPage - 1
                    }
                    // Once the view has detached, late responses are dropped without touching it.
                    if (isAttach) {
                        // Connectivity is checked when the failure arrives. Offline, the view gets
                        // the localized no-network string; otherwise it gets the exception
                        // message, which may be null.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.d(TAG, "team/page-list onSuccess json:$json")
                    val trainersFitnessLeaner: PageList = GsonFactory.getSingletonGson().fromJson(json, PageList::class.java)

                    if (isAttach) {
                        // page is captured at request time, not read when the response arrives.
                        baseView.trainersTaskQueryPageList(trainersFitnessLeaner, requestPage, type)
                    }
                }
            })
    }

    /**
     * Looks up a team's name by teamId, sent as a GET query parameter, and passes the parsed
     * TrainersDelete to the view's getTeamName.
     */
    fun getTeamName(teamId: String) {
        EasyHttp.get("diving-conquer/app/conquer/team/getTeamName")
            .params("teamId",teamId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.d(TAG, "getTeamName onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "getTeamName onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getTeamName getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach) {
                        // Only a lost connection is reported to the view here; other failures go
                        // no further than the log.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.d(TAG, "getTeamName onSuccess json:$json")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)

                    if (isAttach) {
                        baseView.getTeamName(trainersDelete)
                    }
                }
            })
    }


    /**
     * Removes one team member entry by teamMemberId with an HTTP DELETE and passes the result to
     * the view's trainersDelete. Errors are reported only when offline, as in getTeamName.
     */
    fun deleteFromList(teamMemberId: String) {
        EasyHttp.delete("diving-conquer/app/conquer/team/deleteFromList")
            .params("teamMemberId",teamMemberId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.d(TAG, "team/deleteFromList onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "team/deleteFromList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.d(TAG, "team/deleteFromList getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.d(TAG, "team/deleteFromList onSuccess json:$json")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)

                    if (isAttach) {
                        baseView.trainersDelete(trainersDelete)
                    }
                }
            })
    }


    /**
     * Joins a team by sending {"teamId": teamId} as a JSON PUT body, then parses the response as
     * TrainersDelete and passes it to the view's teamJoin.
     */
    fun teamJoin(teamId: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["teamId"] = teamId

        EasyHttp.put("diving-conquer/app/conquer/team/join")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.d(TAG, "team/join onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "team/join onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.d(TAG, "team/join getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.d(TAG, "team/join onSuccess json:$json")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)

                    if (isAttach) {
                        baseView.teamJoin(trainersDelete)
                    }
                }
            })
    }



}
