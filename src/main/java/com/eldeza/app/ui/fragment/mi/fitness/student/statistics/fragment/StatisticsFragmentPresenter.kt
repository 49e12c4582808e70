/*
 * Loads three paged lists of a learner's fitness records (scores, fat rates and BMI) from the
 * server, and hands each parsed result to the attached StatisticsFragmentView. Each query keeps
 * its own page counter. A refresh resets it to 1, a load-more advances it, and the JSON body sends
 * that page with a fixed size of 20. Failures go to the view's single getError callback, with the
 * query's name as the type. A failed load-more rolls its counter back. Results and errors reach
 * the view only while isAttach() is true.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class StatisticsFragmentPresenter : BasePresenter<StatisticsFragmentView>() {

    var TAG = "StatisticsFragmentPresenter"

    /**
     * Page last requested for the score list. No other query touches it, so the three lists page
     * independently.
     */
    var fitnessScorePage = 1

    /**
     * When isRefresh is true the list restarts from page 1; when false, the next page is
     * requested. Example: after a refresh and two load-mores the counter is 3, and the body
     * carries current 3, size 20.
     */
    fun queryFitnessScoreList(isRefresh: Boolean, learnerId: String) {

        if (isRefresh) {
            fitnessScorePage = 1
        } else {
            ++fitnessScorePage
        }

        // The page is copied into the body now, so the error callback can later check whether the
        // counter has moved since this request was sent.
        val hashMap: HashMap<String, Any?> = HashMap()
        hashMap["current"] = fitnessScorePage
        hashMap["size"] = 20
        hashMap["learnerId"] = learnerId
        EasyHttp.post("diving-fitness/app/learner/queryFitnessScoreList")
            .upJson(GsonUtils.toJson(hashMap))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Undoes the advance of a failed load-more so the next load-more asks for the
                    // same page again. Example: a request for page 3 fails while the counter is
                    // still 3, so it goes back to 2. If a refresh or another load-more has since
                    // changed the counter, it is left alone.
                    if (!isRefresh && fitnessScorePage == hashMap["current"]) --fitnessScorePage
                    // The counter is corrected before this check so paging stays consistent even
                    // after the view has detached.
                    if (!isAttach()) return
                    // With no connection the view gets the common no-network string instead of the
                    // exception message.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network), "queryFitnessScoreList")
                    } else {
                        baseView.getError(e.message, "queryFitnessScoreList")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    // Parsing runs even when the view is detached; only delivery waits on
                    // isAttach().
                    val gson = GsonFactory.getSingletonGson()
                    val queryFitnessScoreList: QueryFitnessScoreList = gson.fromJson(
                        json,
                        QueryFitnessScoreList::class.java
                    )

                    if (isAttach()) {
                        baseView.queryFitnessScoreList(queryFitnessScoreList)
                    }
                }
            })
    }




    /**
     * Page counter of the fat-rate list, separate from the other two and following the same
     * refresh and load-more rules as fitnessScorePage.
     */
    var fatRatePage = 1

    fun queryFitnessFatRateList(isRefresh: Boolean, learnerId: String) {

        if (isRefresh) {
            fatRatePage = 1
        } else {
            ++fatRatePage
        }

        val hashMap: HashMap<String, Any?> = HashMap()
        hashMap["current"] = fatRatePage
        hashMap["size"] = 20
        hashMap["learnerId"] = learnerId
        EasyHttp.post("diving-fitness/app/learner/queryFitnessFatRateList")
            .upJson(GsonUtils.toJson(hashMap))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Same rollback as the score list: only a failed load-more whose page is still
                    // current steps the counter back.
                    if (!isRefresh && fatRatePage == hashMap["current"]) --fatRatePage
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network), "queryFitnessFatRateList")
                    } else {
                        baseView.getError(e.message, "queryFitnessFatRateList")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val queryFitnessFatRateList: QueryFitnessFatRateList = gson.fromJson(
                        json,
                        QueryFitnessFatRateList::class.java
                    )

                    if (isAttach()) {
                        baseView.queryFitnessFatRateList(queryFitnessFatRateList)
                    }
                }

            })
    }





    /**
     * Page counter of the BMI list, following the same rules as the other two counters.
     */
    var bmiPage = 1

    /**
     * trainerId is sent under the learnerId key, the same key the other two queries fill.
     */
    fun queryFitnessBmiList(isRefresh: Boolean, trainerId: String) {

        if (isRefresh) {
            bmiPage = 1
        } else {
            ++bmiPage
        }

        val hashMap: HashMap<String, Any?> = HashMap()
        hashMap["current"] = bmiPage
        hashMap["size"] = 20
        hashMap["learnerId"] = trainerId
        EasyHttp.post("diving-fitness/app/learner/queryFitnessBmiList")
            .upJson(GsonUtils.toJson(hashMap))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Same rollback rule as the other two lists, applied to bmiPage.
                    if (!isRefresh && bmiPage == hashMap["current"]) --bmiPage
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network), "queryFitnessBmiList")
                    } else {
                        baseView.getError(e.message, "queryFitnessBmiList")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val queryFitnessBmiList: QueryFitnessBmiList = gson.fromJson(
                        json,
                        QueryFitnessBmiList::class.java
                    )

                    if (isAttach()) {
                        baseView.queryFitnessBmiList(queryFitnessBmiList)
                    }
                }
            })
    }
}
