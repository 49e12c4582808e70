/*
 * Wraps the app's female mask endpoints: history over a day range, one day's info, adding or
 * updating a face state, uploading a Mask record, and asking for asynchronous upload results by
 * index. Each method sends one EasyHttp request and handles the reply in its own anonymous
 * SimpleCallBack. Successful bodies are either parsed with Gson into beans or passed on as raw
 * strings, then handed to the MaskView. Every view call is guarded by isAttach, so replies that
 * arrive after the view detaches are dropped. The requests share no state beyond the view and the
 * tag, so they can be issued in any order.
 */
package com.eldeza.app.ui.fragment.sb.woman.mask

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.FemaleMaskHistory
import com.eldeza.app.bean.FemaleMaskQueryInfo
import com.eldeza.app.bean.female.Mask
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Bound to MaskView, so results reach baseView through MaskView's callback methods, and only while
 * isAttach is true.
 */
class MaskPresenter : BasePresenter<MaskView>() {

    /**
     * Only the LogUtils calls in getUpdateState use this tag; the other methods log through Log.d
     * with the tag "MaskView".
     */
    private val TAG = "BreathingRatePresenter"


    /**
     * 查询女性面膜历史数据
     */
    fun femaleMaskHistory(startDay: String, endDay: String) {
        // Sends startDay and endDay as query parameters without checking their format; the parsed
        // FemaleMaskHistory goes to getFemaleMaskHistory.
        EasyHttp.get("/diving-sport/app/female/mask/history")
            .params("startDay", startDay)
            .params("endDay", endDay)
            .execute(object : SimpleCallBack<String>() {
                // The view hears of a failure only when the device has no connection; any other
                // ApiException ends here without a view call.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e, App.context
                                    .getString(R.string.common_no_network)
                            )
                        }
                    }
                }

                override fun onSuccess(t: String) {
                    Log.d("MaskView", "femaleMaskHistory-onSuccess=$t")
                    // Parsing runs before the isAttach check, so a body that Gson cannot read as
                    // FemaleMaskHistory throws even when no view is attached.
                    val mFemaleFaceModel = GsonFactory.getSingletonGson().fromJson(t, FemaleMaskHistory::class.java)
                    if (isAttach) {
                        baseView.getFemaleMaskHistory(mFemaleFaceModel)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * 查询女性面膜某日信息
     */
    fun femaleMaskQueryInfo(day: String) {
        // Follows the same pattern as the history request but for a single day, producing a
        // FemaleMaskQueryInfo for getFemaleMaskQueryInfo.
        EasyHttp.get("/diving-sport/app/female/mask/query-info")
            .params("day", day)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e, App.context
                                    .getString(R.string.common_no_network)
                            )
                        }
                    }
                }

                override fun onSuccess(t: String) {
                    Log.d("MaskView", "femaleMaskQueryInfo-onSuccess=$t")
                    val mFemaleFaceQueryInfo =
                        GsonFactory.getSingletonGson().fromJson(t, FemaleMaskQueryInfo::class.java)

                    if (isAttach) {
                        baseView.getFemaleMaskQueryInfo(mFemaleFaceQueryInfo)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }


    /**
     * 上传面膜数据，仅在成功时回调 onSuccess
     */
    fun uploadMaskData(data: Mask, dateIndex: String?, onSuccess: () -> Unit) {
        // also writes dateIndex into the caller's own Mask, and a null index is stored as null;
        // run then makes this the Mask, so GsonUtils.toJson(this) serializes the record rather
        // than the presenter.
        data.also { it.dataIndex = dateIndex }.run {
            EasyHttp.post("/diving-data/app/female/mask-data")
                .upJson(GsonUtils.toJson(this))
                .execute(object : SimpleCallBack<String>() {
                    // The callback runs only on success, so a failed record stays queued. The
                    // view hears of every failure.
                    override fun onError(e: ApiException) {
                        // Unlike the other requests, this one reports every error while attached:
                        // the no-network string when offline, otherwise the exception's own
                        // message.
                        if (isAttach) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, App.context.getString(R.string.common_no_network))
                            } else {
                                baseView.getError(e, e.message)
                            }
                        }
                    }

                    override fun onSuccess(t: String) {
                        // The parentheses make onSuccess resolve to the lambda parameter rather
                        // than this overridden method, so the caller's action runs once per
                        // successful upload, only while attached. The response body is ignored.
                        if (isAttach) (onSuccess)()
                    }

                    override fun onStart() {}
                    override fun onCompleted() {}
                })
        }
    }


    /**
     * 添加面部状态
     */
    fun femaleMaskAddState(day: String, faceState: String) {
        // Posts day and faceState as parameters, and the unparsed response string goes to
        // getFemaleMaskAddState.
        EasyHttp.post("/diving-sport/app/female/mask/add-state")
            .params("day", day)
            .params("faceState", faceState)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e, App.context.getString(R.string.common_no_network)
                            )
                        }
                    }
                }

                override fun onSuccess(t: String) {
                    if (isAttach) baseView.getFemaleMaskAddState(t)
                }

                override fun onStart() {}

                override fun onCompleted() {}

            })
    }


    /**
     * 更新面部状态
     */
    fun femaleMaskUpdateState(day: String, faceState: String, stateId: String) {
        // Needs the stateId of an existing state in addition to day and faceState; the raw
        // response is handed to getFemaleMaskUpdateState.
        EasyHttp.post("/diving-sport/app/female/mask/update-state")
            .params("day", day)
            .params("faceState", faceState)
            .params("stateId", stateId.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e, App.context.getString(R.string.common_no_network)
                            )
                        }
                    }
                }

                override fun onSuccess(t: String) {
                    if (isAttach) baseView.getFemaleMaskUpdateState(t)
                }

                override fun onStart() {}

                override fun onCompleted() {}

            })
    }

    /**
     * Asks the server for the results of earlier asynchronous uploads identified by the given
     * indexes; an empty list is still sent.
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(TAG, "SportRecord-----getUpdateState:" + GsonUtils.toJson(indexList))

        // Wraps the list in UpdateResultRes, so the JSON body is an object built from the list
        // rather than a bare array.
        val time = UpdateResultRes(indexList)

        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(time))
            .execute(object : SimpleCallBack<String>() {
                // Only the offline case reaches the view; any other error is logged with the
                // exception message and goes no further.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(
                                TAG,
                                "SportRecord-----getUpdateState-----onError:${"noNetwork"}"
                            )
                        } else {
                            LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:${e.message}")
                        }
                    }
                }

                override fun onSuccess(t: String) {
                    LogUtils.i(TAG, "SportRecord-----getUpdateState-----onSuccess:$t")

                    // Only the data part of UpdateResultData is passed to getUpdateStateSuccess;
                    // the wrapper's other fields are not examined here.
                    val mUpdateState = GsonFactory.getSingletonGson().fromJson(t, UpdateResultData::class.java)

                    if (isAttach) {
                        (baseView as MaskView).getUpdateStateSuccess(mUpdateState.data)
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

            })
    }




}
