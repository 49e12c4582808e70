/*
 * Background task that parses the read2 buffer of the given BleUtils into a MenstrualWeek. On
 * success it gives that week to the RouAloneMenstrualPeriod receiver, then signals completion.
 * Cancel and failure do nothing.
 */
package com.eldeza.app.ble

import android.util.Log
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.bean.female.MenstrualWeek
import com.eldeza.app.inface.female.RouAloneMenstrualPeriod
import com.eldeza.app.util.BeanalysisUtil
import com.silencedut.router.Router

/**
 * @Des: 经期 异步解析器
 */
class MenstrualPeriodTask(private val bleUtils: BleUtils) : ThreadUtils.Task<MenstrualWeek>() {
    override fun onCancel() {
    }

    override fun onFail(t: Throwable?) {
    }

    override fun doInBackground(): MenstrualWeek {
        return BeanalysisUtil.menstrualPeriod(bleUtils.read2)
    }

    override fun onSuccess(result: MenstrualWeek) {
        // The parsed week is sent before the completion text below, so the receiver gets the data
        // before the end signal.
        Router.instance().getReceiver(RouAloneMenstrualPeriod::class.java)
            .rouAloneMenstrualPeriod(result)
        Router.instance().getReceiver(RouAloneMenstrualPeriod::class.java)
                .rouMenstrualPeriodeSec("获取经期结束")


                Log.d("EVOC-","获取经期结束")
    }
}
