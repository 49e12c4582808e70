/*
 * Sends the team-adventure network requests for the map screen: starting or ending an adventure,
 * listing, adding and deleting assembly and member location points, reading the team name, syncing
 * adventure data and marks, reading mark points, sending an emergency message and changing point
 * visibility. Each public method builds one EasyHttp request, with a JSON body from GsonUtils, a
 * raw JSON string or query params, and runs it asynchronously with a SimpleCallBack. The callback
 * parses the response string with the singleton Gson from GsonFactory into a bean. It passes that
 * bean to the LocusAcView method of the same purpose only while isAttach() is true. Failures are
 * logged, and the view hears of them only when the device is offline. marksAdd is the only method
 * that also changes state outside this presenter, through BleUtils and
 * BleUTCObserver.markPointList.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.SendMsgReq
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ble.BleUTCObserver
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataSync
import com.eldeza.app.ui.fragment.mi.conquer.bean.GetPoints
import com.eldeza.app.ui.fragment.mi.conquer.bean.MarkPointList
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Holds no request state between calls, so several requests can be in flight at once and their
 * callbacks may return in any order. Each callback checks attachment at the moment it runs, not
 * when the request was made.
 */
class LocusAcPresenter : BasePresenter<LocusAcView>() {
    /**
     * Every log line here uses this tag, with the endpoint or method name in the message text. The
     * messages for startOrEndAdventure use the text deleteFitnessTaskLearner, so search the logs
     * for that string when tracing this request.
     */
    var TAG = "LocusAcPresenter"
    var page = 1

