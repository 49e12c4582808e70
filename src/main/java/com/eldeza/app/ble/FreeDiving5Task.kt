/*
 * Background task that parses the read2 buffer of the given BleUtils as free-diving data with mode
 * 5. On success it passes the DivingData to the RouDiv receiver obtained from Router. Cancel and
 * failure are ignored.
 */
package com.eldeza.app.ble

import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.bean.sp.DivingData
import com.eldeza.app.inface.RouDiv
import com.eldeza.app.util.BeanalysisUtil
import com.silencedut.router.Router

/**
 * @Des: 自由潜5 异步解析器
 */
class FreeDiving5Task(private val bleUtils: BleUtils) :
    ThreadUtils.Task<DivingData>() {
    override fun doInBackground(): DivingData {
        return BeanalysisUtil.freeDiviingDate(bleUtils.read2, 5)
    }
    override fun onCancel() {

    }

    override fun onFail(t: Throwable?) {

    }

    override fun onSuccess(result: DivingData) {
        //解析数据 返回给页面
        Router.instance().getReceiver(RouDiv::class.java)
            .rouDiv(result)
    }
}
