/*
 * Loads three paged statistics lists for one learner from the server: fitness score, fat rate and
 * BMI. Each parsed page goes to the attached StatisticsFragmentView. Each query method keeps its
 * own page counter, resets it to 1 on refresh or moves it forward by one on load-more, and posts
 * it as JSON with a fixed size of 20. If a load-more fails, the counter steps back. Results and
 * errors reach the view only while isAttach() holds, and every error is tagged with the query
 * method's name.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment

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

/**
 * Each query method reads and writes only its own page counter, so the three lists page
 * independently of one another.
 */
class StatisticsFragmentPresenter : BasePresenter<StatisticsFragmentView>() {
    //体适分页
    var fitnessScorePage = 1

    //体脂率分页
    var fatRatePage = 1

    //BMI分页
    var bmiPage = 1
    /**
     * Tag passed to every LogUtils call in the three request callbacks.
     */
    var TAG = "StatisticsFragmentPresenter"
    /**
     * With bmiPage at 3, a load-more requests page 4, while a refresh requests page 1 whatever the
     * counter held; the trainerId argument is sent under the learnerId key.
     */
    fun queryFitnessBmiList(isRefresh: Boolean, trainerId: String) {
        if (isRefresh) {
            bmiPage = 1
        } else {
            bmiPage++
        }
        // The callback below keeps this map, so it can later read back which page this particular
        // request asked for.
        val map = HashMap<String, Any>()
        map["current"] = bmiPage
        map["size"] = 20
        map["learnerId"] = trainerId
        // The request runs asynchronously, so bmiPage may change again before any callback below
        // fires.
        EasyHttp.post("diving-fitness/app/trainers/queryFitnessBmiList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessBmiList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessBmiList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessBmiList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Roll back only a failed load-more, and only if the counter still holds the
                    // page this request sent. Page 4 failing brings bmiPage back to 3, so the next
                    // load-more asks for 4 again. A refresh that reset the counter to 1 in the
                    // meantime is left alone.
                    if (!isRefresh && bmiPage == map["current"]) bmiPage--
                    if (isAttach()) {
                        // Without a connection the user sees the shared no-network string instead
                        // of the exception message; the second argument names the query so
                        // getError can tell the lists apart.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network), "queryFitnessBmiList")
                        } else {
                            baseView.getError(e.message, "queryFitnessBmiList")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessBmiList onSuccess json:$json")
                    // Gson throws on a body that is not valid JSON for this type, so a malformed
                    // response fails inside this callback.
                    val queryFitnessBmiList: QueryFitnessBmiList = GsonFactory.getSingletonGson().fromJson(
                        json,
                        QueryFitnessBmiList::class.java
                    )

                    if (isAttach()) {
                        baseView.queryFitnessBmiList(queryFitnessBmiList)
                    }
                }
            })
    }

    /**
     * Same flow as queryFitnessBmiList, driven by fatRatePage and the fat-rate endpoint.
     */
    fun  queryFitnessFatRateList(isRefresh: Boolean, learnerId: String) {
        if (isRefresh) {
            fatRatePage = 1
        } else {
            fatRatePage++
        }
        val map = HashMap<String, Any>()
        map["current"] = fatRatePage
        map["size"] = 20
        map["learnerId"] = learnerId
        EasyHttp.post("diving-fitness/app/trainers/queryFitnessFatRateList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessFatRateList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessFatRateList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessFatRateList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Steps a failed load-more back to the page it came from, unless a later call
                    // already moved fatRatePage.
                    if (!isRefresh && fatRatePage == map["current"]) fatRatePage--
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network), "queryFitnessFatRateList")
                        } else {
                            baseView.getError(e.message, "queryFitnessFatRateList")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessFatRateList onSuccess json:$json")
                    val queryFitnessFatRateList: QueryFitnessFatRateList = GsonFactory.getSingletonGson().fromJson(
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
     * Same flow as queryFitnessBmiList, driven by fitnessScorePage and the score endpoint.
     */
    fun queryFitnessScoreList(isRefresh: Boolean, learnerId: String) {
        if (isRefresh) {
            fitnessScorePage = 1
        } else {
            fitnessScorePage++
        }
        val map = HashMap<String, Any>()
        map["current"] = fitnessScorePage
        map["size"] = 20
        map["learnerId"] = learnerId
        EasyHttp.post("diving-fitness/app/trainers/queryFitnessScoreList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessScoreList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessScoreList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessScoreList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Steps a failed load-more back to the page it came from, unless a later call
                    // already moved fitnessScorePage.
                    if (!isRefresh && fitnessScorePage == map["current"]) fitnessScorePage--
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network), "queryFitnessScoreList")
                        } else {
                            baseView.getError(e.message, "queryFitnessScoreList")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessScoreList onSuccess json:$json")
                    val queryFitnessScoreList: QueryFitnessScoreList = GsonFactory.getSingletonGson().fromJson(
                        json,
                        QueryFitnessScoreList::class.java
                    )

                    if (isAttach()) {
                        baseView.queryFitnessScoreList(queryFitnessScoreList)
                    }
                }
            })
    }
}
