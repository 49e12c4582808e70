/*
 * Sends the schedule requests for the plan screens through EasyHttp and passes the parsed results
 * to an RlView. Each public method builds either query parameters or a JSON body and starts the
 * request with a SimpleCallBack<String>. That callback later logs the raw body, parses it with the
 * shared Gson instance into the matching bean and calls the view method of the same name. Each
 * method starts its own request and shares no state with the others, so they can be called in any
 * order.
 */
package com.eldeza.app.ui.fragment.rl

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.bean.PlanListByMonth
import com.eldeza.app.bean.PlanResponse
import com.eldeza.app.bean.SportTypeList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Every request here has the same shape. Errors reach the view only when the device has no
 * connection, except in getPlanByDate, which reports every failure. Successful bodies are parsed
 * with Gson and handed over only while the view is still
 * attached.
 */
class RlPresenter : BasePresenter<RlView>() {

    /**
     * Prefix for the debug log line that every onSuccess writes.
     */
    var TAG = "RlPresenter"

    /**
     * 查看计划详情
     */
    fun getPlanByDate(date: String) {
        // The date string goes out unchanged as the date query parameter, and nothing here checks
        // its format, so the server decides what it accepts.
        EasyHttp.get("diving-member/app/member/memberSchedule/day-schedule")
            .params("date", date)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // A failure while a connection exists is passed on with the exception's
                    // own message.
                    if (isAttach()) {
                        // An offline failure gets the localized no-network text instead of the
                        // exception message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message.orEmpty())
                        }
                    }
                }

                override fun onStart() {

                }

                override fun onCompleted() {
                }

                override fun onSuccess(t: String?) {
                    // GsonUtils.toJson on a String encodes it as a JSON string, so a body {"ok":1}
                    // is logged quoted and escaped as "{\"ok\":1}".
                    LogUtils.d(TAG, "getPlanByDate: ${GsonUtils.toJson(t)}")
                    // Parsing runs before the attach check, so the body is parsed even when the
                    // result is then dropped.
                    val v: PlanListByDate =
                        GsonFactory.getSingletonGson().fromJson(t, PlanListByDate::class.java)
                    if (isAttach()) baseView.getPlanByDate(v)
                }

            })
    }

    /**
     * 获取运动类型
     */
    fun getSportType() {
        EasyHttp.get("diving-member/app/member/memberSchedule/sportType/list").execute(object : SimpleCallBack<String>() {
            // A failure while a connection exists ends here with no view call, so the view keeps
            // whatever it showed before.
            override fun onError(e: ApiException) {
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onStart() {
            }

            override fun onCompleted() {
            }

            override fun onSuccess(t: String?) {
                LogUtils.d(TAG, "getSportType: ${GsonUtils.toJson(t)}")
                val v: SportTypeList =
                    GsonFactory.getSingletonGson().fromJson(t, SportTypeList::class.java)
                if (isAttach()) baseView.getSportTypeList(v)
            }

        })
    }

    /**
     * 添加计划
     */
    fun addPlan(sportTypeCode: String, scheduleDate: String, isOpen: Int, remindTime: String?) {
        // The map only ever holds non-null values because its value type is Any. Gson turns it
        // into the request body, with isOpen written as a JSON number.
        val model = HashMap<String, Any>()
        model["sportTypeCode"] = sportTypeCode
        model["scheduleDate"] = scheduleDate
        model["isOpen"] = isOpen
        // When remindTime is null the key is left out rather than sent as null, so addPlan("A", d,
        // 0, null) sends only sportTypeCode, scheduleDate and isOpen.
        remindTime?.let {
            model["remindTime"] = remindTime
        }
        // The whole map is serialized to one JSON string and posted as the request body, not as
        // form fields.
        EasyHttp.post("diving-member/app/member/memberSchedule/add-schedule").upJson(
            GsonUtils.toJson(model)
        )
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {

                }

                override fun onSuccess(t: String?) {
                    LogUtils.d(TAG, "addPlan: ${GsonUtils.toJson(t)}")
                    val v: PlanResponse =
                        GsonFactory.getSingletonGson().fromJson(t, PlanResponse::class.java)
                    if (isAttach()) baseView.addPlan(v)
                }
            })
    }

    /**
     * 修改计划
     */
    fun editPlan(
        sid: String,
        sportTypeCode: String,
        scheduleDate: String,
        isOpen: Int,
        remindTime: String?
    ) {
        // Builds the same body as addPlan plus sid. A null remindTime again leaves the key out of
        // the JSON entirely.
        val model = HashMap<String, Any>()
        model["sid"] = sid
        model["sportTypeCode"] = sportTypeCode
        model["scheduleDate"] = scheduleDate
        model["isOpen"] = isOpen
        remindTime?.let {
            model["remindTime"] = remindTime
        }
        EasyHttp.post("diving-member/app/member/memberSchedule/edit-schedule").upJson(
            GsonUtils.toJson(model)
        ).execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onStart() {
            }

            override fun onCompleted() {
            }

            override fun onSuccess(t: String?) {
                LogUtils.d(TAG, "editPlan: ${GsonUtils.toJson(t)}")
                val v: PlanResponse =
                    GsonFactory.getSingletonGson().fromJson(t, PlanResponse::class.java)
                if (isAttach()) baseView.editPlan(v)
            }

        })

    }

    /**
     * 更改计划完成状态
     */
    fun updatePlan(sid: String, completeStatus: Int) {
        // The body holds only sid and completeStatus, for example {"sid":"7","completeStatus":1}.
        // The key order follows HashMap iteration and is not fixed.
        val model = HashMap<String, Any>()
        model["sid"] = sid
        model["completeStatus"] = completeStatus
        EasyHttp.post("diving-member/app/member/memberSchedule/updateScheduleStatus").upJson(
            GsonUtils.toJson(model)
        ).execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onStart() {
            }

            override fun onCompleted() {
            }

            override fun onSuccess(t: String?) {
                LogUtils.d(TAG, "updatePlan: ${GsonUtils.toJson(t)}")
                val v: PlanResponse =
                    GsonFactory.getSingletonGson().fromJson(t, PlanResponse::class.java)
                // completeStatus comes from the method argument captured by this callback, not
                // from the response, so the view learns which status was requested.
                if (isAttach()) baseView.updatePlan(v, completeStatus)
            }

        })
    }


    /**
     * 删除计划
     */
    fun deletePlan(sid: String) {
        // Unlike the other write calls, this one sends sid as a request parameter instead of a
        // JSON body.
        EasyHttp.delete("diving-member/app/member/memberSchedule/del-schedule")
            .params("sid", sid).execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(t: String?) {
                    LogUtils.d(TAG, "deletePlan: ${GsonUtils.toJson(t)}")
                    // The delete response is still parsed as a PlanResponse before it reaches the
                    // view.
                    val v: PlanResponse =
                        GsonFactory.getSingletonGson().fromJson(t, PlanResponse::class.java)
                    if (isAttach()) baseView.deletePlan(v)
                }
            })
    }

    /**
     * 查看月计划详情
     */
    fun getPlanByMonth(date: String) {
        // Follows the same flow as getPlanByDate with a different endpoint and result type; date
        // is forwarded untouched as the query parameter.
        EasyHttp.get("/diving-member/app/member/memberSchedule/my-allSchedules")
            .params("date", date)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onStart() {

                }

                override fun onCompleted() {
                }

                override fun onSuccess(t: String?) {
                    LogUtils.d(TAG, "getPlanByMonth: ${GsonUtils.toJson(t)}")
                    val v: PlanListByMonth =
                        GsonFactory.getSingletonGson().fromJson(t, PlanListByMonth::class.java)
                    if (isAttach()) baseView.getPlanByMonth(v)
                }

            })
    }
}