    /**
     * 开始/或者结束
     */
    fun startOrEndAdventure(startFlag: Boolean, teamMemberId: String) {
        // Values are typed Any? so a Boolean and a String can share one map. For example,
        // startFlag = true and teamMemberId = "7" give the body
        // {"startFlag":true,"teamMemberId":"7"}, though key order may vary.
        val map: MutableMap<String, Any?> = HashMap()
        map["startFlag"]= startFlag
        map["teamMemberId"]= teamMemberId
        // The same call both starts and ends an adventure, and only the startFlag value tells the
        // two apart. The parsed TrainersDelete goes to the view's startOrEndAdventure.
        EasyHttp.post("diving-conquer/app/conquer/team/startOrEndAdventure")
            .upJson(GsonUtils.toJson(map) )
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "deleteFitnessTaskLearner onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "deleteFitnessTaskLearner onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteFitnessTaskLearner getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Both conditions must hold for the view to see an error. A server or parse
                    // failure while the device is online is only logged, so the screen gets no
                    // signal. When offline, the view receives the common no-network string, not
                    // the exception's message. Every other request in this class handles errors
                    // this way.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "deleteFitnessTaskLearner onSuccess json:$json")
                    // Gson returns null for a null json string. This val has no declared type, so
                    // a null result reaches the view unchanged, and the view must allow for it.
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    // Skips the view once it has detached, so a late response after the screen is
                    // gone does not call into it.
                    if (isAttach()) {
                        getBaseView().startOrEndAdventure(delete)
                    }
                }
            })
    }

    /**
     * 装配点 集合点列表
     */
    fun assemblyPointList(teamId: String){
        // A GET with teamId as its only query parameter. The whole response is read as one Points
        // object for the view's assemblyPointList.
        EasyHttp.get("diving-conquer/app/conquer/assemblyPoint/list")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "assemblyPointList onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "assemblyPointList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "assemblyPointList getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "assemblyPointList onSuccess json:$json")
                    // The type is declared as non-null Points. A null result from Gson, for
                    // example from a null body, therefore throws here inside onSuccess, and the
                    // view is never called. The untyped vals in the other methods pass null
                    // through.
                    val points: Points = GsonFactory.getSingletonGson().fromJson(
                        json,
                        Points::class.java
                    )
                    if (isAttach()) {
                        getBaseView().assemblyPointList(points)
                    }
                }
            })
    }
    /**
     * 获取定位点
     */
    fun getTeamMemberAssemblyPoint(teamId: String){
        // Fetches the team members' location points for one team. It is parsed as GetPoints, a
        // different bean from the assembly point list above.
        EasyHttp.get("diving-conquer/app/conquer/assemblyPoint/getTeamMemberAssemblyPoint")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "getTeamMemberAssemblyPoint onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "getTeamMemberAssemblyPoint onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getTeamMemberAssemblyPoint getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "getTeamMemberAssemblyPoint onSuccess json:$json")
                    // Declared as non-null GetPoints, so a null parse result throws here, as it
                    // does in assemblyPointList.
                    val points: GetPoints = GsonFactory.getSingletonGson().fromJson(
                        json,
                        GetPoints::class.java
                    )
                    if (isAttach()) {
                        getBaseView().getTeamMemberAssemblyPoint(points)
                    }
                }
            })
    }

    /**
     * 获取队伍名称
     */
    fun getTeamName(teamId: String){
        // The team name response is parsed with TrainersDelete, the same bean used for several
        // write responses here. The view's getTeamName must read the name from that shape.
        EasyHttp.get("diving-conquer/app/conquer/team/getTeamName")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "getTeamName onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "getTeamName onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getTeamName getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "getTeamName onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        getBaseView().getTeamName(delete)
                    }
                }
            })
    }

    /**
     * 装配点 集合点新增
     */
    fun assemblyPointAdd(points: Points.CollectionPointsBean) {
        // Serialises the given CollectionPointsBean as the whole request body, so every field it
        // holds is sent. The caller fills it with the team and point data before calling.
        EasyHttp.post("diving-conquer/app/conquer/assemblyPoint/add")
            .upJson(GsonUtils.toJson(points))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "assemblyPoint/add onStart")
                }
                override fun onCompleted() {
                    LogUtils.d(TAG, "assemblyPoint/add onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "assemblyPoint/add getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }
                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "assemblyPoint/add onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        getBaseView().assemblyPointAdd(delete)
                    }
                }
            })
    }

    /**
     * 同步探险数据
     */
    fun adventureDataDataSync(adventureDataSync: AdventureDataSync) {
        // The whole AdventureDataSync object is serialised as the body. The parsed reply goes to
        // the view's adventureDataDataSync.
        EasyHttp.post("diving-conquer/app/conquer/adventureData/data/sync")
            .upJson(GsonUtils.toJson(adventureDataSync))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "adventureData/data/sync onStart")
                }
                override fun onCompleted() {
                    LogUtils.d(TAG, "adventureData/data/sync onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "adventureData/data/sync getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }
                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "adventureData/data/sync onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        getBaseView().adventureDataDataSync(delete)
                    }
                }
            })
    }
    /**
     * 同步打点数据
     */
    fun marksAdd(marks: String) {
        // marks is sent exactly as given and is not serialised again, so the caller must pass a
        // complete JSON string. Passing an object's toString would send text that is not JSON.
        EasyHttp.post("diving-conquer/app/conquer/adventureData/marks/add")
            .upJson(marks)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "marks/add onStart")
                }
                override fun onCompleted() {
                    LogUtils.d(TAG, "marks/add onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "marks/add getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    // Runs after the offline check, whether or not the view is attached and
                    // whether or not the device is online. The mark status is set to "02" on every
                    // failure, against "01" on success.
                    BleUtils.getSIntance().setMarkPointsStatus("02")
                }
                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "marks/add onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    // The "01" status and the clearing of the pending point list happen whether or
                    // not the view is still attached, so a success that arrives after detach does
                    // not leave the points to be uploaded again.
                    BleUtils.getSIntance().setMarkPointsStatus("01")
                    // Cleared only after a success, and after the status is set to "01". On error
                    // this method leaves the list as it is, so the same points are still there for
                    // a later marksAdd call.
                    BleUTCObserver.markPointList.clear()
                    if (isAttach()) {
                        getBaseView().marksAdd(delete)
                    }
                }
            })
    }
    /**
     * 获取队伍里面的数据
     */
    fun adventureDataList(teamId: String) {
        // Fetches the team's adventure data by teamId. The parsed AdventureDataList goes to the
        // view's adventureDataListAll, not to a method named adventureDataList.
        EasyHttp.get("diving-conquer/app/conquer/adventureData/data/list")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "adventureData/data/list onStart")
                }
                override fun onCompleted() {
                    LogUtils.d(TAG, "adventureData/data/list onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "adventureData/data/list getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }
                override fun onSuccess(json: String?) {
                    // The log text here is spelled aadventureData, so a log search for
                    // adventureData/data/list onSuccess will not find this line.
                    LogUtils.d(TAG, "aadventureData/data/list onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        AdventureDataList::class.java
                    )
                    if (isAttach()) {
                        getBaseView().adventureDataListAll(delete)
                    }
                }
            })
    }
    /**
     * 查询标记点列表
     */
    fun markPointList(teamId: String){
        // The log messages for this request say markPoint/data/list, but the request path is
        // adventureData/markPoint/list. Search the logs by the message text.
        EasyHttp.get("diving-conquer/app/conquer/adventureData/markPoint/list")
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "markPoint/data/list onStart")
                }
                override fun onCompleted() {
                    LogUtils.d(TAG, "markPoint/data/list onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "markPoint/data/list getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }
                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "markPoint/data/list onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        MarkPointList::class.java
                    )
                    if (isAttach()) {
                        getBaseView().markPointList(delete)
                    }
                }
            })
    }

    /**
     * 装配点 集合点删除
     * @param assemblyPointId 点id
     * @param teamId 队伍id
     * @param assemblyPointName 点名称
     */
    fun assemblyPointDelete(assemblyPointId: String, teamId: String, assemblyPointName: String) {
        // Sends a DELETE with the point's name as well as its id and the team id. All three come
        // from the caller, so the name must match the point being removed.
        EasyHttp.delete("diving-conquer/app/conquer/assemblyPoint/delete")
            .params("assemblyPointId", assemblyPointId)
            .params("assemblyPointName", assemblyPointName)
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "assemblyPoint/delete onStart")
                }
                override fun onCompleted() {
                    LogUtils.d(TAG, "assemblyPoint/delete onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "assemblyPoint/delete getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "assemblyPoint/delete onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        getBaseView().assemblyPointDelete(delete)
                    }
                }
            })
    }

    /**
     * 装配点 定位点删除
     * @param assemblyPointId 点id
     * @param teamId 队伍id
     * @param assemblyPointName 点名称
     */
    fun delTeamMemberAssemblyPoint(assemblyPointId: String, teamId: String, assemblyPointName: String) {
         HashMap<String,Any?>()
        // Works like assemblyPointDelete, with the same three parameters, but removes a member
        // location point through its own endpoint. The reply goes to the view's
        // delTeamMemberAssemblyPoint.
        EasyHttp.delete("diving-conquer/app/conquer/assemblyPoint/delTeamMemberAssemblyPoint")
            .params("assemblyPointId", assemblyPointId)
            .params("assemblyPointName", assemblyPointName)
            .params("teamId", teamId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "delTeamMemberAssemblyPoint/delete onStart")
                }
                override fun onCompleted() {
                    LogUtils.d(TAG, "delTeamMemberAssemblyPoint/delete onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "delTeamMemberAssemblyPoint/delete getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "delTeamMemberAssemblyPoint/delete onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        getBaseView().delTeamMemberAssemblyPoint(delete)
                    }
                }
            })
    }

    /**
     * 发送消息
     */
    fun sendMsg(longitude: Double?, latitude: Double?) {
        // The timestamp is the device's current time at the moment of the call, formatted as
        // yyyy-MM-dd HH:mm:ss, which gives a 19-character string. Longitude and latitude are
        // nullable and go into SendMsgReq unchanged.
        val req = SendMsgReq(longitude, latitude, DateUtils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"))
        // This is the only request here under the diving-member prefix, not diving-conquer.
        EasyHttp.post("diving-member/app/member/emergencyContact/sendMsg")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "sendMsg onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "sendMsg onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "sendMsg getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "sendMsg onSuccess json:$json")
                    // Success has no visible effect on the screen. A failure shows the server's
                    // message.
                    val delete: NoDataResult = GsonFactory.getSingletonGson()
                        .fromJson(json, NoDataResult::class.java)
                    // A failure is anything other than an explicit true, so both false and a
                    // missing or null success field count. For example,
                    // {"success":false,"msg":"busy"} calls getError("busy"). delete is declared as
                    // non-null, so a null parse result throws before this check runs.
                    if (delete.success != true && isAttach()) {
                        getBaseView().getError(delete.msg)
                    }
                }
            })
    }
    /**
     *  是否显示定位点
     * @param teamId 队伍id
     * @param teamMemberId 团队成员id
     * @param hiddenFlag 显示或隐藏
     */
    fun displaySettings(teamId: String, teamMemberId: String,hiddenFlag : Boolean) {
        // The map holds non-null Any values. For example, hiddenFlag = true with teamId "3" and
        // teamMemberId "9" gives {"teamId":"3","teamMemberId":"9","hiddenFlag":true}, in any key
        // order.
        val map: MutableMap<String, Any> = HashMap()
        map["teamId"] =teamId
        map["teamMemberId"] = teamMemberId
        map["hiddenFlag"] = hiddenFlag
        // A single request both shows and hides, and only hiddenFlag decides which. The parsed
        // TrainersDelete goes to the view's displaySettings.
        EasyHttp.post("diving-conquer/app/conquer/adventureData/data/displaySettings")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.d(TAG, "displaySettings onStart")
                }

                override fun onCompleted() {
                    LogUtils.d(TAG, "displaySettings onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "displaySettings getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "displaySettings onSuccess json:$json")
                    val delete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        getBaseView().displaySettings(delete)
                    }
                }
            })
    }
}
