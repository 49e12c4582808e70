/*
 * Drives a water-intake screen: it pairs four period tabs with their titles, posts new drink
 * amounts, fetches chart and summary statistics for a date range, uploads one drinking-water
 * record, and asks for upload results by index. Each request goes through EasyHttp with a
 * SimpleCallBack that parses the raw JSON string with the shared Gson. It reaches the view or a
 * caller's lambda only while isAttach() returns true, so a reply that lands after detach does
 * nothing. Errors go to the view's getError; updateDrinkWaterData passes on every error, while the
 * other methods show only a lost connection and at most log the rest.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.BaseRes
import com.eldeza.app.bean.drink.DrinkAddReq
import com.eldeza.app.bean.drink.DrinkChartRes
import com.eldeza.app.bean.drink.DrinkSummaryBean
import com.eldeza.app.bean.drink.DrinkSummaryRes
import com.eldeza.app.bean.female.DrinkingWater
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DrinkWaterPresenter : BasePresenter<HsView>() {


    /**
     * Prefix for every LogUtils line below, so the log shows which request and stage produced each
     * entry.
     */
    private val TAG = "DrinkWaterPresenter"
    /**
     * Runs synchronously and calls onSuccess once before returning. The two lists are filled in
     * the same order, so title i labels fragment i: 0 day, 1 week, 2 month, 3 year.
     */
    fun getTitleData(
        dayFragment: DayFragment,
        weekFragment: WeekFragment,
        monthFragment: MonthFragment,
        yearFragment: YearFragment,
        onSuccess: (fragmentList: ArrayList<Fragment>, titleList: Array<String>) -> Unit
    ) {
        val titleList = ArrayList<String>()
        val fragmentList = ArrayList<Fragment>()
        titleList.add(context.getString(R.string.common_day))
        titleList.add(context.getString(R.string.common_week))
        titleList.add(context.getString(R.string.common_month))
        titleList.add(context.getString(R.string.common_year))
        fragmentList.add(dayFragment)
        fragmentList.add(weekFragment)
        fragmentList.add(monthFragment)
        fragmentList.add(yearFragment)
        // The titles are handed over as an array while the fragments stay an ArrayList, matching
        // the onSuccess signature.
        onSuccess(fragmentList, titleList.toTypedArray())
    }

    /**
     * Sends the amount together with the string stored under the "SN" key, read at call time and
     * sent as is.
     */
    fun addDrinkRecord(drink: Int, function: () -> Unit) {
        val sn: String = SPUtils.getInstance().getString("SN")
        val req = DrinkAddReq(drink, sn)
        EasyHttp.post("diving-sport/app/drinkingWater/add")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                // Only a lost connection is shown to the view; with the network up, a failure
                // neither reaches the view nor calls function.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(t: String?) {
                    val iRes: BaseRes<*> = GsonFactory.getSingletonGson().fromJson(t, BaseRes::class.java)
                    if (isAttach()) {
                        // function gets no data from the response, only the signal that the
                        // request returned while the view was attached.
                        function()
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * isYear picks the year or the day statistics endpoint, and both get the same startDate and
     * endDate strings unchanged. Unlike getSummary, the result goes straight to the view through
     * showCharData rather than to a caller lambda.
     */
    fun getChartData(isYear: Boolean, startDate: String, endDate: String) {
        LogUtils.i(TAG, "getChartData")
        EasyHttp.get(if (isYear) "diving-sport/app/drinkingWater/statistics/year" else "diving-sport/app/drinkingWater/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                            LogUtils.i(TAG, "getChartData-----onError：no netWork")
                        } else {
                            // With the network up, the failure is only logged, so the view keeps
                            // whatever chart it last showed.
                            LogUtils.i(TAG, "getChartData-----onError：${e?.message}")
                        }
                    }
                }

                override fun onSuccess(t: String?) {
                    val iRes: DrinkChartRes =
                        GsonFactory.getSingletonGson().fromJson(t, DrinkChartRes::class.java)
                    if (isAttach()) {
                        // The parsed data list is passed to the view unchanged.
                        getBaseView().showCharData(iRes.data)
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * Uses the same endpoint choice and parameters as getChartData, but for the summary routes. It
     * hands the DrinkSummaryBean to the caller's function, so the caller decides where the totals
     * are shown.
     */
    fun getSummary(
        isYear: Boolean,
        startDate: String,
        endDate: String,
        function: (summary: DrinkSummaryBean) -> Unit
    ) {
        LogUtils.i(TAG, "getSummary")
        EasyHttp.get(if (isYear) "diving-sport/app/drinkingWater/statistics/year/summary" else "diving-sport/app/drinkingWater/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                            LogUtils.i(TAG, "getSummary-----onError：no netWork")
                        } else {
                            // As in getChartData, a server-side failure is logged but neither
                            // shown nor passed to function.
                            LogUtils.i(TAG, "getSummary-----onError：${e?.message}")
                        }
                    }
                }

                override fun onSuccess(t: String?) {
                    val iRes: DrinkSummaryRes =
                        GsonFactory.getSingletonGson().fromJson(t, DrinkSummaryRes::class.java)
                    if (isAttach()) {
                        function(iRes.data)
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * Changes the caller's own DrinkingWater object, because dateIndex is stored in its dataIndex
     * field before it is serialized. That change stays visible to the caller afterwards, and a
     * null dateIndex is written as null.
     */
    fun updateDrinkWaterData(data: DrinkingWater, dateIndex: String?, onSuccess: () -> Unit) {

        LogUtils.i(TAG, "updateDrinkWaterData")
        // This must happen before GsonUtils.toJson below, or the index would be missing from the
        // request body.
        data.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/female/health-drinkingWater-data")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                // The caller's callback runs only on success, so a failed record stays queued and
                // the sync time is not advanced. The view hears of every failure.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                            LogUtils.i(TAG, "updateDrinkWaterData-----onError：no netWork")
                        } else {
                            // Here the exception's own message becomes the text shown, instead of
                            // the no-network string.
                            getBaseView().getError(e, e.message)
                            LogUtils.i(TAG, "updateDrinkWaterData-----onError：${e?.message}")
                        }
                    }
                }

                override fun onSuccess(t: String?) {
                    val iRes: NoDataResult = GsonFactory.getSingletonGson().fromJson(t, NoDataResult::class.java)
                    if (isAttach()) {
                        // The parsed NoDataResult is not checked, so any reply reaching onSuccess
                        // while attached counts as success for the caller.
                        onSuccess()
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }


    /**
     * Wraps the indices in UpdateResultRes and posts them to the async-result endpoint. The answer
     * goes to the view's getUpdateStateSuccess, whose default body is empty, so only a view that
     * overrides it reacts.
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(TAG, "SportRecord-----getUpdateState:${GsonUtils.toJson(indexList)}")
        val res = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(res))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(
                                TAG,
                                "SportRecord-----getUpdateState-----onError:${e?.message}"
                            )
                        }
                    }
                }

                override fun onSuccess(t: String?) {
                    // The raw reply is logged before parsing, so it is in the log even if parsing
                    // then fails.
                    LogUtils.i(TAG, "SportRecord-----getUpdateState-----onSuccess:$t")
                    val data: UpdateResultData = GsonFactory.getSingletonGson().fromJson(t, UpdateResultData::class.java)
                    if (isAttach()) {
                        // data.data may be null, which the view method's nullable parameter
                        // allows.
                        getBaseView().getUpdateStateSuccess(data.data)
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }
}
