/*
 * Talks to the feedback backend over EasyHttp for a QsActView. It fetches the feedback type tree,
 * uploads attachment files and submits feedback. It also pages through the user's own feedback and
 * loads the feedback count, one feedback's detail and the member account detail. Each request
 * parses its JSON body with the shared Gson instance and hands the result to a caller's lambda or
 * to a baseView method, in both cases only while isAttach is true. Most errors reach the view only
 * when the device is offline, and page is the only state kept between calls.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.FeedbackDetails
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MyFeedback
import com.eldeza.app.bean.qs.FeedbackAdd
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.bean.qs.QsReq
import com.eldeza.app.bean.qs.QsTypeBean
import com.eldeza.app.bean.qs.QsTypeRes
import com.eldeza.app.bean.qs.UploadBean
import com.eldeza.app.bean.qs.UploadRes
import com.eldeza.app.ui.fragment.mi.TAG as MI_TAG
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.TAG as ZDSYL_TAG
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.umeng.message.PushAgent
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

class QsAcPresenter : BasePresenter<QsActView>() {
    /**
     * Current page of the my-feedback list, starting at 1; only getMyFeedback reads or changes it.
     */
    var page = 1
    /**
     * Requests the dictionary tree under code feedback_type and passes its data list to callBack;
     * on any failure callBack is not called, so the caller receives no list at all.
     */
    fun getTypeData(callBack: (List<QsTypeBean>) -> Unit) {
        EasyHttp.get("diving-member/app/dictionary/tree/list")
            .params("code", "feedback_type")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                override fun onCompleted() {}
                override fun onError(e: ApiException) {
                    if (isAttach)
                        // Online failures are dropped here, so the view hears only about lost
                        // connectivity.
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(response: String?) {
                    val res = GsonFactory.getSingletonGson().fromJson(response, QsTypeRes::class.java)
                    if (isAttach) callBack.invoke(res.data)
                }
            })
    }

    /**
     * Posts one file as the multipart field file under fileName. A parsed UploadBean goes to
     * onSuccess, and every error while attached runs onFailed, online or not.
     */
    fun upLoad(
        filePath: String?,
        fileName: String?,
        onSuccess: (UploadBean) -> Unit,
        onFailed: () -> Unit
    ) {
        EasyHttp.post("blade-resource/ceph/endpoint/put-file")
            .params("file", File(filePath), fileName, null)
            .execute(object : CallBack<String>() {
                override fun onStart() {}
                override fun onCompleted() {}
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        onFailed.invoke()
                    }
                }

                override fun onSuccess(response: String?) {
                    val res = GsonFactory.getSingletonGson().fromJson(response, UploadRes::class.java)
                    if (isAttach) onSuccess.invoke(res.data)
                }
            })
    }

    fun commitQs(
        typeCode: String?,
        des: String?,
        upLoadList: List<ImgBean>,
        phone: String?,
        callBack: (FeedbackAdd) -> Unit
    ) {
        // A non-empty phone is AES-encrypted with fixed key bytes, ECB mode and PKCS7 padding,
        // then Base64-encoded for the request; a null or empty phone is sent as an empty string.
        val encodePhone: String = if (!TextUtils.isEmpty(phone)) {
            EncodeUtils.base64Encode2String(
                EncryptUtils.encryptAES(
                    phone?.toByteArray(),
                    "AES_KEY_16_BYTES".toByteArray(),
                    "AES/ECB/PKCS7Padding",
                    null
                )
            )
        } else ""
        // The JSON body carries the type code, the encoded phone, the description and the image
        // list the caller gathered.
        val req = QsReq(typeCode, encodePhone, des, upLoadList)
        EasyHttp.post("diving-member/app/member/feedback/add")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                override fun onCompleted() {}
                override fun onError(e: ApiException) {
                    if (isAttach)
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(response: String?) {
                    // The whole FeedbackAdd response goes to callBack, not just its data field as
                    // in getTypeData and upLoad.
                    val res = GsonFactory.getSingletonGson().fromJson(response, FeedbackAdd::class.java)
                    if (isAttach) callBack.invoke(res)
                }
            })
    }

    /**
     * Builds one PreviewFragment per image in list order and titles them by index, so three images
     * give titles "0", "1" and "2". function runs synchronously, and an empty list yields two
     * empty collections.
     */
    fun getPreViewData(
        imgList: List<ImgBean>,
        function: (ArrayList<Fragment>, Array<String>) -> Unit
    ) {
        val titleList = arrayListOf<String>()
        val fragList = arrayListOf<Fragment>()
        for (index in 0 until imgList.size) {
            titleList.add(index.toString())
            PreviewFragment.create().apply {
                setData(imgList[index].filePath, imgList[index].icon)
            }.also {
                fragList.add(it)
            }
        }
        function.invoke(fragList, titleList.toTypedArray())
    }

    fun getMyFeedback(isRefresh: Boolean) {
        // Refresh restarts at page 1, while load-more advances before sending, so from page 2 the
        // request asks for page 3 with 20 items.
        if (isRefresh) page = 1 else page++
        EasyHttp.get("diving-member/app/member/feedback/my-feedback")
            .params("current", page.toString())
            .params("size", "20")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(ZDSYL_TAG, "feedback onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(ZDSYL_TAG, "feedback onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(ZDSYL_TAG, "feedback getError e.code:${e.code}, e.message:${e.message}")
                    // A failed load-more steps page back, so after the page 3 failure above page
                    // is 2 again and the next load-more retries page 3; a failed refresh leaves
                    // page at 1.
                    if (!isRefresh) page--
                    if (isAttach && !NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(ZDSYL_TAG, "MyFeedback onSuccess json:$response")
                    val myFeedback = GsonFactory.getSingletonGson().fromJson(response, MyFeedback::class.java)
                    if (isAttach) baseView.getMyFeedback(myFeedback)
                }
            })
    }

    fun getFeedbackCount() {
        EasyHttp.get("diving-member/app/member/feedback/feedback-count")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(ZDSYL_TAG, "feedback-count onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(ZDSYL_TAG, "feedback-count onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(ZDSYL_TAG, "feedback-count getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach && !NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(ZDSYL_TAG, "feedback-count onSuccess json:$response")
                    val feedbackCount = GsonFactory.getSingletonGson().fromJson(response, FeedbackCount::class.java)
                    if (isAttach) baseView.getFeedbackCount(feedbackCount)
                }
            })
    }

    fun getFeedbackDetail(fid:String) {
        EasyHttp.get("diving-member/app/member/feedback/detail")
            .params("fid",fid)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(ZDSYL_TAG, "feedback-count onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(ZDSYL_TAG, "feedback-count onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(ZDSYL_TAG, "feedback-count getError e.code:${e.code}, e.message:${e.message}")
                    // Unlike the other requests, every error reaches the view: the no-network text
                    // when offline, otherwise the exception's own message.
                    if (isAttach) baseView.getError(e, if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network) else e.message)
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(ZDSYL_TAG, "feedback-count onSuccess json:$response")
                    val fbDetail = GsonFactory.getSingletonGson().fromJson(response, FeedbackDetails::class.java)
                    if (isAttach) baseView.getFeedbackDetails(fbDetail)
                }
            })
    }

    fun getMemberAccountDetail() {
        // The query carries the platform name, the refresh token stored under REFRESHTOKEN in
        // SPUtils, and this device's Umeng push registration id.
        EasyHttp.get("diving-member/app/member/memberAccount/member-account-detail")
            .params("osName", "Android")
            .params("refreshToken", SPUtils.getInstance().getString("REFRESHTOKEN"))
            .params("uMengToken", PushAgent.getInstance(context).registrationId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(MI_TAG, "getMemberAccountDetail onStart")

                }

                override fun onCompleted() {
                    LogUtils.i(MI_TAG, "getMemberAccountDetail onCompleted")

                }

                override fun onError(e: ApiException) {
                    LogUtils.e(MI_TAG, "getMemberAccountDetail getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach && !NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(MI_TAG, "getMemberAccountDetail onSuccess json:$response")
                    val memberAccountDetail = GsonFactory.getSingletonGson().fromJson(response, MemberAccountDetail::class.java)
                    if (isAttach) baseView.memberAccountDetail(memberAccountDetail)
                }

            })
    }
}
