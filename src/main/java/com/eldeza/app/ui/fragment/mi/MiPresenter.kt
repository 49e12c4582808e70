/*
 * Presenter for the member ("mi") screen that sends account, profile, verification-code, medal,
 * role and notice requests over EasyHttp and hands the parsed results back to an attached MiView
 * or to caller-supplied lambdas. Each method builds one request, runs it asynchronously, logs the
 * start, completion, error and raw JSON, and on success parses the JSON with the shared
 * GsonFactory instance into a bean. Every callback checks isAttach() before touching baseView or
 * invoking a lambda, so a view that has detached gets no callbacks. Most failures reach the view
 * only when the device is offline; others are just logged. The image-code flow needs getGvCode to
 * run before getVerifyCodeSend2, whose image key comes from that result.
 */
package com.eldeza.app.ui.fragment.mi

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.GvCode
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.NoticeCount
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.lg.TAG as YzmTag
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageListRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListReq
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.umeng.message.PushAgent
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

/**
 * Holds no state of its own: each request reads the token, refresh token and country code from
 * SPUtils at call time, so values saved just before a call are the ones sent.
 */
class MiPresenter : BasePresenter<MiView>() {

    /**
     * Requests an SMS verification code, with the phone number encrypted. The view hears back
     * through verifyCodeSend on success; if the request fails while the device is online it is
     * only logged.
     */
    fun getVerifyCodeSend(phone: String) {
        val params: MutableMap<String, Any> = HashMap()
        // The same literal key appears in getVerifyCodeSend2 and sendEmail, so all three encrypt
        // the same way and must be changed together.
        val key = "YOUR_AES_KEY_16B"
        // The phone string's bytes are AES-encrypted in ECB mode with PKCS7 padding and no IV
        // (hence the null), then Base64-encoded so the ciphertext can travel as a JSON string.
        params["phone"] = EncodeUtils.base64Encode2String(
            EncryptUtils.encryptAES(
                phone.toByteArray(), key.toByteArray(),
                "AES/ECB/PKCS7Padding", null
            )
        )
        // Stored as a number, not a string, so the JSON body carries it unquoted.
        params["countryCode"] = SPUtils.getInstance().getInt("countryCode")
        // baseUrl overrides EasyHttp's global base URL for this call only. Requests here that set
        // no baseUrl resolve their relative paths against the global one.
        EasyHttp.post("/message/dept1/VerifyCode/Send").baseUrl("https://iot-api.example").upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getVerifyCodeSend onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getVerifyCodeSend onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getVerifyCodeSend getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // isAttach() guards the !! on baseView. A response that arrives after the view
                    // detaches is dropped, and the null assertion never fires.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            // Only the offline case is reported. A server or parse error while
                            // connected gives the user no feedback from this method.
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getVerifyCodeSend onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach()) {
                        baseView!!.verifyCodeSend(result)
                    }
                }
            })
    }

    /**
     * 手机注销账号
     */
    fun getRemoveAccountByPhone(verifyCode: String) {
        EasyHttp.delete("/user/dept1/User/RemoveAccountByPhone").baseUrl("https://iot-api.example")
            .headers("Authorization", "Bearer " + SPUtils.getInstance().getString("IOTTOKEN"))
            .params("verifyCode", verifyCode)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getRemoveAccountByPhone onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getRemoveAccountByPhone onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getRemoveAccountByPhone getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Unlike the profile calls, this reports every error. Offline gets a fixed
                    // message; otherwise the exception's own message is passed on, or an empty
                    // string if it has none.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView!!.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getRemoveAccountByPhone onSuccess json:$json")
                    // The response is parsed as UpdatePasswordByPhone and delivered through
                    // removeAccountByPhone, the same bean and view method the email variant uses.
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, UpdatePasswordByPhone::class.java)
                    if (isAttach()) {
                        baseView!!.removeAccountByPhone(result)
                    }
                }
            })
    }

    /**
     * 邮箱注销账号
     */
    fun getRemoveAccountByEmail(verifyCode: String) {
        EasyHttp.delete("/user/dept1/User/RemoveAccountByEmail").baseUrl("https://iot-api.example")
            .headers("Authorization", "Bearer " + SPUtils.getInstance().getString("IOTTOKEN"))
            .params("verifyCode", verifyCode)
            .params("type", "3")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getRemoveAccountByPhone onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getRemoveAccountByPhone onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getRemoveAccountByPhone getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView!!.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getRemoveAccountByPhone onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, UpdatePasswordByPhone::class.java)
                    if (isAttach()) {
                        baseView!!.removeAccountByPhone(result)
                    }
                }
            })
    }

    /**
     * 注销账号
     */
    fun getAccountCancellation() {
        EasyHttp.get("diving-member/app/member/memberAccount/cancellation")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getAccountCancellation onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getAccountCancellation onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getAccountCancellation getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView!!.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getAccountCancellation onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach()) {
                        baseView!!.cancellation(result)
                    }
                }
            })
    }

    /**
     * 退出登录
     */
    fun getLogout() {
        EasyHttp.get("diving-member/app/auth/logout")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getLogout onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getLogout onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getLogout getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getLogout onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, EditMemberAccount::class.java)
                    if (isAttach()) {
                        baseView!!.logout(result)
                    }
                }
            })
    }

    /**
     * 编辑昵称
     */
    fun getNickname(nickname: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["nickname"] = nickname
        EasyHttp.put("diving-member/app/member/memberAccount/nickname").upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getNickname onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getNickname onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getNickname getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getNickname onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, EditMemberAccount::class.java)
                    if (isAttach()) {
                        baseView!!.nickname(result)
                    }
                }
            })
    }

    /**
     * Returns without a request or any callback when no "TOKEN" is stored. SPUtils.getString
     * yields an empty string for a missing key, so a logged-out user never reaches the network
     * here.
     */
    fun getMemberAccountDetail() {
        val token = SPUtils.getInstance().getString("TOKEN")
        if (token.isEmpty()) {
            return
        }

        // Reads the push registration id only to log it; it is read again below for the request.
        LogUtils.i(
            TAG,
            "registrationId:" + PushAgent.getInstance(context).registrationId
        )
        // Besides fetching the detail, this sends the OS name, the stored refresh token and the
        // push registration id as query parameters, so the server receives the current push id
        // each time the detail is loaded.
        EasyHttp.get("diving-member/app/member/memberAccount/member-account-detail")
            .params("osName", "Android")
            .params("refreshToken", SPUtils.getInstance().getString("REFRESHTOKEN"))
            .params("uMengToken", PushAgent.getInstance(context).registrationId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getMemberAccountDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getMemberAccountDetail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getMemberAccountDetail getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getMemberAccountDetail onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, MemberAccountDetail::class.java)
                    if (isAttach()) {
                        baseView!!.memberAccountDetail(result)
                    }
                }
            })
    }

    /**
     * Posts birthday, gender, height and weight together as one JSON object, so every field must
     * be supplied on each edit. Weight is a Float and is serialized with its fraction.
     */
    fun getEditMemberAccount(
        birthday: String,
        gender: Int,
        height: Int,
        weight: Float
    ) {
        val params: MutableMap<String, Any> = HashMap()
        params["birthday"] = birthday
        params["gender"] = gender
        params["height"] = height
        params["weight"] = weight
        EasyHttp.post("diving-member/app/member/memberAccount/edit-member-account").upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getEditMemberAccount onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getEditMemberAccount onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getEditMemberAccount getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getEditMemberAccount onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, EditMemberAccount::class.java)
                    if (isAttach()) {
                        baseView!!.editMemberAccount(result)
                    }
                }
            })
    }

    /**
     * 上传头像
     */
    fun getAvatar(avatar: File) {
        LogUtils.i(
            TAG,
            "registrationId:" + PushAgent.getInstance(context).registrationId
        )
        EasyHttp.post("diving-member/app/member/memberAccount/avatar-async")
            .params(
                "deviceToken",
                PushAgent.getInstance(context).registrationId
            )
            .params("file", avatar, avatar.name, null)
            .execute(object : CallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getAvatar onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getAvatar onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getAvatar getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getAvatar onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, EditMemberAccount::class.java)
                    if (isAttach()) {
                        baseView!!.avatar(result)
                    }
                }
            })
    }

    /**
     * 校验能否修改昵称
     */
    fun getEditNickname() {
        EasyHttp.get("diving-member/app/member/memberAccount/check/EditNickname")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getEditNickname onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getEditNickname onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getEditNickname getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getEditNickname onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, EditMemberAccount::class.java)
                    if (isAttach()) {
                        baseView!!.editNickname(result)
                    }
                }
            })
    }

    /**
     * 查询拥有的勋章个数
     */
    fun getMedalCount() {
        EasyHttp.get("diving-member/app/memberBadge/bind/ownList")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getMedalCount onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getMedalCount onCompleted")
                }

                override fun onError(e: ApiException) {
                    // Logged at info level, unlike the other methods, which log errors with
                    // LogUtils.e.
                    LogUtils.i(TAG, "getMedalCount onError e:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getMedalCount onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, MedalCountRsp::class.java)
                    if (isAttach()) {
                        baseView!!.medalCount(result)
                    }
                }
            })
    }

    /**
     * Fetches an image verification code as Base64 from the alternate base URL. The GvCode result,
     * with its key, is what getVerifyCodeSend2 needs next, and the view gets it through
     * gvCodeSuccess.
     */
    fun getGvCode() {
        EasyHttp.get("message/dept1/VerifyCode/imageCodeBase64").baseUrl("https://iot-api.example")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(YzmTag, "getGvCode onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YzmTag, "getGvCode onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(YzmTag, "getGvCode onError code:${e.code}, message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            // This group of methods uses a different no-network string and logs
                            // under the imported login-screen tag, not this presenter's TAG.
                            baseView!!.getError(e, context.getString(R.string.IDS_map_no_net_content))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(YzmTag, "getGvCode onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, GvCode::class.java)
                    // Reads result.data.key before the attach check, so it runs even when the view
                    // has gone.
                    LogUtils.i(YzmTag, "getGvCode onSuccess key:${result.data.key}")
                    if (isAttach()) {
                        baseView!!.gvCodeSuccess(result)
                    }
                }
            })
    }

    /**
     * Image-code-protected version of getVerifyCodeSend. Pass the GvCode bean from getGvCode plus
     * the characters the user typed, so the server can match imageKey to imageCode. Success goes
     * to verifyCodeSend2.
     */
    fun getVerifyCodeSend2(phone: String, gvCodeBean: GvCode, gvCode: String) {
        val params: MutableMap<String, Any> = HashMap()
        val key = "YOUR_AES_KEY_16B"
        params["phone"] = EncodeUtils.base64Encode2String(
            EncryptUtils.encryptAES(
                phone.toByteArray(), key.toByteArray(),
                "AES/ECB/PKCS7Padding", null
            )
        )
        // Pairs the server-issued image key with the user's answer. A stale bean from an earlier
        // getGvCode call sends an old key with a new answer.
        params["imageKey"] = gvCodeBean.data.key
        params["imageCode"] = gvCode
        params["countryCode"] = SPUtils.getInstance().getInt("countryCode")
        EasyHttp.post("message/dept1/VerifyCode/v2/Send").baseUrl("https://iot-api.example").upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(YzmTag, "getVerifyCodeSend onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YzmTag, "getVerifyCodeSend onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(YzmTag, "getVerifyCodeSend onError code:${e.code}, message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.IDS_map_no_net_content))
                        } else if (e.code == 500) {
                            baseView!!.getError(e, context.getString(R.string.IDS_login_account_forbid_use))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(YzmTag, "getVerifyCodeSend onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach()) {
                        baseView!!.verifyCodeSend2(result)
                    }
                }
            })
    }

    /**
     * Reports through lambdas instead of MiView. Without a stored token it returns at once, and
     * neither onSuccess nor onFailed is called, so callers waiting on either must allow for that.
     */
    fun getRoleInfo(onSuccess: (RoleInfoBean) -> Unit, onFailed: () -> Unit) {
        val token = SPUtils.getInstance().getString("TOKEN")
        if (token.isEmpty()) {
            return
        }

        EasyHttp.get("diving-fitness/app/role/info")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(YzmTag, "getRoleInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YzmTag, "getRoleInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(YzmTag, "getRoleInfo onError code:${e.code}, message:${e.message}")
                    if (isAttach()) {
                        // Offline, the view gets an error message and onFailed still runs, so the
                        // caller hears about the failure in both cases.
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.IDS_map_no_net_content))
                        }
                        onFailed.invoke()
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getRoleInfo onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, RoleInfoRes::class.java)
                    // success is compared with true, so both false and a missing (null) flag count
                    // as failure and go to onFailed, even though the HTTP call itself succeeded.
                    if (result.success == true) {
                        if (isAttach()) {
                            onSuccess.invoke(result.data)
                        }
                    } else {
                        if (isAttach()) {
                            onFailed.invoke()
                        }
                    }

                }
            })
    }

    /**
     * Posts a TaskListReq built from 1 and 10 as the JSON body and hands the records list of the
     * response page to onSuccess. Without a token, or on any error, onSuccess is never called.
     */
    fun getMessageList(onSuccess: (MutableList<FitnessMessageBean>) -> Unit) {
        val token = SPUtils.getInstance().getString("TOKEN")
        if (token.isEmpty()) {
            return
        }

        EasyHttp.post("diving-fitness/app/member/notice/page-list")
            .upJson(
                GsonUtils.toJson(
                    TaskListReq(1, 10)
                )
            )
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getMessageList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getMessageList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getMessageList getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            // Uses the single-argument getError overload, without the exception,
                            // as does getCount.
                            baseView!!.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getMessageList onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, FitnessMessageListRes::class.java)
                    if (isAttach()) {
                        // Only the records of this one response page reach the caller; no further
                        // pages are requested here.
                        onSuccess.invoke(result.data.records)
                    }
                }
            })
    }

    /**
     * Fetches the notice count for a logged-in user and passes the whole NoticeCount bean to
     * onSuccess. A missing token or a failed request calls nothing back.
     */
    fun getCount(onSuccess: (NoticeCount) -> Unit) {
        val token = SPUtils.getInstance().getString("TOKEN")
        if (token.isEmpty()) {
            return
        }

        EasyHttp.get("diving-fitness/app/member/notice/count")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCount onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCount onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCount getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCount onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, NoticeCount::class.java)
                    if (isAttach()) {
                        onSuccess.invoke(result)
                    }
                }
            })
    }

    /**
     * Sends an email verification code, the address encrypted the same way as the phone in
     * getVerifyCodeSend. A plain success runs onSuccess; a reply the server marks as failed goes
     * to the view's verifyCodeSend so it can show the result.
     */
    fun sendEmail(email: String, onSuccess: () -> Unit) {
        val params: MutableMap<String, Any> = HashMap()
        val key = "YOUR_AES_KEY_16B"
        params["email"] = EncodeUtils.base64Encode2String(
            EncryptUtils.encryptAES(
                email.toByteArray(), key.toByteArray(),
                "AES/ECB/PKCS7Padding", null
            )
        )
        // Unlike the string "3" in getRemoveAccountByEmail, this type is a number in the JSON
        // body.
        params["type"] = 3
        EasyHttp.post("message/dept1/VerifyCode/SendEmail").baseUrl("https://iot-api.example").upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(YzmTag, "sendEmail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YzmTag, "sendEmail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(YzmTag, "sendEmail onError code:${e.code}, message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.IDS_map_no_net_content))
                        } else if (e.code == 500) {
                            baseView!!.getError(e, context.getString(R.string.IDS_login_account_forbid_use))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(YzmTag, "sendEmail onSuccess json:$json")
                    val result =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach()) {
                        // Either a code of 200 or success == true counts. For example, code 200
                        // with a null success flag still runs onSuccess, and the null-safe
                        // comparison keeps a missing flag from throwing.
                        if (result.code == 200 || true == result.success) {
                            onSuccess.invoke()
                        } else {
                            baseView!!.verifyCodeSend(result)
                        }
                    }
                }
            })
    }

}
