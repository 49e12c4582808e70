/*
 * Presenter that sends the screen's HTTP requests and reports the results. It unbinds a device by
 * serial number, loads role info, loads golf history counts, and reads, updates or stops marathon
 * training plans. It also downloads satellite data files and hands them to the device. Results
 * reach either the attached SyView through getBaseView() or lambdas passed in by the caller, and
 * each call into the view is first guarded by isAttach(). The class also serves as the OTA manager
 * callback, so the final outcome of a GPS transfer started in downLoadGps arrives later in
 * onComplete and is sent on through Router to the RouSy receiver.
 */
package com.eldeza.app.ui.fragment.sy

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MarathonProgressBean
import com.eldeza.app.bean.MarathonProgressRes
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouSy
import com.eldeza.app.ui.activity.lg.TAG as YzmTag
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoRes
import com.eldeza.app.ui.fragment.mi.golf.bean.GolfHistoryCount
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.DistributeStateData
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.GetDistributeStateRes
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.UpdatePlanStateBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SFOtaUtils
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.lordanix.siflicore.error.SFError
import com.lordanix.sifliotasdk.manager.ISFOtaV3ManagerCallback
import com.silencedut.router.Router
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

/**
 * Implements ISFOtaV3ManagerCallback so that downLoadGps can register this instance with
 * SFOtaUtils.setLis, which makes it the listener for the GPS transfer that starts once the last
 * file has downloaded.
 */
class SyPresenter : BasePresenter<SyView>(), ISFOtaV3ManagerCallback {
    /**
     * Set to the runtime simple class name; getUnbind, downLoadGps, updatePlanState,
     * getDistributeState, stopPlan and onComplete log with this tag, while getRoleInfo and
     * getMarathonProgress log with the imported YzmTag.
     */
    var TAG: String = this.javaClass.getSimpleName()

