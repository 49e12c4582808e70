/*
 * Fetches arrhythmia history for the given type values, groups it by month and then by day for the
 * view, and sends batch-delete requests. getArrhythmiaList parses the reply and processData turns
 * the month-keyed map into month items that hold day items. The months are then sorted and the
 * first two are expanded before history() receives them. Both requests run asynchronously through
 * EasyHttp, so each callback checks isAttach() before it uses baseView, because the view may have
 * detached while the request was in flight.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.sp.SpDelReq
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistory
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryDayItem
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaHistoryMothItem
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ArrhythmiaAllDataAcPresenter : BasePresenter<ArrhythmiaAllDataAcView>() {




    val TAG: String = "ArrhythmiaAllDataAcPresenter"


    /**
     * Requests the history filtered by arrhythValue. The result comes back later in onSuccess or
     * onError, not as a return value.
     */
    fun getArrhythmiaList(arrhythmiaTypes: String) {
        EasyHttp.get("diving-sport/app/health/monitor/arrhythmia/history")
            .params("arrhythValue",arrhythmiaTypes)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getArrhythmiaList-----onError:noNetwork")
                    // Nothing is reported if the view has gone. Otherwise the message depends on
                    // connectivity: the no-connection string when offline, and the generic network
                    // string for any other failure.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.IDS_map_no_net_content))
                            LogUtils.e(TAG, "getArrhythmiaList-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "getArrhythmiaList-----onError:" + e.message)
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onStart() {

                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG,"getArrhythmiaList--onSuccess:${json}")
                    // Parsing and grouping run even when the view is detached; only the final
                    // hand-off is guarded.
                    val bean = GsonFactory.getSingletonGson().fromJson(json, ArrhythmiaHistory::class.java)
                    val processData = processData(bean.data)
                    // Months are ordered by their key compared as text, largest first.
                    val data = processData.sortedByDescending { it.time }
                    // Only the first two months after sorting start expanded. With three months,
                    // indices 0 and 1 open and index 2 starts collapsed; the month adapter reads
                    // isExpend each time it binds a row.
                    data.forEachIndexed { index, arrhythmiaHistoryMothItem ->
                        arrhythmiaHistoryMothItem.isExpend = index == 0 || index == 1
                    }
                    if (isAttach()) {
                        baseView.history(data)
                    }
                }


            })
    }

    /**
     * Builds one month item per map key, in the map's iteration order, and each month holds one
     * day item per distinct inputDate. Every month key must map to a non-null list, because the !!
     * below throws otherwise. For example, a month whose list holds records dated d1, d1, d2
     * yields two day items: the first with two records, the second with one.
     */
    private fun processData(data: Map<String, List<ArrhythmiaHistoryData>>): MutableList<ArrhythmiaHistoryMothItem> {
        val arrhythmiaHistoryMothItemList = mutableListOf<ArrhythmiaHistoryMothItem>()
        for (key in data.keys) {
            val arrhythmiaHistoryMothItem = ArrhythmiaHistoryMothItem()
            arrhythmiaHistoryMothItem.time = key
            //获取这个月下，有多少天能够分组
            val tempMonthList = data[key]
            // groupBy keeps the days in the order each inputDate first appears in the month's
            // list.
            val groupByDay = tempMonthList?.groupBy { it.inputDate }
            val arrhythmiaHistoryDayItemList = mutableListOf<ArrhythmiaHistoryDayItem>()
            for (key in groupByDay!!.keys) {
                val arrhythmiaHistoryDayItem = ArrhythmiaHistoryDayItem()
                arrhythmiaHistoryDayItem.time = key
                val tempList = groupByDay[key]
                arrhythmiaHistoryDayItem.data = tempList!!.toMutableList()
                arrhythmiaHistoryDayItemList.add(arrhythmiaHistoryDayItem)
            }
            arrhythmiaHistoryMothItem.data = arrhythmiaHistoryDayItemList


            arrhythmiaHistoryMothItemList.add(arrhythmiaHistoryMothItem)
        }
        LogUtils.e(TAG, "arrhythmiaHistoryMothItemList:${GsonUtils.toJson(arrhythmiaHistoryMothItemList)}")
        return arrhythmiaHistoryMothItemList
    }


    /**
     * Posts the request as JSON to the batch-delete endpoint. The view learns of success only
     * through deleteDataSuccess and must refresh its own list.
     */
    fun removeData(spDelReq: SpDelReq) {
        LogUtils.i(TAG, "GolfRecordAc-----removeData")
        EasyHttp.post("diving-sport/app/golf/record/delete-batch")
            .upJson(GsonUtils.toJson(spDelReq))
            .execute(object : SimpleCallBack<String>() {

                override fun onError(e: ApiException) {
                    // Only the offline case reaches the view. Any other failure is only logged, so
                    // the view gets no callback for it.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "GolfRecordAc-----removeData-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "GolfRecordAc-----removeData-----onError:${e.message}")
                        }
                    }
                }

                override fun onStart() {

                }

                override fun onCompleted() {

                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "GolfRecordAc-----removeData-----onSuccess:${json}")
                    if (isAttach()) {
                        baseView.deleteDataSuccess()
                    }

                }
            })
    }


}
