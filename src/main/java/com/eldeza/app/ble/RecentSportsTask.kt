/*
 * Background task that deserializes a JSON string into RecentSportsData with the shared Gson
 * instance. On success it passes the result to RouSy.rouSpoHeal. On a DOF6 device it then starts
 * the next BLE request on the given BleUtils. Cancel and failure are ignored.
 */
package com.eldeza.app.ble

import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.bean.sp.RecentSportsData
import com.eldeza.app.inface.RouSy
import com.hjq.gson.factory.GsonFactory
import com.silencedut.router.Router

/**
 * @Des:最近运动异步解析器
 */
class RecentSportsTask(private val json: String,private val bleUtils: BleUtils) : ThreadUtils.Task<RecentSportsData>() {
    override fun onCancel() {
    }

    override fun onFail(t: Throwable?) {
    }

    override fun doInBackground(): RecentSportsData {
        return GsonFactory.getSingletonGson().fromJson(json, RecentSportsData::class.java)
    }

    override fun onSuccess(result: RecentSportsData) {

        Log.d("EVOC-","最近运动记录")
        //最近运动
        Router.instance().getReceiver(RouSy::class.java)
            .rouSpoHeal(result)


        // The next request is only chained when the stored "laber" preference equals DOF6;
        // otherwise the task is also not cancelled.
        if (SPUtils.getInstance().getString("laber")=="DOF6"){
            // The payload is empty, so the queue holds one 10-byte packet for command 0x08, key
            // 0x05, and 0xFFFA plays no part in its size.
            bleUtils.queue = WriterByte.splitByte("08", "05", byteArrayOf(), 0xFFFA, false)
            // peek returns the head packet without removing it, so the packet stays queued in
            // bleUtils.queue after this write.
            bleUtils.writeCharacteristic(bleUtils.queue!!.peek())
            ThreadUtils.cancel(this)

        }

    }
}
