/*
 * Background task that deserializes a JSON string into RecentDivingData with the shared Gson
 * instance. On success it forwards the result to RouSy.rouDivHeal and then cancels itself. A parse
 * exception reaches onFail, which does nothing.
 */
package com.eldeza.app.ble

import android.util.Log
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.bean.sp.RecentDivingData
import com.eldeza.app.inface.RouSy
import com.hjq.gson.factory.GsonFactory
import com.silencedut.router.Router

/**
 * @Des:最近潜水记录 异步解析器
 */
class RecentDivingTask(private val json: String) : ThreadUtils.Task<RecentDivingData>() {
    override fun onCancel() {
    }

    override fun onFail(t: Throwable?) {
    }

    override fun doInBackground(): RecentDivingData {
        return GsonFactory.getSingletonGson().fromJson(json, RecentDivingData::class.java)
    }

    override fun onSuccess(result: RecentDivingData) {


        Log.d("EVOC-","最近潜水记录")

        //最近潜水

        Router.instance().getReceiver(RouSy::class.java)
            .rouDivHeal(result)

        // Cancels this task from within its own onSuccess, after the result has already been
        // delivered above.
        ThreadUtils.cancel(this)
    }
}