    /**
     * Sends an HTTP DELETE with serialNumber as a request parameter, and passes the parsed reply
     * to the view's unbind callback.
     */
    fun getUnbind(serialNumber: String) {
        EasyHttp.delete("diving-device/app/device/deviceMember/unbind").params("serialNumber", serialNumber)
            .execute(object : SimpleCallBack<String?>() {
                // Left empty because this request shows no loading state of its own.
                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    // A missing network takes priority: when the device is offline the view gets
                    // the localized no-network text instead of the exception's own message.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        // Reached only when the view is attached and the network is up, so the raw
                        // ApiException message is what the user sees.
                        getBaseView().getError(e, e.message)
                    }
                }

                override fun onSuccess(s: String?) {
                    // The reply is parsed before the attach check, so parsing runs even when no
                    // view will receive the result.
                    val editMemberAccount: EditMemberAccount = GsonFactory.getSingletonGson()
                        .fromJson(s, EditMemberAccount::class.java)

                    if (isAttach()) {
                        // The parsed EditMemberAccount is forwarded unchanged; the view decides
                        // what the reply means.
                        getBaseView().unbind(editMemberAccount)
                    }
                }
            })
    }


    /**
     * 获取GPS 下载
     */
    fun downLoadGps(fragment: SyFragment) {
        // SPUtils.getString returns an empty string for a missing key, so the download runs only
        // when at least one of "laber" or "platform" has been stored; if neither is set, the
        // method returns silently and the view gets no callback at all.
        if (SPUtils.getInstance().getString("laber") != "" || SPUtils.getInstance()
                .getString("platform") != ""
        ) {
            // AllUtils.isSFLI() picks the path: true runs a chain of five downloads followed by a
            // transfer through SFOtaUtils, false downloads one file and hands its length to
            // BleUtils.
            if (AllUtils.isSFLI()) {
                // First of five downloads in a chain. Each later download is started only from the
                // success callback of the one before, so the files arrive strictly in order and
                // one failure stops the rest. resumableTransfer(false) makes every attempt start
                // from byte zero. The files go under Config.LOT/gui_tool/gps/epo, which is the
                // folder sendGPS later reads through Config.LOT.
                com.hjq.http.EasyHttp.download(fragment)
                    .method(HttpMethod.GET)
                    .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GPS_07days.DAT")
                    .url("https://elpo.airoha.com/ELPO_GPS_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
                    .resumableTransfer(false)
                    .listener(object : OnDownloadListener {
                        override fun onDownloadStart(file: File?) {
                            LogUtils.i(TAG, "--星历文件下载开始--")
                        }

                        override fun onDownloadProgressChange(file: File?, p: Int) {
                            if (isAttach()) {
                                // Each of the five files fills one fifth of a 0–100 bar: its own
                                // 0–100 progress is divided by 5 (integer division) and added to a
                                // base of 0, 20, 40, 60 or 80. This first file, at p = 99, shows
                                // 19.
                                getBaseView().onDownloadProgressChange(p / 5)
                            }
                        }

                        override fun onDownloadSuccess(file: File?) {
                            // If the view has detached by the time this file finishes, the next
                            // download is never started and no callback fires, so the chain ends
                            // without reporting success or failure.
                            if (isAttach()) {

                                LogUtils.i(TAG, "--星历文件下载成功--")
                                // Second file of the chain, started only after the first one
                                // succeeded while the view was still attached.
                                com.hjq.http.EasyHttp.download(fragment)
                                    .method(HttpMethod.GET)
                                    .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GLO_07days.DAT")
                                    .url("https://elpo.airoha.com/ELPO_GLO_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
                                    .resumableTransfer(false)
                                    .listener(object : OnDownloadListener {
                                        override fun onDownloadStart(file: File?) {
                                            LogUtils.i(TAG, "--星历文件下载开始--")
                                        }

                                        override fun onDownloadProgressChange(file: File?, p: Int) {
                                            if (isAttach()) {
                                                // Second slot of the bar: at p = 50 this shows 20 +
                                                // 10 = 30.
                                                getBaseView().onDownloadProgressChange(20 + p / 5)
                                            }
                                        }

                                        override fun onDownloadSuccess(file: File?) {
                                            if (isAttach()) {

                                                LogUtils.i(TAG, "--星历文件下载成功--")
                                                // Third file of the chain, started only after the
                                                // second one succeeded.
                                                com.hjq.http.EasyHttp.download(fragment)
                                                    .method(HttpMethod.GET)
                                                    .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_GAL_07days.DAT")
                                                    .url("https://elpo.airoha.com/ELPO_GAL_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
                                                    .resumableTransfer(false)
                                                    .listener(object : OnDownloadListener {
                                                        override fun onDownloadStart(file: File?) {
                                                            LogUtils.i(TAG, "--星历文件下载开始--")
                                                        }

                                                        override fun onDownloadProgressChange(
                                                            file: File?,
                                                            p: Int
                                                        ) {
                                                            if (isAttach()) {
                                                                // Third slot of the bar: at p = 100 this shows 40 +
                                                                // 20 = 60, the point where the fourth slot begins.
                                                                getBaseView().onDownloadProgressChange(
                                                                    40 + p / 5
                                                                )
                                                            }
                                                        }

                                                        override fun onDownloadSuccess(file: File?) {
                                                            if (isAttach()) {

                                                                LogUtils.i(TAG, "--星历文件下载成功--")
                                                                // Fourth file of the chain, started only after the
                                                                // third one succeeded.
                                                                com.hjq.http.EasyHttp.download(fragment)
                                                                    .method(HttpMethod.GET)
                                                                    .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_BD_07days.DAT")
                                                                    .url("https://elpo.airoha.com/ELPO_BD_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
                                                                    .resumableTransfer(false)
                                                                    .listener(object :
                                                                        OnDownloadListener {
                                                                        override fun onDownloadStart(
                                                                            file: File?
                                                                        ) {
                                                                            LogUtils.i(
                                                                                TAG,
                                                                                "--星历文件下载开始--"
                                                                            )
                                                                        }

                                                                        override fun onDownloadProgressChange(
                                                                            file: File?,
                                                                            p: Int
                                                                        ) {
                                                                            if (isAttach()) {
                                                                                // Fourth slot: progress runs from 60 up to 80.
                                                                                getBaseView().onDownloadProgressChange(
                                                                                    60 + p / 5
                                                                                )
                                                                            }
                                                                        }

                                                                        override fun onDownloadSuccess(
                                                                            file: File?
                                                                        ) {
                                                                            if (isAttach()) {

                                                                                LogUtils.i(
                                                                                    TAG,
                                                                                    "--星历文件下载成功--"
                                                                                )
                                                                                // Fifth and last file of the chain. Only its success
                                                                                // starts the transfer to the device.
                                                                                com.hjq.http.EasyHttp.download(
                                                                                    fragment
                                                                                )
                                                                                    .method(
                                                                                        HttpMethod.GET
                                                                                    )
                                                                                    .file(Config.LOT + File.separator + "gui_tool" + File.separator + "gps" + File.separator + "epo" + File.separator + "ELPO_QZSS_07days.DAT")
                                                                                    .url("https://elpo.airoha.com/ELPO_QZSS_07days.DAT?vendor=VENDOR_ID&project=PROJECT_KEY&device_id=1")
                                                                                    .resumableTransfer(
                                                                                        false
                                                                                    )
                                                                                    .listener(object :
                                                                                        OnDownloadListener {
                                                                                        override fun onDownloadStart(
                                                                                            file: File?
                                                                                        ) {
                                                                                            LogUtils.i(
                                                                                                TAG,
                                                                                                "--星历文件下载开始--"
                                                                                            )
                                                                                        }

                                                                                        override fun onDownloadProgressChange(
                                                                                            file: File?,
                                                                                            p: Int
                                                                                        ) {
                                                                                            if (isAttach()) {
                                                                                                // Last slot: p = 100 gives 80 + 20 = 100, so the bar
                                                                                                // reaches full only on the final file.
                                                                                                getBaseView().onDownloadProgressChange(
                                                                                                    80 + p / 5
                                                                                                )
                                                                                            }
                                                                                        }

                                                                                        override fun onDownloadSuccess(
                                                                                            file: File?
                                                                                        ) {
                                                                                            if (isAttach()) {

                                                                                                LogUtils.i(
                                                                                                    TAG,
                                                                                                    "--星历文件下载成功--"
                                                                                                )
                                                                                                // Registers this presenter as the OTA listener
                                                                                                // before the transfer starts, so that onComplete
                                                                                                // below receives the result of this send.
                                                                                                SFOtaUtils.setLis(
                                                                                                    this@SyPresenter
                                                                                                )
                                                                                                // Sends the data files under Config.LOT to the
                                                                                                // device whose identifier is stored under the
                                                                                                // "DEVICE" preference key. The final argument 3 is
                                                                                                // passed through as given.
                                                                                                SFOtaUtils.sendGPS(
                                                                                                    Config.LOT,
                                                                                                    SPUtils.getInstance()
                                                                                                        .getString(
                                                                                                            "DEVICE"
                                                                                                        ),
                                                                                                    3
                                                                                                )
                                                                                                // The view is told the download succeeded right
                                                                                                // after the transfer is started. Whether the
                                                                                                // transfer itself worked arrives later through
                                                                                                // onComplete and the Router, not through the view.
                                                                                                getBaseView().onDownloadSuccess()
                                                                                            }
                                                                                        }

                                                                                        // This callback is the only failure handler in the
                                                                                        // chain that includes the exception in its log line;
                                                                                        // the four earlier handlers log only a fixed text.
                                                                                        override fun onDownloadFail(
                                                                                            file: File?,
                                                                                            e: Throwable?
                                                                                        ) {
                                                                                            LogUtils.i(
                                                                                                TAG,
                                                                                                "--星历文件下载失败：$e--"
                                                                                            )
                                                                                            // A failure at any step of the chain ends it here;
                                                                                            // the view gets onDownloadFail, and the files later
                                                                                            // in the chain are never requested.
                                                                                            if (isAttach()) {
                                                                                                getBaseView().onDownloadFail()
                                                                                            }
                                                                                        }
                                                                                    })
                                                                                    ?.start()
                                                                            }
                                                                        }

                                                                        // Failure of the fourth file; the fifth file and the
                                                                        // device transfer are skipped.
                                                                        override fun onDownloadFail(
                                                                            file: File?,
                                                                            e: Throwable?
                                                                        ) {
                                                                            LogUtils.i(
                                                                                TAG,
                                                                                "--星历文件下载失败--"
                                                                            )
                                                                            if (isAttach()) {
                                                                                getBaseView().onDownloadFail()
                                                                            }
                                                                        }
                                                                    })
                                                                    ?.start()
                                                            }
                                                        }

                                                        // Failure of the third file; the fourth and fifth
                                                        // files are never requested.
                                                        override fun onDownloadFail(
                                                            file: File?,
                                                            e: Throwable?
                                                        ) {
                                                            LogUtils.i(TAG, "--星历文件下载失败--")
                                                            if (isAttach()) {
                                                                getBaseView().onDownloadFail()
                                                            }
                                                        }
                                                    })
                                                    ?.start()
                                            }
                                        }

                                        // Failure of the second file, which stops the chain before
                                        // the third file.
                                        override fun onDownloadFail(file: File?, e: Throwable?) {
                                            LogUtils.i(TAG, "--星历文件下载失败--")
                                            if (isAttach()) {
                                                getBaseView().onDownloadFail()
                                            }
                                        }
                                    })?.start()

                            }
                        }

                        // Failure of the first file, which stops the chain before anything else is
                        // fetched.
                        override fun onDownloadFail(file: File?, e: Throwable?) {
                            LogUtils.i(TAG, "--星历文件下载失败--")
                            if (isAttach()) {
                                getBaseView().onDownloadFail()
                            }
                        }
                    }).start()


            } else {
                // Path used when AllUtils.isSFLI() is false. It downloads a single file directly
                // into Config.LOT, again with resumable transfer turned off.
                com.hjq.http.EasyHttp.download(fragment)
                    .method(HttpMethod.GET)
                    .file(Config.LOT + File.separator + "lto2dv5.brm")
                    .url("http://apac.gnssdata.net/breamv5/lto2dv5.brm")
                    .resumableTransfer(false)
                    .listener(object : OnDownloadListener {
                        override fun onDownloadStart(file: File?) {
                            LogUtils.i(TAG, "--星历文件下载开始--")

                        }

                        override fun onDownloadProgressChange(file: File?, p: Int) {
                            if (isAttach()) {
                                // With only one file, its progress goes to the view unscaled, from
                                // 0 to 100.
                                getBaseView().onDownloadProgressChange(p)
                            }
                        }

                        override fun onDownloadSuccess(file: File?) {
                            if (isAttach()) {

                                LogUtils.i(TAG, "--星历文件下载成功--")
                                // file!! assumes the library hands a non-null File on success; its
                                // byte length tells BleUtils the size of the "GPS" transfer, and
                                // the third argument is an empty string.
                                BleUtils.getSIntance().setOtaFtp("GPS", file!!.length(), "")
                                // On this path the view is told success right after the transfer
                                // is set up through BleUtils, just as on the SFOtaUtils path.
                                getBaseView().onDownloadSuccess()
                            }
                        }

                        override fun onDownloadFail(file: File?, e: Throwable?) {
                            LogUtils.i(TAG, "--星历文件下载失败--")
                            if (isAttach()) {
                                getBaseView().onDownloadFail()
                            }
                        }
                    }).start()

            }
        }

    }

    /**
     * Status changes from the OTA manager are ignored; only the final result in onComplete is
     * acted on.
     */
    override fun onManagerStatusChanged(p0: Int) {

    }

    /**
     * Byte progress of the transfer to the device is not shown, so the view's progress bar covers
     * only the downloads.
     */
    override fun onProgress(p0: Long, p1: Long) {

    }

    /**
     * Called by the OTA manager once the transfer started in downLoadGps ends. It reports through
     * Router rather than through getBaseView(), so no isAttach() check applies and the RouSy
     * receiver learns the result even after the view has detached.
     */
    override fun onComplete(complete: Boolean, p1: SFError?) {
        if (complete) {
            LogUtils.d(TAG, "GPS传输成功")
            // A successful transfer is announced to the RouSy receiver through rouGpsScu().
            Router.instance().getReceiver(RouSy::class.java).rouGpsScu()
        } else {
            // On failure the SFError, which may be null, is only logged as text and is not passed
            // on; the receiver gets just rouError().
            LogUtils.d(TAG, p1.toString())
            Router.instance().getReceiver(RouSy::class.java).rouError()
        }
    }

    /**
     * 获取角色信息
     */
    fun getRoleInfo(onSuccess: (RoleInfoBean) -> Unit, onFailed: () -> Unit) {
        // Sends a plain GET with no parameters. The outcome is reported twice: error text goes to
        // the view if one is attached, and the caller's lambdas are called whether or not a view
        // is attached.
        EasyHttp.get("diving-fitness/app/role/info")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(YzmTag, "getRoleInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YzmTag, "getRoleInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(YzmTag, "getRoleInfo onError code:${e.code}, message:${e.message}")
                    if (isAttach()) {
                        // Same priority as getUnbind: when offline, the view shows a localized
                        // no-network string (IDS_map_no_net_content) instead of the exception
                        // message.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(
                                e,
                                context.getString(R.string.IDS_map_no_net_content)
                            )
                        } else {
                            getBaseView().getError(e, e.message)
                        }
                    }
                    // onFailed runs after every error, even when no view is attached, so the
                    // caller can always reset its own state.
                    onFailed()
                }

                // A reply that is received but not successful is handled here rather than in
                // onError.
                override fun onSuccess(data: String?) {
                    LogUtils.i(YzmTag, "getRoleInfo onSuccess json:$data")
                    val bean = GsonFactory.getSingletonGson()
                        .fromJson(data, RoleInfoRes::class.java)
                    // Comparing with true treats a null success flag the same as false, so a reply
                    // without the flag is sent to onFailed.
                    if (bean.success == true) {
                        // bean.data is handed over as it is, without an attach check; the lambda
                        // receives the data even if the view has gone.
                        onSuccess(bean.data)
                    } else {
                        onFailed()
                    }
                }
            })
    }

    /**
     * 获取马拉松训练最新的一个训练计划进度
     */
    fun getMarathonProgress(onSuccess: (MarathonProgressBean) -> Unit) {
        // Fetches the latest training plan's progress. There is no failure callback: network
        // errors reach only the attached view, and a reply whose success flag is not true is
        // dropped silently.
        EasyHttp.get("diving-sport/app/sport/runnerPlan/homepage-detail")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(YzmTag, "getMarathonProgress onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YzmTag, "getMarathonProgress onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(YzmTag, "getMarathonProgress onError code:${e.code}, message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(
                                e,
                                context.getString(R.string.IDS_map_no_net_content)
                            )
                        } else {
                            getBaseView().getError(e, e.message)
                        }
                    }
                }

                // The JSON is logged in full and then parsed into the MarathonProgressRes wrapper,
                // whose data part is what the caller receives.
                override fun onSuccess(data: String?) {
                    LogUtils.i(YzmTag, "getMarathonProgress onSuccess json:$data")
                    val bean = GsonFactory.getSingletonGson()
                        .fromJson(data, MarathonProgressRes::class.java)

                    // Only success == true leads to the callback; false or null produces no
                    // reaction at all.
                    if (bean.success == true) {
                        onSuccess(bean.data)
                    }
                }
            })
    }

    /**
     * 更新计划课程完成情况
     */
    fun updatePlanState(requestList: List<UpdatePlanStateBean>, onSuccess: () -> Unit) {
        // Serializes the whole request list as one JSON array into the POST body. An empty list is
        // still sent, as "[]".
        EasyHttp.post("diving-sport/app/sport/runnerPlan/update-course")
            .upJson(GsonUtils.toJson(requestList))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "updatePlanState onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updatePlanState onCompleted")
                }

                override fun onError(e: ApiException) {
                    // Errors are only logged: neither the view nor the caller is told, so the
                    // caller's onSuccess simply never runs.
                    LogUtils.e(
                        TAG,
                        "updatePlanState getError e.code:" + e.getCode() + ", e.message:" + e.message
                    )
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "updatePlanState onSuccess json:$data")
                    val bean =
                        GsonFactory.getSingletonGson().fromJson(data, NoDataResult::class.java)
                    // The NoDataResult wrapper carries only the success flag; onSuccess runs only
                    // when it is true.
                    if (bean.success == true) {
                        onSuccess()
                    }
                }
            })
    }

    /**
     * 获取所有未完结的训练计划状态
     */
    fun getDistributeState(onSuccess: (DistributeStateData) -> Unit) {
        // Fetches the states of every unfinished training plan with a GET. Errors go to the view
        // the same way as in getRoleInfo, and success data goes to the caller's lambda.
        EasyHttp.get("diving-sport/app/sport/runnerPlan/undone-planMemberId")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getDistributeState onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getDistributeState onCompleted")
                }

                // The log line includes the error code and message before the view is told.
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getDistributeState getError e.code:" + e.getCode() + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(
                                e,
                                context.getString(R.string.IDS_map_no_net_content)
                            )
                        } else {
                            getBaseView().getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "getDistributeState onSuccess json:$data")
                    val bean =
                        GsonFactory.getSingletonGson().fromJson(data, GetDistributeStateRes::class.java)

                    // The wrapper's success flag has to be true for the caller's lambda to receive
                    // the data.
                    if (bean.success == true) {
                        onSuccess(bean.data)
                    } else {
                        isAttach()
                    }
                }
            })
    }

    /**
     * 停止训练计划
     */
    fun stopPlan(planId: String?, onSuccess: () -> Unit) {
        // Stops a plan with a PUT, sending planId under the parameter name "planMemberId". planId
        // is nullable and is passed on unchanged.
        EasyHttp.put("diving-sport/app/sport/runnerPlan/stop")
            .params("planMemberId", planId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "stopPlan onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "stopPlan onCompleted")
                }

                // Error handling matches getDistributeState: the error is logged, then the view is
                // shown either the no-network text or the exception message.
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "stopPlan getError e.code:" + e.getCode() + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(
                                e,
                                context.getString(R.string.IDS_map_no_net_content)
                            )
                        } else {
                            getBaseView().getError(e, e.message)
                        }
                    }
                }

                // The reply holds no data, only a success flag, so a successful stop is reported
                // to the caller as a call with no arguments.
                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "stopPlan onSuccess json:$data")
                    val bean =
                        GsonFactory.getSingletonGson().fromJson(data, NoDataResult::class.java)

                    // onSuccess runs only when the flag is true; a rejected stop gives the caller
                    // no callback.
                    if (bean.success == true) {
                        onSuccess()
                    } else {
                        isAttach()
                    }
                }
            })
    }
    /**
     * Loads the golf history counts and passes them to the caller, but only while a view is still
     * attached.
     */
    fun getGolfHistory(onSuccess: (GolfHistoryCount) -> Unit){
        // Unlike the plan requests, this GET reply is parsed directly into GolfHistoryCount, with
        // no success/data wrapper to check.
        EasyHttp.get("diving-sport/app/golf/record/countHistory")
            .execute(object : SimpleCallBack<String?>() {

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    // Errors reach the view only when the device is offline; any error while the
                    // network is up is dropped without a log line or a callback.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(data: String?) {
                    // Parsing happens before the attach check, and no success flag is checked, so
                    // any reply that parses is treated as valid.
                    val bean = GsonFactory.getSingletonGson().fromJson(data, GolfHistoryCount::class.java)
                    // The caller's lambda is called only while a view is attached; if it has
                    // detached, the parsed counts are thrown away.
                    if(isAttach()){
                        onSuccess(bean)
                    }
                }
            })

    }
}
