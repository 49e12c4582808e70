/*
 * Background task that parses the read2 buffer of the given BleUtils as meter-diving data. On
 * success it hands the DivingData to the RouDiv receiver from Router. Cancel and failure are
 * ignored.
 */
package com.eldeza.app.ble

import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.bean.sp.DivingData
import com.eldeza.app.inface.RouDiv
import com.eldeza.app.util.BeanalysisUtil
import com.silencedut.router.Router

/**
 * @Des: 异步 解析器 表潜水
 */
class MeterDivingDataTask(private val bleUtils: BleUtils) : ThreadUtils.Task<DivingData>() {
    override fun onCancel() {
    }

    override fun onFail(t: Throwable?) {
    }

    override fun doInBackground(): DivingData {
        // The parser takes no mode argument here, unlike the free-diving tasks.
        return BeanalysisUtil.meterDrvingDate(bleUtils.read2)
    }

    override fun onSuccess(result: DivingData) {
        //解析数据 返回给页面
        Router.instance().getReceiver(RouDiv::class.java)
            .rouDiv(result)
    }
}
