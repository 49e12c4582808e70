/*
 * Presenter for the diving record screen: it loads diving types, the year-month list and monthly
 * record details from the server, deletes a month's records or a single record, and uploads diving
 * data. Each method sends one EasyHttp request, and its callback reports the result to the
 * DivingRecordContract view held by BasePresenter. Responses are forwarded only while isAttach is
 * true, so a reply that arrives after the view has detached is dropped. The only state the methods
 * share is TAG and the base presenter's view and context, so they can be called in any order.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.diving.DivingDateBean
import com.eldeza.app.bean.diving.DivingItemBean
import com.eldeza.app.bean.diving.DivingTypeBean
import com.eldeza.app.bean.diving.DivingTypeData
import com.eldeza.app.bean.sp.DivingData
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Nearly every method follows the same pattern: log the call, send the request, parse the JSON
 * with the shared Gson singleton, then call the matching baseView callback. The two delete methods
 * skip the parsing step.
 */
class DivingRecordPresenter : BasePresenter<DivingRecordContract>() {
    private val TAG = "DivingRecordPresenter"

    /**
     * Requests the diving types that already have recorded data and hands the view a list that
     * includes a synthetic "all" entry.
     */
    fun loadDivingType(){

        LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingType")
        EasyHttp.get("diving-sport/app/sport/sportDiving/getDivingTypeListExistData")
        .execute(object : SimpleCallBack<String?>() {
            // onStart and onCompleted are empty throughout this class, so no loading state is
            // shown or cleared here.
            override fun onStart() {

            }

            override fun onError(e: ApiException) {
                // Failures always reach the view: offline it gets the no-network message, and with a
                // network present it gets the error's own message. Some other requests in this class
                // only log the error when a network is present.
                if (isAttach){
                    if(!NetworkUtils.isConnected()){
                        baseView.getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingType-----onError:no notwork")
                    }else{
                        LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingType-----onError:" + e.message)
                        baseView.getError(e, e.message ?: "")
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingType-----onSuccess:json")
                // Only the data field of the parsed bean is used further down.
                val bean : DivingTypeBean = GsonFactory.getSingletonGson().fromJson(json, DivingTypeBean::class.java)
                val list : MutableList<DivingTypeData> = mutableListOf()

                // The "all" entry leads the list of diving types
                if (context != null) {
                    // The synthetic entry uses 0 as its first constructor argument. Entries coming
                    // from the server are added unchanged after it.
                    list.add(DivingTypeData(0, context.getString(R.string.divingRecord_all)))
                }
                // For example, if the server returns types A and B, the view receives [all(0), A,
                // B].
                list.addAll(bean.data)
                if (isAttach){
                    // toMutableList gives the view a new list instead of the local one.
                    baseView.showDivingTypeData(list.toMutableList())
                }
            }

            override fun onCompleted() {

            }

        })
    }

    /**
     * Fetches the years and months that have records for one diving type. The Int is sent as a
     * query string, so type 3 is sent as "3".
     */
    fun loadDivingDate(divingType:Int){

        LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingDate:$divingType")
        EasyHttp.get("diving-sport/app/sport/sportDiving/getYearMonthList")
        .params("divingType",divingType.toString())
        .execute(object : SimpleCallBack<String?>() {
            override fun onStart() {

            }

            override fun onError(e: ApiException) {
                if (isAttach){
                    if(!NetworkUtils.isConnected()){
                        baseView.getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingDate-----onError:no notwork")
                    }else{
                        // When a network is present the failure is only logged. The view gets no
                        // callback and keeps whatever it already shows.
                        LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingDate-----onError:" + e.message)
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingDate-----onSuccess:$json")
                // Unlike the detail loaders, this passes the whole parsed bean to the view, not
                // just its data field.
                val data : DivingDateBean = GsonFactory.getSingletonGson().fromJson(json, DivingDateBean::class.java)
                if (isAttach){
                    baseView.showDivingDateData(data)
                }
            }

            override fun onCompleted() {

            }

        })
    }

    /**
     * Fetches one month's record details for a diving type. year and month are nullable and are
     * passed to params as they are, so a missing value is sent as null.
     */
    fun loadDivingItemsDate(divingType:Int,year:Int?,month:Int?){

        LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingItemsDate:-----divingType:$divingType year:$year month:$month")
        EasyHttp.get("diving-sport/app/sport/sportDiving/getMonthRecordDetail")
            .params("divingType",divingType.toString())
            .params("month", month?.toString())
            .params("year", year?.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    if (isAttach){
                        if(!NetworkUtils.isConnected()){
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onError:no notwork")
                        }else{
                            LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onSuccess:$json")

                    val data : DivingItemBean = GsonFactory.getSingletonGson().fromJson(json, DivingItemBean::class.java)

                    if (isAttach){
                        // Only data.data reaches the view, through showItemsDate.
                        baseView.showItemsDate(data.data)
                    }
                }

                override fun onCompleted() {

                }

            })
    }

    /**
     * This is the same request as loadDivingItemsDate. The only difference is that the result goes
     * to showItemsDate1, so the view can tell which of the three detail requests a response
     * belongs to.
     */
    fun loadDivingItemsDate1(divingType:Int,year:Int?,month:Int?){

        // The log text reuses the loadDivingItemsDate label, so log lines from the three detail
        // loaders look the same.
        LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingItemsDate:-----divingType:$divingType year:$year month:$month")
        EasyHttp.get("diving-sport/app/sport/sportDiving/getMonthRecordDetail")
            .params("divingType",divingType.toString())
            .params("month", month?.toString())
            .params("year", year?.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    if (isAttach){
                        if(!NetworkUtils.isConnected()){
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onError:no notwork")
                        }else{
                            LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onSuccess:$json")

                    val data : DivingItemBean = GsonFactory.getSingletonGson().fromJson(json, DivingItemBean::class.java)

                    if (isAttach){
                        // Routes the detail list to the view's second target instead of
                        // showItemsDate.
                        baseView.showItemsDate1(data.data)
                    }
                }

                override fun onCompleted() {

                }

            })
    }

    /**
     * Another copy of the month-detail request. Its result is delivered through showItemsDate2.
     */
    fun loadDivingItemsDate2(divingType:Int,year:Int?,month:Int?){

        LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingItemsDate:-----divingType:$divingType year:$year month:$month")
        EasyHttp.get("diving-sport/app/sport/sportDiving/getMonthRecordDetail")
            .params("divingType",divingType.toString())
            .params("month", month?.toString())
            .params("year", year?.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    if (isAttach){
                        if(!NetworkUtils.isConnected()){
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onError:no notwork")
                        }else{
                            LogUtils.e(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG,"DivingRecordPresenter-----loadDivingItemsDate-----onSuccess:$json")

                    val data : DivingItemBean = GsonFactory.getSingletonGson().fromJson(json, DivingItemBean::class.java)

                    if (isAttach){
                        // Routes the detail list to the view's third target.
                        baseView.showItemsDate2(data.data)
                    }
                }

                override fun onCompleted() {

                }

            })
    }

    /**
     * Sends an HTTP DELETE for all records of one type in one year and month, using the same three
     * parameters as the detail loaders.
     */
    fun deleteMonthRecord(divingType:Int,year:Int?,month:Int?){

        LogUtils.i(TAG,"DivingRecordPresenter-----deleteMonthRecord:-----divingType:$divingType year:$year month:$month")
        EasyHttp.delete("diving-sport/app/sport/sportDiving/deleteMonthRecord")
            .params("divingType",divingType.toString())
            .params("month", month?.toString())
            .params("year", year?.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    if (isAttach){
                        if(!NetworkUtils.isConnected()){
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG,"DivingRecordPresenter-----deleteMonthRecord-----onError:no notwork")
                        }else{
                            LogUtils.e(TAG,"DivingRecordPresenter-----deleteMonthRecord-----onError:" + e.message)
                            // Unlike the other failure branches, this one shows the server error
                            // text to the view.
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG,"DivingRecordPresenter-----deleteMonthRecord-----onSuccess:$json")

                    // The response body is only logged. Success is reported to the view without
                    // any parsing.
                    if (isAttach){
                        baseView.deleteMonthSuccess()
                    }
                }

                override fun onCompleted() {

                }

            })
    }

    /**
     * Serializes the given DivingData to JSON and posts it as the request body to the diving-data
     * endpoint.
     */
    fun divingData(w: DivingData){

        LogUtils.i(TAG,"DivingRecordPresenter-----divingData:" + GsonUtils.toJson(w))
        // The object is serialized a second time here. This string is the body passed to upJson,
        // and it also goes to the system log under the EVOC- tag.
        val json = GsonUtils.toJson(w)
        Log.e("EVOC-",json)
        EasyHttp.post("diving-data/app/data/diving-data")
            .upJson(json)
        .execute(object : SimpleCallBack<String?>() {
            override fun onStart() {

            }

            override fun onError(e: ApiException) {
                if (isAttach){
                    if(!NetworkUtils.isConnected()){
                        baseView.getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"DivingRecordPresenter-----divingData-----onError:no notwork")
                    }else{
                        // With a network present, the failure is both logged and passed to the
                        // view with the exception's message, or an empty string if there is none.
                        LogUtils.e(TAG,"DivingRecordPresenter-----divingData-----onError:" + e.message)
                        baseView.getError(e, e.message ?: "")
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"DivingRecordPresenter-----divingData-----onSuccess:$json")
                    // The response is parsed as EditMemberAccount, and that bean is what the
                    // view's divingData callback receives.
                    val data : EditMemberAccount = GsonFactory.getSingletonGson().fromJson(json,
                        EditMemberAccount::class.java)

                if (isAttach){
                    baseView.divingData(data)
                }
            }

            override fun onCompleted() {

            }

        })
    }

    /**
     * Deletes a single detail record by id with an HTTP DELETE. A null id is handed to params
     * unchanged.
     */
    fun deleteDetailRecord(id:String?){

        LogUtils.i(TAG,"DivingRecordPresenter-----deleteDetailRecord:$id")
        EasyHttp.delete("diving-sport/app/sport/sportDiving/deleteDetailRecord")
        .params("id",id)
            .execute(object : SimpleCallBack<String?>() {
            override fun onStart() {

            }

            override fun onError(e: ApiException) {
                if (isAttach){
                    if(!NetworkUtils.isConnected()){
                        baseView.getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"DivingRecordPresenter-----deleteDetailRecord-----onError:no notwork")
                    }else{
                        // A failure with a network present is only logged, so
                        // deleteDetailRecordSuccess is not called and the view gets no signal at
                        // all.
                        LogUtils.e(TAG,"DivingRecordPresenter-----deleteDetailRecord-----onError:" + e.message)
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG,"DivingRecordPresenter-----deleteDetailRecord-----onSuccess:$json")

                if (isAttach){
                    // Success is reported without reading the response body beyond logging it.
                    baseView.deleteDetailRecordSuccess()
                }
            }

            override fun onCompleted() {

            }

        })
    }

}
