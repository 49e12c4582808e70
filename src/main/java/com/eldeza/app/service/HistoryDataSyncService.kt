/*
 * Keeps a paired watch's offline sport history in step with the server. A timer asks the watch
 * over BLE for its sport sync state, and the watch then reports the sport types to fetch. Each
 * type is requested in turn and every record that arrives is collected, then the records are
 * posted over HTTP one after another. Registering with Router in onCreate is what lets the BLE
 * callbacks reach this service. The head of typeQueue tags each incoming record and resultList
 * holds the records awaiting upload; once both are drained they are cleared and the sync time is
 * saved to SPUtils.
 */
package com.eldeza.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.bean.sp.TriationData
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.bean.utc.TriathlonUtcData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouAloneSportDataATrailRun
import com.eldeza.app.inface.spo.RouAloneSportsAugment
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerData
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.silencedut.router.Router
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

/**
 * 离线历史数据同步
 */
class HistoryDataSyncService : Service(), RouAloneSportsAugment, RouAloneSportDataATrailRun {

    private val TAG = HistoryDataSyncService::class.java.simpleName
    /**
     * Each onStartCommand replaces the timer and task, and onDestroy cancels both.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * The head is the type being fetched now and is removed only when the watch reports the end of
     * that type or an error, so every record that arrives in between is tagged with it.
     */
    private val typeQueue = LinkedList<String>()  //同步类型队列
    /**
     * Holds one entry per received record in arrival order; an entry is removed only after its
     * upload callback has finished.
     */
    private val resultList = LinkedList<SportResultBean<Any>>()  //同步数据

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        Router.instance().register(this)
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cancelling the previous timer stops repeated service starts from stacking several
        // schedules.
        timer?.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // When the watch is not connected the tick does nothing and the next attempt comes
                // a full period later.
                if (AllUtils.isBleConnected()) {
                    BleUtils.getSIntance().synchronousState("sport")
                }
            }
        }
        //延迟20秒执行, 3个小时同步一次
        timer!!.scheduleAtFixedRate(timerTask!!, 20 * 1000L, 10800000L)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 接收类型
     */
    override fun rouAloneSportsAugment(types: List<String>, valueLength: Int) {
        LogUtils.i(TAG, TAG + "-----rouAloneSportsAugment:" + types)
        // An empty list starts nothing; new types are queued behind any already waiting, and the
        // fetch always targets the queue head.
        if (types.isNotEmpty()) {
            for (bean in types) {
                typeQueue.offer(bean)
            }
            getSportData()
        }
    }

    /**
     * 请求数据
     */
    private fun getSportData() {
        // Without a connection nothing is requested and the queued types stay until the next
        // announcement.
        if (AllUtils.isBleConnected()) {
            LogUtils.i(TAG, "$TAG-----getSportData-----num:7")
            LogUtils.i(TAG, TAG + "-----getSportData-----" + typeQueue.peek())
            // Sends today's date as yyyy-MM-dd, the count 7 and the head type; the records come
            // back through rouAloneSportData or rouAloneTrailRun.
            BleUtils.getSIntance().getSportsAloneData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                7,
                typeQueue.peek()
            )
        }
    }

    override fun rouAloneSportsAugmentScu(success: Boolean) {
        LogUtils.i(TAG, TAG + "-----rouAloneSportsAugmentScu:" + success)
    }

    /**
     * 接收数据
     */
    override fun rouAloneSportData(spotrData: SpotrData) {
        LogUtils.i(TAG, TAG + "-----rouAloneSportData:" + GsonUtils.toJson(spotrData))
        // The type comes from the queue head at arrival time, because the record itself is stored
        // without its type.
        resultList.offer(SportResultBean(sportType = typeQueue.peek(), data = spotrData))
    }

    /**
     * 接收铁三数据
     */
    override fun rouAloneTrailRun(triationData: TriationData) {
        LogUtils.i(TAG, TAG + "-----rouAloneTrailRun:" + GsonUtils.toJson(triationData))
        // Triathlon records share the same list; upLoadData later picks the endpoint from the
        // record's runtime class.
        resultList.offer(SportResultBean(sportType = typeQueue.peek(), data = triationData))
    }

    /**
     * 类型请求结束，弹出请求数据
     */
    override fun rouRouAloneSportDataATrailRunSec(type: String) {
        LogUtils.i(TAG, TAG + "-----rouRouAloneSportDataATrailRunSec:" + type)
        // Dropping the head moves the fetch on to the next type; with none left, collecting ends
        // and uploading begins.
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            getSportData()
        } else {
            upLoadData()
        }
    }

    /**
     * 上传数据
     */
    private fun upLoadData() {
        // Uploads run one at a time: the next one starts from upLoadFinish after the current
        // request's callback, so at most one request is in flight.
        if (resultList.isNotEmpty()) {
            val resultBean = resultList.peek()
            // Anything that is not SpotrData is cast to TriationData, which holds because only
            // these two classes are offered into resultList.
            if (resultBean.data is SpotrData) {
                getUploadList(resultBean.sportType!!, resultBean.data as SpotrData)
            } else {
                getTriationData(resultBean.sportType!!, resultBean.data as TriationData)
            }
        } else {
            // Reached once every record has been handled; the day key stores today's date with
            // 00:00:00 appended and the hour key stores the current time string.
            resetData()
            SPUtils.getInstance().put(
                "sportTimeDay",
                "${TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))} 00:00:00"
            )
            SPUtils.getInstance().put("sportTimeHour", TimeUtils.getNowString())
        }
    }

    /**
     * 发生错误
     */
    override fun rouRouAloneSportDataATrailRunErr(error: String) {
        // An error skips the current type. The next queued type is requested, or the upload
        // starts when none is left.
        LogUtils.i(TAG, TAG + "-----rouRouAloneSportDataATrailRunErr:" + error)
        typeQueue.poll()
        if (typeQueue.isNotEmpty()) {
            getSportData()
        } else {
            upLoadData()
        }
    }

    /**
     * 上传
     */
    private fun getUploadList(sportType: String, data: SpotrData) {
        LogUtils.i(TAG, TAG + "-----getUploadList")
        // Posts the record as JSON to the sport-data endpoint; the result arrives on one of the
        // callbacks below.
        EasyHttp.post("diving-data/app/data/sport-data")
            .upJson(GsonUtils.toJson(data))  //设置为JSON上传
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    // A failure still advances the queue, so the record is reported to the watch
                    // as "00" and dropped without a retry.
                    upLoadFailed(sportType)
                    if (!NetworkUtils.isConnected()) {
                        LogUtils.e(TAG, TAG + "-----getUploadList-----onError:" + "noNetwork")
                    } else {
                        LogUtils.e(TAG, TAG + "-----getUploadList-----onError:" + e.message)
                    }
                }

                override fun onCompleted() {

                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, TAG + "-----getUploadList-----onSuccess:" + json)
                    val result: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    // The watch is told "01" without the parsed response body being checked.
                    uploadSuccess(sportType)
                }
            })
    }

    /**
     * 上传
     */
    private fun getTriationData(sportType: String, data: TriationData) {
        LogUtils.i(TAG, TAG + "-----getTriationData")
        // Same flow as getUploadList, but it posts to the triathlon endpoint.
        EasyHttp.post("diving-data/app/data/triation-data")
            .upJson(GsonUtils.toJson(data))  //设置为JSON上传
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    upLoadFailed(sportType)
                    if (!NetworkUtils.isConnected()) {
                        LogUtils.e(TAG, TAG + "-----getTriationData-----onError:" + "noNetwork")
                    } else {
                        LogUtils.e(TAG, TAG + "-----getTriationData-----onError:" + e.message)
                    }
                }

                override fun onCompleted() {

                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, TAG + "-----getTriationData-----onSuccess:" + json)
                    val result: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    uploadSuccess(sportType)
                }
            })
    }

    //上传失败
    fun upLoadFailed(sportType: String) {
        // The watch reads "00" as a failed upload.
        upLoadFinish("00", sportType)
    }

    //上传成功
    fun uploadSuccess(sportType: String) {
        // The watch reads "01" as a successful upload.
        upLoadFinish("01", sportType)
    }

    //上传结束
    private fun upLoadFinish(result: String, sportType: String) {
        //上传结果告知表盘
        BleUtils.getSIntance().synchronousWacthState("sport", result, sportType)
        // The head is removed only after the watch has been told the result, and calling
        // upLoadData starts the next record or finishes the sync.
        resultList.poll()
        upLoadData()
    }

    //重置
    private fun resetData() {
        // Both queues are emptied so that the next sync starts fresh.
        resultList.clear()
        typeQueue.clear()
    }

    override fun onDestroy() {
        // Unregistering stops BLE callbacks reaching a destroyed service, and cancelling the timer
        // stops further ticks.
        Router.instance().unregister(this)
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
        super.onDestroy()
    }

    /**
     * The UTC data callbacks are part of the interface but do nothing here.
     */
    override fun rouRouAloneUtcConquerData(v: ConquerData) {
    }

    override fun rouRouAloneUtcSportData(v: SportUtcData) {
    }

    override fun rouRouAloneUtcSportDataATrailRunFinish(v: String) {
    }

    override fun rouRouAloneUtcSportDataATrailRunSec(v: String) {
    }

    override fun rouRouAloneUtcTriathlonUtcData(v: TriathlonUtcData) {
    }

}
