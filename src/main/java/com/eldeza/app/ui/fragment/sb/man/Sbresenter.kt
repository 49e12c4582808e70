/*
 * Sends the app's device, dial, map and emergency-contact HTTP requests through EasyHttp and
 * passes the parsed results either to the SbView or to lambdas supplied by the caller. Most
 * requests read their device identifiers from the default SPUtils store under the keys "SN",
 * "laber", "laberName" and "deviceSerialValue", not from parameters. Each response string is
 * parsed with the GsonFactory singleton Gson, and calls that reach baseView are mostly guarded by
 * isAttach(). When the network is down, failures usually become the common_no_network text on the
 * view, but syncDevice and latestVerssion show a pop notification instead. The dial list falls
 * back to three built-in dial faces when the server returns an empty list or the request fails.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.SendMsgReq
import com.eldeza.app.bean.bpsc.Dial
import com.eldeza.app.bean.bpsc.DialBean
import com.eldeza.app.bean.bpsc.DialRemind
import com.eldeza.app.bean.bpsc.DialRemindRes
import com.eldeza.app.bean.bpsc.DialReq
import com.eldeza.app.bean.bpsc.DialRes
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.ContactBean
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.GetContactListRes
import com.eldeza.app.ui.fragment.sb.man.map.rsp.MapDataVersionRsp
import com.eldeza.app.ui.fragment.sb.man.map.util.MapFileUtil
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class Sbresenter : BasePresenter<SbView>() {
    /**
     * Log tag passed to every LogUtils call in this presenter; the dial requests also log under
     * the separate "EVOC-" tag.
     */
    private var TAG = "Sbresenter"
    /**
     * Sends a DELETE with serialNumber as a request parameter and hands the parsed
     * EditMemberAccount to baseView.unbind without checking any success field in it.
     */
    fun getUnbind(serialNumber: String) {
        EasyHttp.delete("diving-device/app/device/deviceMember/unbind")
                .params("serialNumber", serialNumber)
                .execute(object : SimpleCallBack<String>() {
                    // Loss of network is reported with the no-network text. Other failures pass
                    // the exception message to the view.
                    override fun onError(e: ApiException) {
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(context.getString(R.string.common_no_network))
                            } else {
                                baseView.getError(e.message.orEmpty())
                            }
                        }
                    }

                    override fun onStart() {}
                    override fun onCompleted() {}
                    override fun onSuccess(s: String) {
                        // fromJson runs before the isAttach() check, so a malformed body makes
                        // Gson throw even when no view is attached.
                        val r: EditMemberAccount = GsonFactory.getSingletonGson().fromJson(s, EditMemberAccount::class.java)
                        if (isAttach()) {
                            baseView.unbind(r)
                        }
                    }
                })
    }

    /**
     * Posts the firmware version together with the serial number stored under "SN", and nothing
     * from the response reaches the view.
     */
    fun syncDevice(firmwareVersion: String) {
        val hashMap = HashMap<String, String>()
        hashMap["firmwareVersion"] = firmwareVersion
        // SPUtils.getString returns an empty string for a missing key, so an unsaved serial is
        // sent as "" rather than being left out.
        hashMap["serialNumber"] = SPUtils.getInstance().getString("SN")

        EasyHttp.post("diving-device/app/device/deviceMember/sync-device").
                upJson(GsonUtils.toJson(hashMap))
                .execute(object : SimpleCallBack<String>() {
                    // Unlike unbind and bind, failures here appear as a centred long
                    // PopNotification and are not routed through baseView; no isAttach() check
                    // comes first.
                    override fun onError(e: ApiException) {
                        if (!NetworkUtils.isConnected()) {
                            PopNotification.show(context.resources.getString(R.string.IDS_map_no_net_content))
                                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                                .showLong()
                        } else {
                            PopNotification.show(e.message)
                                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                                .showLong()
                        }
                    }

                    override fun onStart() {}
                    override fun onCompleted() {}
                    override fun onSuccess(s: String) {}
                })
    }

    /**
     * The query parameters come from the stored "laberName" and "laber" values plus the region
     * flag.
     */
    fun latestVerssion(deviceModelName: String) {
        EasyHttp.get("diving-device/app/device/deviceUpgrade/latest-verssion")
                .params("modelName", SPUtils.getInstance().getString("laberName"))
                .params("serialName", SPUtils.getInstance().getString("laber"))
                .params("firmwareArea", if (AllUtils.getIsOverseas()) "0" else "1")
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {
                        if (!NetworkUtils.isConnected()) {
                            PopNotification.show(context.resources.getString(R.string.IDS_map_no_net_content))
                                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                                .showLong()
                        } else {
                            PopNotification.show(e.message)
                                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                                .showLong()
                        }
                    }

                    override fun onStart() {}
                    override fun onCompleted() {}
                    // The raw body is logged, then parsed as DeviceUpgrade and passed to
                    // getLatestVerssion only while attached.
                    override fun onSuccess(s: String) {
                        LogUtils.d(TAG, "latestVerssion====onSuccess:$s")
                        val deviceUpgrade =
                            GsonFactory.getSingletonGson().fromJson(s, DeviceUpgrade::class.java)
                        if (isAttach()) {
                            baseView.getLatestVerssion(deviceUpgrade)
                        }
                    }
                })
    }


    /**
     * Requests the dial faces for the stored model and series and reports them through listener as
     * (upgrade flag, dial list); dialLocalDTOs is sent as the request's local dial list and
     * defaults to null.
     */
    fun getDialList(
        dialLocalDTOs: List<Dial>? = null,
        listener: (Boolean?, List<DialBean>?) -> Unit
    ) {
        LogUtils.i(
            TAG,
            "getDialList====deviceModelName:${SPUtils.getInstance().getString("laberName")},deviceSerialValue:${
                SPUtils.getInstance().getString("deviceSerialValue")
            }"
        )
        // If either stored value is empty, no request is made and listener is never invoked, so
        // callers cannot rely on a callback in that case.
        if (SPUtils.getInstance().getString("laberName").isNotEmpty() &&
            SPUtils.getInstance().getString("deviceSerialValue").isNotEmpty()
        ) {
            val h = DialReq(
                SPUtils.getInstance().getString("laberName"),
                SPUtils.getInstance().getString("deviceSerialValue"),
                dialLocalDTOs
            )
            Log.d("EVOC-", "获取表盘：" + GsonUtils.toJson(h))
            EasyHttp.post("diving-dial/app/dial/info/list-app")
                .upJson(GsonUtils.toJson(h))
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                    }

                    // When attached, a failure always gives listener (false, built-in list) and
                    // shows the no-network text only if disconnected; when detached, listener is
                    // not called at all.
                    override fun onError(e: ApiException) {
                        LogUtils.i(TAG, "getDialList onError code:${e.code}, message:${e.message}")
                        if (!isAttach()) return
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        listener.invoke(false, getFailedList())
                    }

                    override fun onSuccess(s: String?) {
                        if (!isAttach()) return
                        val res: DialRes = GsonFactory.getSingletonGson().fromJson(s, DialRes::class.java)
                        LogUtils.i(TAG, "getDialList====onSuccess:$s")
                        if (isAttach()) {
                            // The flag is false when data is null and otherwise localUpgradeFlag,
                            // which may itself be null; the list is null when data or
                            // dialInfoAppVos is null and the built-in faces when it is empty. For
                            // example, data with an empty dialInfoAppVos gives (localUpgradeFlag,
                            // three built-in faces), while null data gives (false, null), not the
                            // fallback list.
                            listener.invoke(
                                if (res.data == null) {
                                    false
                                } else {
                                    res.data?.localUpgradeFlag
                                }, res.data?.dialInfoAppVos?.let {
                                    if (it.isEmpty()) {
                                        getFailedList()
                                    } else {
                                        it
                                    }
                                })
                        }
                    }

                    override fun onCompleted() {
                    }


                })
        }
    }

    /**
     * Uses the same stored-value precondition and request body as getDialList, with no local dial
     * list, and posts to the remind endpoint; listener receives the DialRemind.
     */
    fun getDialRemind(listener: (DialRemind?) -> Unit) {
        LogUtils.i(
            TAG,
            "getDialList====deviceModelName:${SPUtils.getInstance().getString("laberName")},deviceSerialValue:${
                SPUtils.getInstance().getString("deviceSerialValue")
            }"
        )
        if (SPUtils.getInstance().getString("laberName").isNotEmpty() &&
            SPUtils.getInstance().getString("deviceSerialValue").isNotEmpty()
        ) {
            val h = DialReq(
                SPUtils.getInstance().getString("laberName"),
                SPUtils.getInstance().getString("deviceSerialValue"), null
            )
            Log.d("EVOC-", "获取表盘：" + GsonUtils.toJson(h))
            EasyHttp.post("diving-dial/app/dial/info/remind")
                .upJson(GsonUtils.toJson(h))
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                    }

                    // Errors never reach listener; the view only hears about them when attached
                    // and disconnected.
                    override fun onError(e: ApiException) {
                        LogUtils.i(
                            TAG,
                            "getDialRemind onError code:${e.code}, message:${e.message}"
                        )
                        if (!isAttach()) return
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(s: String?) {
                        if (!isAttach()) return
                        val res: DialRemindRes =
                            GsonFactory.getSingletonGson().fromJson(s, DialRemindRes::class.java)
                        LogUtils.i(TAG, "getDialRemind====onSuccess:$s")
                        // A response whose data is null is dropped silently, so listener fires
                        // only with a non-null DialRemind.
                        if (isAttach() && res.data != null) {
                            listener.invoke(res.data)
                        }
                    }

                    override fun onCompleted() {
                    }
                })
        }
    }


    // Built-in dial faces used when the server list is missing or empty
    fun getFailedList(): List<DialBean> {
        // Builds a new list on each call in the fixed order 1, 2, 3; each entry uses an empty
        // first argument, the same localized name for the next two, and a mipmap background.
        // Because it reads context strings, it must run while context is available.
        val list = mutableListOf<DialBean>()
        val d1 = DialBean(
            "",
            context.getString(R.string.watch_name_1),
            context.getString(R.string.watch_name_1),
            R.mipmap.icon_dial_back_1
        )
        val d2 = DialBean(
            "",
            context.getString(R.string.watch_name_2),
            context.getString(R.string.watch_name_2),
            R.mipmap.icon_dial_back_2
        )
        val d3 = DialBean(
            "",
            context.getString(R.string.watch_name_3),
            context.getString(R.string.watch_name_3),
            R.mipmap.icon_dial_back_3
        )
        list.add(d1)
        list.add(d2)
        list.add(d3)
        return list
    }

    /**
     * Fetches the map version description; errors are logged and reported to the view only when
     * attached and disconnected.
     */
    fun getMapVersionInfo() {
        EasyHttp.get("diving-device/app/device/map/json-info")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "getMapVersionInfo onError code:${e.code}, message:${e.message}")
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(s: String?) {
                    LogUtils.i(TAG, "getMapVersionInfo onSuccess json:${s}")
                    // Parsing happens before the isAttach() check, so a malformed body throws
                    // whether or not a view is attached.
                    val rsp: MapDataVersionRsp = GsonFactory.getSingletonGson().fromJson(s, MapDataVersionRsp::class.java)
                    if (!isAttach()) return
                }

            })
    }



    /**
     * Downloads url into the directory from MapFileUtil.getMapDownloadSaveFile() under the fixed
     * name map_verson.json, so every call targets the same path; the callbacks only log.
     */
    fun getMapVersionJsonFile(url: String) {
        EasyHttp.downLoad(url)
            .savePath(MapFileUtil.getMapDownloadSaveFile())
            .saveName("map_verson.json")
            .execute(object : DownloadProgressCallBack<String>() {
                override fun onError(e: ApiException?) {
                    LogUtils.i(TAG, "getMapVersionJsonFile onError")
                    if (!isAttach()) return
                }

                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    LogUtils.i(TAG, "getMapVersionJsonFile update")
                }

                override fun onStart() {
                    LogUtils.i(TAG, "getMapVersionJsonFile onStart json:")
                }

                override fun onComplete(s: String?) {
                    LogUtils.i(TAG, "getMapVersionJsonFile onComplete path:${s}")
                    if (!isAttach()) return
                }

            })
    }

    /**
     * Binds the device with the given BLE MAC, model, firmware version and serial, plus the region
     * flag, and passes the parsed Bind to baseView.bind.
     */
    fun getBind(
        bleMac: String ,
        deviceModelName: String ,
        firmwareVersion: String ,
        serialNumber: String,
    ) {
        LogUtils.i(TAG, "getBind====bleMac:$bleMac,serialNumber:$serialNumber,deviceModelName:$deviceModelName")
        // An empty serialNumber or deviceModelName ends the call with no request and no view
        // callback, while an empty bleMac or firmwareVersion is still sent.
        if (TextUtils.isEmpty(serialNumber) ||
            TextUtils.isEmpty(deviceModelName)
        ) return
        val hashMap = HashMap<String, String>()
        hashMap["bleMac"] = bleMac
        hashMap["deviceModelName"] = deviceModelName
        hashMap["firmwareVersion"] = firmwareVersion
        hashMap["serialNumber"] = serialNumber
        hashMap["firmwareArea"] = if (AllUtils.getIsOverseas()) "0" else "1"
        EasyHttp.post("diving-device/app/device/deviceMember/bind").upJson(
            GsonUtils.toJson(hashMap)
        )
            .execute(object : SimpleCallBack<String>() {
                // As with unbind, server-side bind failures pass the exception message to the view.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message.orEmpty())
                        }
                    }
                }

                override fun onStart() {}
                override fun onCompleted() {}
                override fun onSuccess(s: String) {
                    // As in unbind, the body is parsed before the isAttach() check and passed on
                    // without inspecting any success field.
                    val r: Bind = GsonFactory.getSingletonGson().fromJson(s, Bind::class.java)
                    if (isAttach()) {
                        baseView.bind(r)
                    }
                }
            })
    }


    /**
     * Loads the emergency contact list and hands res.data, which may be null, to onSuccess;
     * request errors and server-side failures go to the view instead, and then onSuccess is not
     * called.
     */
    fun getContactData(onSuccess: (List<ContactBean>?) -> Unit){
        EasyHttp.get("diving-member/app/member/emergencyContact/list").execute(object : SimpleCallBack<String>(){
            override fun onStart() {
                LogUtils.i(TAG, "getContactData onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "getContactData onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "getContactData getError e.code:" + e.code + ", e.message:" + e.message)
                if (isAttach() && !NetworkUtils.isConnected()) {
                    baseView.getError(context.getString(R.string.common_no_network))
                }
            }

            override fun onSuccess(s: String?) {
                LogUtils.i(TAG, "getContactData onSuccess json:$s")
                val res: GetContactListRes = GsonFactory.getSingletonGson().fromJson(s, GetContactListRes::class.java)
                // Comparing with true treats a null success the same as false, so a body lacking
                // the field ends up in the error branch.
                if(res.success == true){
                    // onSuccess runs without an isAttach() check, so the caller's lambda fires
                    // even after the view has detached.
                    onSuccess.invoke(res.data)
                }else{
                    if (isAttach()) {
                        baseView.getError(res.msg)
                    }
                }
            }

        })
    }

    /**
     * Posts an emergency message with the given coordinates, either of which may be null, and the
     * current local time formatted as yyyy-MM-dd HH:mm:ss.
     */
    fun sendMsg(longitude: Double? , latitude: Double?){
        val currentDateString = DateUtils.getCurrentDateString("yyyy-MM-dd HH:mm:ss")

        val sendMsgReq = SendMsgReq(longitude, latitude, currentDateString)

        EasyHttp.post("diving-member/app/member/emergencyContact/sendMsg")
            .upJson(GsonUtils.toJson(sendMsgReq))
            .execute(object : SimpleCallBack<String>(){
                override fun onStart() {
                    LogUtils.i(TAG, "sendMsg onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sendMsg onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sendMsg getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(s: String?) {
                    LogUtils.i(TAG, "sendMsg onSuccess json:$s")
                    val res: NoDataResult = GsonFactory.getSingletonGson().fromJson(s, NoDataResult::class.java)
                    // Nothing is shown on success; a false or missing success flag sends res.msg
                    // to the view, but only while attached.
                    if (res.success != true && isAttach()) {
                        baseView.getError(res.msg)
                    }
                }

            })
    }

}
