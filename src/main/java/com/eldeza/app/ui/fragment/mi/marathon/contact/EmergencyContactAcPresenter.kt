/*
 * Wraps three EasyHttp calls on the emergency-contact endpoints: list, submit and remove. Each
 * response is parsed with the shared Gson instance. The success lambda runs only when the success
 * flag is true; otherwise the server message goes to the view if it is still attached. Transport
 * errors reach the view only when there is no network and are otherwise only logged. The view's
 * getError closes its wait dialog.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.ContactBean
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.GetContactListRes
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.SaveContactDataReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class EmergencyContactAcPresenter : BasePresenter<EmergencyContactActView>() {

    private val TAG = EmergencyContactAcPresenter::class.java.simpleName

    /**
     * Fetches the list with a GET request and passes the parsed data list to onSuccess.
     */
    fun getContactData(onSuccess: ((List<ContactBean>)->Unit)){
        EasyHttp.get("diving-member/app/member/emergencyContact/list")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    LogUtils.e(TAG, "getContactData getError e.code:${e?.code}, e.message:${ e?.message}")
                    // Only the offline case shows a message; other request errors only write to
                    // the log.
                    if (isAttach()&& !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getContactData onCompleted")
                }

                override fun onStart() {
                    LogUtils.i(TAG, "getContactData onStart")
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getContactData onSuccess json:$json")
                    val res: GetContactListRes = GsonFactory.getSingletonGson().fromJson(json, GetContactListRes::class.java)

                    if(res.success == true){
                        // The callback runs without an isAttach check, unlike the error path.
                        onSuccess.invoke(res.data)
                    }else{
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }

            })
    }

    fun saveContactData(contactBean: ContactBean?, onSuccess: (()->Unit)){
        // Only name, phone and countryCode are sent; a null bean gives a request whose three
        // fields are all null.
        var req = SaveContactDataReq(contactBean?.emergencyContactName, contactBean?.phone, contactBean?.countryCode)

        // The request is sent as a JSON body.
        EasyHttp.post("diving-member/app/member/emergencyContact/submit")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    LogUtils.e(TAG, "saveContactData getError e.code:${e?.code}, e.message:${ e?.message}")
                    if (isAttach()&& !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "saveContactData onCompleted")
                }

                override fun onStart() {
                    LogUtils.i(TAG, "saveContactData onStart")
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "saveContactData onSuccess json:$json")
                    val res: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)

                    if(res.success == true){
                        onSuccess.invoke()
                    }else{
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }

            })
    }

    /**
     * The id is sent as the emergencyContactId parameter; because toString is called on a nullable
     * Long, a null id is sent as the text "null".
     */
    fun deleteContact(emergencyContactId: Long?, onSuccess: (()->Unit)){
        EasyHttp.delete("diving-member/app/member/emergencyContact/remove")
            .params("emergencyContactId",emergencyContactId.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    LogUtils.e(TAG, "deleteContact getError e.code:${e?.code}, e.message:${ e?.message}")
                    if (isAttach()&& !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteContact onCompleted")
                }

                override fun onStart() {
                    LogUtils.i(TAG, "deleteContact onStart")
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteContact onSuccess json:$json")
                    val res: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)

                    if(res.success == true){
                        onSuccess.invoke()
                    }else{
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }

            })
    }
}
