/*
 * Receives notifications from a watch on two BLE services, turns each one into a command bean, and
 * routes it by command ID and key to screens and receivers through Router. Notifications on the
 * first UUID reach seven command handlers, while the second UUID reaches only commands 92 and 12.
 * File transfer is a handshake: command 12 key 02 records the file type, sport type and a
 * timestamp, key 03 appends chunks to packByte, key 04 checks a SHA-1 digest and then saves or
 * rejects the buffer, and key 05 announces the end. Each reply is built as a queue in queueBle,
 * its head is written, and onCharacteristicWrite removes that head. All transfer state sits in the
 * interface's companion object, so every implementer shares it, and it is changed on the main
 * thread.
 */
package com.eldeza.app.ble

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.util.MathUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.base.Config
import com.eldeza.app.inface.RouGps
import com.eldeza.app.inface.diary.RouDiary
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.inface.spo.RouAloneShapeData
import com.eldeza.app.inface.spo.RouAloneSportDataATrailRun
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineIds
import com.eldeza.app.ui.fragment.mi.conquer.bean.MarkPoint
import com.eldeza.app.ui.fragment.mi.conquer.bean.SOS
import com.eldeza.app.ui.fragment.mi.conquer.locus.LocusAc
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocus
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocusDetail
import com.eldeza.app.ui.fragment.mi.conquer.router.RouTeamDetail
import com.eldeza.app.ui.fragment.mi.conquer.router.RouWatch
import com.eldeza.app.ui.fragment.mi.conquer.teamDetail.TeamDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.FitnessRecordingAc
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouAloneFitnessData
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListBean
import com.eldeza.app.ui.fragment.mi.rosecare2.record.RosecareRecordingAc
import com.eldeza.app.ui.fragment.mi.sportRecord.SportRecordAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.BeanalysisUtcUtil
import com.eldeza.app.util.BeanalysisUtil
import com.eldeza.app.util.HexUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.Device
import com.eldeza.ble.EventObserver
import com.eldeza.ble.Request
import com.silencedut.router.Router
import java.io.File
import java.text.SimpleDateFormat
import java.util.Queue
import java.util.UUID

/**
 * The default method bodies make any class that implements this interface a complete observer. The
 * private helpers are interface-private, so only these defaults can call them.
 */
interface BleUTCObserver: EventObserver {
    companion object {
        /**
         * Log tag used by every log call here. It is a var, so reassigning it changes the tag for
         * all implementers at once.
         */
        var TAG = "BleUTCObserver"
        /**
         * Reply queue built by WriterByte.splitByte. Handlers write its head with peek(), and
         * onCharacteristicWrite removes that head with poll(). Each new reply assigns a fresh
         * queue, so the reference to any earlier queue is replaced.
         */
        var queueBle: Queue<ByteArray>? = null
        /**
         * Timestamp taken from command 12 key 02. It is multiplied by 1000 before being formatted
         * as milliseconds, so it is treated as seconds. It is also written into every saved file
         * name.
         */
        var timeUtc = 0L
        /**
         * Notifications on this service are unpacked with HexUtil.stick3 and may carry any of the
         * seven command IDs listed in handleWatchNotifyCommand.
         */
        val WATCH_NOTIFY_UUID: UUID = UUID.fromString("000e0e0d-0c0b-0a09-0807-060544332211")
        /**
         * Notifications on this service go through HexUtil.stick4. Only commands 92 and 12 are
         * acted on; other IDs are logged and ignored.
         */
        val DEVICE_WRITE12_UUID: UUID = UUID.fromString("0f0e0e0d-0c0b-0a09-0807-060544332211")
        /**
         * Two hex characters naming the kind of file in transfer. Key 02 of command 12 and status
         * "03" of 92/01 both set it, and handleFileDataSave and handle12Key05 branch on it ("f0",
         * "f1", "f2" or "02").
         */
        var fileType = ""
        /**
         * Two hex characters naming the sport or record subtype, set together with fileType. It
         * selects the parser and the file name in resolveSportFile and is passed to the finish
         * callbacks.
         */
        var sportType = ""
        /**
         * Bytes of the file being received. Each command 12 key 03 packet grows it, and it is
         * reset to empty after the key 04 check, whether that check passes or fails.
         */
        var packByte = byteArrayOf()
        /**
         * Mark points gathered over successive command 93 key 0a packets; an empty packet delivers
         * the whole list. This interface only ever adds to the list.
         */
        var markPointList= mutableListOf<MarkPoint.MarkersBean>()
    }
    @Observe
    override fun onCharacteristicChanged(
        device: Device, service: UUID, characteristic: UUID, value: ByteArray) {
        // Notifications from any other service return here, before any logging or thread switch.
        if (service != WATCH_NOTIFY_UUID && service != DEVICE_WRITE12_UUID){
            return
        }
        // Parsing and dispatch run inside ThreadUtils.runOnUiThread, so handlers touch activities
        // and the shared companion fields from the main thread. Any exception inside is caught
        // below and only logged. That includes StringIndexOutOfBoundsException when a value is
        // shorter than a handler's substring.
        ThreadUtils.runOnUiThread {
            try {
                LogUtils.d(TAG, "watchReceiveHex:" + HexUtil.formatHexString(value, true) + " service:" + service)
                // The service picks the unpacker: the hex text without spaces goes to stick3 for
                // the notify UUID and to stick4 for the write UUID. The else branch only completes
                // the when, because the guard above already limits the service to these two.
                val hexStr = when {
                    service == WATCH_NOTIFY_UUID -> HexUtil.stick3(HexUtil.formatHexString(value,false))
                    service == DEVICE_WRITE12_UUID -> HexUtil.stick4(HexUtil.formatHexString(value,false))
                    else -> ""
                }
                // An empty unpack result ends this notification without building a bean,
                // dispatching or replying.
                if (StringUtils.isEmpty(hexStr)){
                    return@runOnUiThread
                }
                // HexAnalysisUtil splits the hex text into commandId, key and value. Handlers
                // compare commandId and key with literal two-character strings such as "0a", and
                // read value through toString() as hex text.
                val bean = HexAnalysisUtil().analysis(StringBuilder(hexStr))
                LogUtils.d(TAG, "watchReceive:CommandId:" + bean.commandId + " Key:" + bean.key + " Value:" + bean.value)
                // The service decides which table of commands applies. IDs 92 and 12 appear in
                // both tables and reach the same handlers from either service.
                when (service) {
                    WATCH_NOTIFY_UUID -> {
                        // 处理 WATCH_NOTIFY_UUID 的命令
                        handleWatchNotifyCommand(this ,bean)
                    }
                    DEVICE_WRITE12_UUID -> {
                        // 处理 DEVICE_WRITE12_UUID 的命令
                        handleDeviceWrite12Command(this ,bean)
                    }
                }
            } catch (e : Exception){
                // Only the message is logged. The bean is dropped, and no reply or failure
                // callback is sent.
                LogUtils.i(TAG, "解析数据失败" + e.message)
            }
        }
    }

    /**
     * Each write completion removes the current head of queueBle, and nothing happens while
     * queueBle is null. No further element is written from here.
     */
    override fun onCharacteristicWrite(request: Request, value: ByteArray) {
        // 写入完成后移除队首数据包
        queueBle?.let { queue ->
            queue.poll()
        }
    }
    override fun onConnectionStateChanged(device: Device) {
    }

    override fun onConnectTimeout(device: Device, type: Int) {
        LogUtils.d(TAG, "onConnectTimeout device:" + device.address + " type:" + type )
    }

    override fun onConnectFailed(device: Device, failType: Int) {
        LogUtils.d(TAG, "onConnectFailed device:" + device.address + " failType:" + failType)
    }

    override fun onConnectionError(device: Device, status: Int) {
        LogUtils.d(TAG, "onConnectionError device:" + device.address + " status:" + status)
    }

    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
    }

    override fun onRequestFailed(request: Request, failType: Int, gattStatus: Int, value: Any?) {
    }


    /**
     * Routes notify-service beans by commandId. An ID not listed, for example "01", is ignored
     * with no reply. The first parameter is passed on to each handler.
     */
    private fun handleWatchNotifyCommand(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        when (bean.commandId) {
            "03" -> handleCommand03(BleUTCObserver ,bean)
            "11" -> handleCommand11(BleUTCObserver ,bean)
            "12" -> handleCommand12(BleUTCObserver ,bean)
            "13" -> handleCommand13(BleUTCObserver, bean)
            "91" -> handleCommand91(BleUTCObserver ,bean)
            "92" -> handleCommand92(BleUTCObserver ,bean)
            "93" -> handleCommand93(BleUTCObserver, bean)
        }
    }

    /**
     * 处理来自 DEVICE_WRITE12_UUID 的命令
     */
    private fun handleDeviceWrite12Command(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Write-service beans reach only commands 92 and 12. For example, an "11" arriving here is
        // ignored, although the notify service would handle it.
        when (bean.commandId) {
            "92" -> handleCommand92(BleUTCObserver, bean)
            "12" -> handleCommand12(BleUTCObserver, bean)
        }
    }

    /**
     * 处理命令 92
     */
    private fun handleCommand92(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Only keys 01 and 08 are acted on; any other key of command 92 does nothing.
        when (bean.key) {
            "01" -> handle92Key01(BleUTCObserver ,bean)
            "08" -> handle92Key08(BleUTCObserver ,bean)
        }
    }

    /**
     * 处理命令 92 的 Key 01
     */
    private fun handle92Key01(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // The first two hex characters of value are a status. "01" only logs, "02" and "04" report
        // failure to RouDiary, and "03" carries the file type and sport type in the next four
        // characters. For example, value "03022e" gives fileType "02" and sportType "2e", which
        // reaches the golf finish callback.
        when (bean.value.toString().substring(0, 2)) {
            "01" -> LogUtils.d(TAG,"手表历史数据文件请求")
            "02" -> {
                LogUtils.d(TAG,"拒绝发送")
                Router.instance().getReceiver(RouDiary::class.java).rouRecordFail()
            }
            "03" -> {
                // These writes update the shared companion fields that later saves, file names and
                // finish callbacks read.
                fileType = bean.value.toString().substring(2, 4)
                sportType = bean.value.toString().substring(4, 6)
                // For the record file types f0, f1 and f2, RouDiary is told there is no record.
                // The method then returns at the next check, because those types are not "02".
                when (fileType) {
                    "f0" -> {
                        LogUtils.d(TAG,"无GPS记录文件")
                        Router.instance().getReceiver(RouDiary::class.java).rouNoRecord()
                    }
                    "f1" -> {
                        LogUtils.d(TAG,"无算法采集记录文件")
                        Router.instance().getReceiver(RouDiary::class.java).rouNoRecord()
                    }
                    "f2" -> {
                        LogUtils.d(TAG,"无系统log记录文件")
                        Router.instance().getReceiver(RouDiary::class.java).rouNoRecord()
                    }
                }
                // Only file type "02" goes on to the golf, sport, fitness and shape finish
                // callbacks.
                if (fileType != "02") {
                    return
                }
                // Golf types 2e and 2f are reported to RouAloneGolf whatever activity is on top.
                // Other sport types are reported only when one of three recording activities is on
                // top; otherwise nothing is sent.
                if (sportType == "2e" || sportType == "2f") {
                    LogUtils.d(TAG,"无高尔夫训练模式/高尔夫球场(课程)模式历史文件")
                    Router.instance().getReceiver(RouAloneGolf::class.java).rouAloneGolfTrainingCourseFinish(sportType)
                } else {
                    val currentActivity = ActivityUtils.getTopActivity()
                    if (currentActivity is SportRecordAc) {
                        LogUtils.d(TAG,"无当前" + sportType + " 类型文件")
                        Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportDataATrailRunFinish(sportType)
                    }else if (currentActivity is FitnessRecordingAc){
                        Router.instance().getReceiver(RouAloneFitnessData::class.java).rouRouAloneUtcSportDataATrailRunFinish(sportType)
                    }else if (currentActivity is RosecareRecordingAc){
                        Router.instance().getReceiver(RouAloneShapeData::class.java).rouRouAloneUtcSportDataATrailRunFinish(sportType)
                    }
                }
            }
            "04" -> {
                LogUtils.d(TAG,"其他错误")
                Router.instance().getReceiver(RouDiary::class.java).rouRecordFail()
            }
        }
    }
    /**
     * 处理命令 92 的 Key 08
     */
    private fun handle92Key08(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // 处理文件列表
        val fileList =  HexUtil.hexStr2Str(bean.value.toString())
        // The decoded text replaces file_list.txt under Config.PATH each time.
        // FileUtils.createOrExistsFile first creates the file and its parent folder, so writeText
        // has a path to write to.
        val file = File(Config.PATH + "file_list.txt")
        FileUtils.createOrExistsFile(file)
        LogUtils.d(TAG,"文件写入")
        // HexUtil.hexStr2Str turns the hex value into text before the write, and
        // RouDiary.rouFileList is called only after the write has returned.
        file.writeText(fileList)
        Router.instance().getReceiver(RouDiary::class.java).rouFileList()
    }
    /**
     * 处理命令 12
     */
    private fun handleCommand12(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Keys 02, 03, 04 and 05 follow in transfer order: start, data chunk, digest check, end.
        // Keys outside these are ignored.
        when (bean.key) {
            "02" -> handle12Key02(BleUTCObserver, bean)
            "03" -> handle12Key03(BleUTCObserver, bean)
            "04" -> handle12Key04(BleUTCObserver, bean)
            "05" -> handle12Key05(BleUTCObserver, bean)
        }
    }
    /**
     * 处理命令 12 的 Key 02
     */
    private fun handle12Key02(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // 处理文件传输请求
        fileType = bean.value.toString().substring(0,2)
        // Value holds fileType in characters 0–1, sportType in 2–3 and eight hex digits in 4–11
        // for the timestamp. With value "0201" followed by eight digits, fileType becomes "02" and
        // sportType "01", which later routes the saved buffer to runOutsideDate. A value shorter
        // than 12 characters throws, and onCharacteristicChanged catches it.
        sportType = bean.value.toString().substring(2, 4)
        // The eight digits pass through HexUtil.overTurn over the range 0 to 8 and then
        // HexUtil.HexToLong. The result is kept in timeUtc for file names and GPS dates.
        timeUtc = HexUtil.HexToLong(HexUtil.overTurn(bean.value.toString().substring(4,12),0,8))
        // The single byte 0x01 is the payload of the 92/02 reply that starts the transfer from the
        // phone side.
        val byte = HexUtil.hexStringToBytes("01")
        // Every reply in this interface is split with 65530 and false as the last two arguments.
        // The new queue replaces queueBle, and only its first element is written here.
        queueBle = WriterByte.splitByte("92","02", byte,65530, false)
        // AllUtils.isSFLI() selects write12Characteristic over writeCharacteristic. The same
        // choice is made for every command 12 reply.
        if (AllUtils.isSFLI()){
            BleUtils.sIntance.write12Characteristic(queueBle!!.peek())
        }else {
            BleUtils.sIntance.writeCharacteristic(queueBle!!.peek())
        }
        LogUtils.d(TAG,"fileType:$fileType sportType:$sportType timeUtc:$timeUtc")
    }
    /**
     * 处理命令 12 的 Key 03
     */
    private fun handle12Key03(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // 处理文件数据包
        packByte = MathUtils.joinPackage(packByte, HexUtil.hexStringToBytes(bean.value.toString()))
        // Each chunk is acknowledged with 92/03 carrying 0x01 after it is joined to packByte. The
        // old buffer is passed to joinPackage first, so chunks stay in the order they arrived.
        val byte = HexUtil.hexStringToBytes("01")
        queueBle = WriterByte.splitByte("92","03", byte,65530, false)
        if (AllUtils.isSFLI()){
            BleUtils.sIntance.write12Characteristic(queueBle!!.peek())
        }else {
            BleUtils.sIntance.writeCharacteristic(queueBle!!.peek())
        }
    }
    /**
     * 处理命令 12 的 Key 04
     */
    private fun handle12Key04(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // 处理校验请求
        val verification = EncryptUtils.encryptSHA1ToString(packByte)
        // EncryptUtils.encryptSHA1ToString returns uppercase hex of the whole buffer, so the
        // watch's digest is uppercased before the comparison. A match saves packByte.
        if (verification == bean.value.toString().uppercase()) {
            // 处理文件数据保存
            handleFileDataSave(BleUTCObserver)
            // The reset comes after handleFileDataSave, because the save and the parsers it calls
            // read packByte. Emptying it earlier would save and parse an empty buffer.
            packByte = byteArrayOf()
        } else {
            // A mismatch is answered with 92/04 carrying 0x02. A match sends no reply from this
            // method.
            LogUtils.d(TAG,"校验失败")
            val byte = HexUtil.hexStringToBytes("02")
            queueBle = WriterByte.splitByte("92","04",byte,65530, false)
            if (AllUtils.isSFLI()){
                BleUtils.sIntance.write12Characteristic(queueBle!!.peek())
            }else {
                BleUtils.sIntance.writeCharacteristic(queueBle!!.peek())
            }
            // The rejected bytes are discarded, so any resent data starts from an empty buffer.
            packByte = byteArrayOf()
        }
    }
    /**
     * 处理命令 12 的 Key 05
     */
    private fun handle12Key05(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // 处理文件结束
        LogUtils.d(TAG,sportType + "类型全部文件结束")
        // RouDiary is told of success for f0, f1 and f2 whether or not a file was written. An f1
        // sport type other than 01–03 skips the log line but still reports success.
        when (fileType) {
            "f0" -> {
                LogUtils.d(TAG,"GPS记录文件获取成功")
                Router.instance().getReceiver(RouDiary::class.java).rouRecordSuc()

            }
            "f1" -> {
                when (sportType) {
                    "01" -> LogUtils.d(TAG,"PPG记录文件获取成功")
                    "02" -> LogUtils.d(TAG,"SPO2记录文件获取成功")
                    "03" -> LogUtils.d(TAG,"SPORT记录文件获取成功")
                }
                Router.instance().getReceiver(RouDiary::class.java).rouRecordSuc()
            }
            "f2" -> {
                LogUtils.d(TAG,"系统log获取成功")
                Router.instance().getReceiver(RouDiary::class.java).rouRecordSuc()
            }
        }
        // Golf types also get rouAloneAllGolfDataFinish. After that, notifyAllRecordFinish runs
        // for every file type, including f0–f2.
        if (sportType == "2e" || sportType == "2f") {
            Router.instance().getReceiver(RouAloneGolf::class.java).rouAloneAllGolfDataFinish()
        }
        // 处理全部文件接收结束
        notifyAllRecordFinish(BleUTCObserver)
    }
    /**
     * 处理命令 91
     */
    private fun handleCommand91(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Keys 01 and 02 carry hex-encoded JSON that is parsed into GolfMapListBean and sent to
        // different RouAloneGolf callbacks. Keys 03 and 05 act on a two-character status, and key
        // 04 passes its first two characters on.
        when (bean.key) {
            "01" -> parseGolfJson(BleUTCObserver, bean, GolfMapListBean::class.java) {
                Router.instance().getReceiver(RouAloneGolf::class.java).rouCommonMapList(it)
            }
            "02" -> parseGolfJson(BleUTCObserver, bean, GolfMapListBean::class.java) {
                Router.instance().getReceiver(RouAloneGolf::class.java).rouCrc32List(it)
            }
            "03" -> {
                // 下发有更新的地图状态
                val status = bean.value.toString().substring(0,2)
                // Statuses "01" and "02" only log; any other status does nothing.
                if (status == "01") {
                    LogUtils.d(TAG,"下发有更新的地图成功")
                } else if (status == "02") {
                    LogUtils.d(TAG,"下发有更新的地图失败")
                }
            }
            "04" -> {
                // rouControlCourse receives only the first two characters of the value.
                Router.instance().getReceiver(RouAloneGolf::class.java).rouControlCourse(bean.value.toString().substring(0,2))
            }
            "05" -> {
                // Status "01" requests the common course list only when NetworkUtils reports a
                // connection. When offline, the request is skipped with no reply and no retry.
                val commonList = bean.value.toString().substring(0,2)
                when(commonList){
                    "01" -> {
                        if (NetworkUtils.isConnected()){
                            //请求常用球场列表
                            Router.instance().getReceiver(RouAloneGolf::class.java).getCommonList()
                        }
                    }
                    "02" -> {
                        LogUtils.d(TAG,"下发更新后的地图")
                    }
                }

            }
        }
    }
    /**
     * Decodes the hex to text, parses it with Gson into clazz and hands the result to onSuccess.
     * Parse errors and callback errors are caught here, so they never reach the outer catch. The
     * log line runs after onSuccess, so a throwing callback skips it.
     */
    private fun <T> parseGolfJson(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean, clazz: Class<T>, onSuccess: (T) -> Unit) {
        val json = HexUtil.hexStr2Str(bean.value.toString())
        try {
            val result = GsonUtils.fromJson(json, clazz)
            onSuccess(result)
            LogUtils.d(TAG,"解析高尔夫数据:" + json)
        } catch (e: Exception) {
            LogUtils.d(TAG,"解析数据失败" + e.message)
            e.printStackTrace()
        }
    }
    /**
     * 处理命令 11
     */
    private fun handleCommand11(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Only key 02 triggers a nearby map list request, and the value is not read.
        if (bean.key == "02"){
            Router.instance().getReceiver(RouAloneGolf::class.java).rouNearbyMapList()
        }
    }
    /**
     * 处理命令 03
     */
    private fun handleCommand03(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Key 4f passes the whole value string to rouLocal. Key 4e ignores the value and signals a
        // GPS update.
        when (bean.key) {
                "4f" -> Router.instance().getReceiver(RouAloneGolf::class.java).rouLocal(bean.value.toString())
                "4e" -> Router.instance().getReceiver(RouGps::class.java).rouGpsUpdate()
            }
    }
    /**
     * 处理命令 93
     */
    private fun handleCommand93(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Keys 01 forward the raw value, 0b and 0c decode hex to text first, and 0a hands off to
        // the mark point loop. Keys 08, 09 and 0d turn a two-character flag into a Boolean that is
        // true only for "01".
        when (bean.key) {
            "01" -> Router.instance().getReceiver(RouTeamDetail::class.java).conquerState(bean.value.toString())
            "02" -> {
                // Only a value starting "0101" acts, and only while TeamDetailAc is on top. In
                // that case the fixed state string "10" is sent instead of the value.
                when (bean.value.toString().substring(0, 2)){
                    "01" -> {
                        when (bean.value.toString().substring(2, 4)) {
                            "01" -> {
                                if (ActivityUtils.getTopActivity() is TeamDetailAc) {
                                    Router.instance().getReceiver(RouTeamDetail::class.java).conquerState("10")
                                }
                            }
                        }
                    }
                }
            }
            "05" -> {
                // The first two characters and the next two go to conquerSOSAndPauseState as
                // separate arguments. For value "0100" they are "01" and "00".
                Router.instance().getReceiver(RouLocus::class.java).conquerSOSAndPauseState(bean.value.toString()
                    .substring(0, 2), bean.value.toString().substring(2, 4))
            }
            "08" -> Router.instance().getReceiver(RouLocusDetail::class.java).rouLocusIsSny(bean.value.toString().substring(0, 2) == "01")
            "09" -> Router.instance().getReceiver(RouLocusDetail::class.java).rouEditLocusName(bean.value.toString().substring(0, 2) == "01")
            "0a" -> handleMarkPointData(BleUTCObserver, bean)
            "0b" -> Router.instance().getReceiver(RouWatch::class.java).rouWatchLineNameIds(GsonUtils.fromJson(HexUtil.hexStr2Str(bean.value.toString()), LineIds::class.java))
            "0c" -> Router.instance().getReceiver(RouLocusDetail::class.java).rouSnyLocusName(HexUtil.hexStr2Str(bean.value.toString()))
            "0d" -> {
                // The delete result goes to the receiver matching the screen: RouLocusDetail when
                // RouteLocusDetailAc is on top, and RouWatch otherwise.
                val isDelete = bean.value.toString().substring(0, 2) == "01"
                if (ActivityUtils.getTopActivity() is RouteLocusDetailAc) {
                    Router.instance().getReceiver(RouLocusDetail::class.java).rouWatchDeleteLine(isDelete)
                } else {
                    Router.instance().getReceiver(RouWatch::class.java).rouWatchDeleteLine(isDelete)
                }
            }
        }
    }
    /**
     * 处理标记点数据
     */
    private fun handleMarkPointData(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Each non-empty packet is JSON whose markers list is appended to markPointList, followed
        // by a 13/0a write with an empty payload. An empty decoded string ends the exchange.
        val json = HexUtil.hexStr2Str(bean.value.toString())
        if (json.isNotEmpty()) {
            LogUtils.d(TAG,"标记点数据:" + json)
            markPointList.addAll(GsonUtils.fromJson(json, MarkPoint::class.java).markers)
            queueBle = WriterByte.splitByte("13","0a", byteArrayOf(), 65530, false)
            BleUtils.sIntance.writeCharacteristic(queueBle!!.peek())
        } else {
            // 标记点数据为空，表示接收完成
            if (markPointList.isNotEmpty()) {
                // The whole accumulated list goes to RouLocus.locusMarkPoint. With no points, only
                // a log line is written and no callback fires.
                Router.instance().getReceiver(RouLocus::class.java).locusMarkPoint(markPointList)
            } else {
                LogUtils.d(TAG,"标记点数据为空")
            }
        }
    }

    /**
     * 处理命令 13
     */
    private fun handleCommand13(BleUTCObserver: BleUTCObserver, bean: ResultCallBackDataBean) {
        // Keys 01 and 02 map status "01" to the fixed state "10" for the screen on top. Key 02
        // also forwards other statuses unchanged to LocusAc, and key 04 parses hex-encoded JSON
        // into SOS.
        when (bean.key) {
            "01" -> {
                when (bean.value.toString().substring(0, 2)) {
                    "01" -> {
                        if (ActivityUtils.getTopActivity() is TeamDetailAc) {
                            Router.instance().getReceiver(RouTeamDetail::class.java).conquerState("10")
                        }
                    }
                }
            }
            "02" -> {
                // Both top-activity checks run in turn, so each receiver is called only when its
                // own activity is the current top one.
                when (bean.value.toString().substring(0, 2)) {
                    "01" -> {
                        if (ActivityUtils.getTopActivity() is TeamDetailAc) {
                            Router.instance().getReceiver(RouTeamDetail::class.java).conquerState("10")
                        }
                        if (ActivityUtils.getTopActivity() is LocusAc) {
                            Router.instance().getReceiver(RouLocus::class.java).watch2ConquerState("10")
                        }
                    }
                    else -> {
                        if (ActivityUtils.getTopActivity() is LocusAc) {
                            Router.instance().getReceiver(RouLocus::class.java).watch2ConquerState(bean.value.toString())

                        }
                    }
                }
            }
            "04" -> {
                // Gson errors here are not caught locally, so a malformed SOS payload ends in the
                // outer catch with only a log line.
                val sos = HexUtil.hexStr2Str(bean.value.toString())
                LogUtils.d(TAG,"sos数据:$sos")
                Router.instance().getReceiver(RouLocus::class.java).conquerSOS(GsonUtils.fromJson(sos, SOS::class.java))
            }
        }
    }
    /**
     * 处理文件数据保存
     */
    private fun handleFileDataSave(BleUTCObserver: BleUTCObserver) {
        // Picks the target file by fileType. A null result means nothing is written and no
        // progress is reported, although handle12Key04 still clears packByte afterwards.
        LogUtils.d(TAG, "${sportType}校验成功")
        val file = when (fileType) {
            "f0" -> {
                FileUtils.createOrExistsDir(Config.GPSFILES)
                // GPS files are named from timeUtc times 1000, formatted "yyyy-MM-dd-HH-mm" in the
                // default time zone. Two files with timestamps in the same minute get the same
                // name, and the later write replaces the earlier one.
                File(Config.GPSFILES + (TimeUtils.millis2String(timeUtc * 1000, SimpleDateFormat("yyyy-MM-dd-HH-mm"))) + ".nma")
            }
            "f1" -> {
                FileUtils.createOrExistsDir(Config.ALGOFILES)
                // Only sport types 01 and 02 of f1 have folders. Any other f1 type yields null,
                // and the verified data is not saved.
                when (sportType) {
                    "01" -> {
                        FileUtils.createOrExistsDir(Config.ALGOFILES + "PPG")
                        // Algorithm files and log files use the raw timeUtc number as the name;
                        // for example, timeUtc 12345 gives "12345.evoc" here.
                        File(Config.ALGOFILES + "PPG" + File.separator + "$timeUtc.evoc")
                    }
                    "02" -> {
                        FileUtils.createOrExistsDir(Config.ALGOFILES + "SPO2")
                        File(Config.ALGOFILES + "SPO2" + File.separator + "$timeUtc.evoc")
                    }
                    else -> null
                }
            }
            "f2" -> {
                FileUtils.createOrExistsDir(Config.PATH + "log")
                File(Config.PATH + "log" + File.separator + "$timeUtc.txt")
            }
            "02" -> {
                // Type "02" is parsed and delivered inside resolveSportFile. It may return null
                // even after the parsed data has been delivered.
                resolveSportFile(BleUTCObserver)
            }

            else -> null
        }
        // writeBytes replaces any existing content. rouLogProgress(0, true) follows every write
        // made here.
        file?.let {
            LogUtils.d(TAG,"文件写入:" + it)
            it.writeBytes(packByte)
            Router.instance().getReceiver(RouDiary::class.java).rouLogProgress(0,true)
        }
    }
    /**
     * 解析运动文件
     */
    private fun resolveSportFile(BleUTCObserver: BleUTCObserver): File? {
        // The SPORTRECORD preference, false by default, decides only whether the raw bytes are
        // saved. Every listed sport type is parsed and delivered either way.
        val isSportRecord = SPUtils.getInstance().getBoolean("SPORTRECORD", false)
        TimeUtils.millis2String(timeUtc * 1000, SimpleDateFormat("yyyy-MM-dd-HH-mm"))
        // Each branch first runs a parser on packByte and delivers the result, then yields the
        // file path. Parsers are shared across related types; for example, 01, 1e, 21 and 24 all
        // use runOutsideDate. An unlisted type yields null with no parsing and no delivery.
        val filePath = when (sportType) {
            "01" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))
                // Paths follow Config.SPORTFILES + label + "-" + timeUtc + ".evoc". For type 01
                // with timeUtc 12345, the name ends "-12345.evoc" after the label.
                Config.SPORTFILES + "室外跑-$timeUtc.evoc"
            }
            "1e" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))
                Config.SPORTFILES + "室外自定义课程跑-$timeUtc.evoc"
            }
            "02" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runInsideDate(packByte, sportType))

                Config.SPORTFILES + "室内跑-$timeUtc.evoc"
            }
            "03" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.walkOutside(packByte, sportType))

                //室外行走
                Config.SPORTFILES + "室外行走-$timeUtc.evoc"
            }
            "04" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.walkInside(packByte))
                //室内行走
                Config.SPORTFILES + "室内行走-$timeUtc.evoc"
            }
            "05" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //户外骑行
                Config.SPORTFILES + "室外骑行-$timeUtc.evoc"
            }
            "10" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))
                //户外划船
                Config.SPORTFILES + "户外划船-$timeUtc.evoc"
            }
            "0c" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.trailRun(packByte, sportType))

                //越野跑
                Config.SPORTFILES + "越野跑-$timeUtc.evoc"
            }
            "20" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.trailRun(packByte, sportType))
                //越野自定义课程跑
                Config.SPORTFILES + "越野自定义课程跑-$timeUtc.evoc"
            }
            "21" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))
                //马拉松计划跑
                Config.SPORTFILES + "马拉松计划跑-$timeUtc.evoc"
            }
            "22" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runInsideDate(packByte, sportType))
                //室内马拉松计划跑
                Config.SPORTFILES + "室内马拉松计划跑-$timeUtc.evoc"
            }
            "1f" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runInsideDate(packByte, sportType))
                //室内自定义课程跑
                Config.SPORTFILES + "室内自定义课程跑-$timeUtc.evoc"
            }
            "23" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.trailRun(packByte, sportType))
                //越野马拉松计划跑
                Config.SPORTFILES + "越野马拉松计划跑-$timeUtc.evoc"
            }
            "24" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))
                //马拉松运动
                Config.SPORTFILES + "马拉松运动-$timeUtc.evoc"
            }
            "06" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.standard(packByte, sportType))
                //室内骑行
                standardSportFileName(BleUTCObserver,sportType, timeUtc)
            }
            "07" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.swimInside(packByte))
                //泳池游泳
                Config.SPORTFILES + "泳池游泳-$timeUtc.evoc"
            }
            "08" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.swimOutside(packByte))
                //户外游泳
                Config.SPORTFILES + "户外游泳-$timeUtc.evoc"
            }
            "09", "31", "32" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.hiking(packByte, sportType))
                // Three hiking types share one parser, and the label table maps 09, 31 and 32 to
                // their names. The else branch keeps the raw code, although only those three types
                // reach this branch.
                val hike = when (sportType) {
                    "09" -> "户外徒步"
                    "31" -> "雪鞋徒步"
                    "32" -> "负重徒步"
                    else -> sportType
                }
                Config.SPORTFILES + "$hike-$timeUtc.evoc"
            }
            "0a" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.climb(packByte))
                //登山
                Config.SPORTFILES + "登山-$timeUtc.evoc"
            }
            "0d" -> {
                // Triathlon data goes to rouRouAloneUtcTriathlonUtcData through a parser that
                // takes no sportType, unlike most branches.
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcTriathlonUtcData(BeanalysisUtcUtil.triathlonUtcData(packByte))
                //铁人三项
                Config.SPORTFILES + "铁人三项-$timeUtc.evoc"
            }
            "0b", "0e", "12", "13", "14", "15", "17", "18", "33", "34", "35", "38", "4d", "4e", "4f",
            "50", "51", "52", "53", "54", "55", "56", "57", "58", "59", "5a", "5b", "5c", "5d", "5e", "5f",
            "60", "62", "73", "74", "75", "76", "77", "78", "79", "7a", "7b", "7c", "7d", "7e", "7f",
            "80", "81", "82", "83", "84", "8a", "8b", "8c", "8d", "8e", "8f" -> {
                //标准运动
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.standard(packByte, sportType))

                // Type 06 and the types in this list share BeanalysisUtcUtil.standard, and all of
                // them get their label from standardSportFileName.
                standardSportFileName(BleUTCObserver,sportType, timeUtc)
            }
            "0f" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.ellipticals(packByte))
                //椭圆机
                Config.SPORTFILES + "椭圆机-$timeUtc.evoc"
            }
            "11" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.indoorBoat(packByte))
                //划船机
                Config.SPORTFILES + "划船机-$timeUtc.evoc"
            }
            "16" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.ropeSkip(packByte))
                //跳绳
                Config.SPORTFILES + "跳绳-$timeUtc.evoc"
            }
            "19" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))
                //骑马
                Config.SPORTFILES + "骑马-$timeUtc.evoc"
            }
            "1a" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))
                //轮滑
                Config.SPORTFILES + "轮滑-$timeUtc.evoc"
            }
            "1b" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))
                //山地骑行
                Config.SPORTFILES + "山地骑行-$timeUtc.evoc"
            }
            "1c" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))
                //浆板冲浪
                Config.SPORTFILES + "浆板冲浪-$timeUtc.evoc"
            }
            "1d" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))
                //皮划艇
                Config.SPORTFILES + "皮划艇-$timeUtc.evoc"
            }
            "25" -> {
                // Types 25 and 2d report to RouAloneShapeData rather than to the sport receiver,
                // and the label lookup maps both codes to their names.
                Router.instance().getReceiver(RouAloneShapeData::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.fitnessData(packByte, sportType))

                //塑形
                val shape = sportType.let {
                    when (it) {
                        "25" -> "塑性"
                        "2d" -> "健身房"
                        else -> sportType
                    }
                }
                Config.SPORTFILES + "$shape-$timeUtc.evoc"
            }
            "2d" -> {
                Router.instance().getReceiver(RouAloneShapeData::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.fitnessData(packByte, sportType))

                val shape = sportType.let {
                    when (it) {
                        "25" -> "塑性"
                        "2d" -> "健身房"
                        else -> sportType
                    }
                }
                Config.SPORTFILES + "$shape-$timeUtc.evoc"
            }
            "2e" -> {
                // Golf types use BeanalysisUtil rather than BeanalysisUtcUtil and report to
                // RouAloneGolf: training data for 2e and course statistics for 2f.
                Router.instance().getReceiver(RouAloneGolf::class.java).rouAloneGolfTrainingData(BeanalysisUtil.golfTraining(packByte))
                //高尔夫训练模式
                Config.SPORTFILES + "高尔夫训练模式-$timeUtc.evoc"
            }
            "2f" -> {
                Router.instance().getReceiver(RouAloneGolf::class.java).rouAloneGolfCourseData(BeanalysisUtil.golfStatistics(packByte))
                //高尔夫球场模式
                Config.SPORTFILES + "高尔夫球场模式-$timeUtc.evoc"
            }
            "30" -> {
                // Type 30 is delivered through rouRouAloneUtcConquerData, with a parser that takes
                // only the bytes.
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcConquerData(BeanalysisUtcUtil.conquerData(packByte))
                //探险模式
                Config.SPORTFILES + "探险模式-$timeUtc.evoc"
            }
            "36" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))
                Config.SPORTFILES + "电助力山地骑行-$timeUtc.evoc"
            }
            "37" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))
                Config.SPORTFILES + "越野骑行-$timeUtc.evoc"
            }
            "39" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.walkOutside(packByte, sportType))
                //健走
                Config.SPORTFILES + "健走-$timeUtc.evoc"
            }
            "3a" -> {
                //竞走
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.walkOutside(packByte, sportType))
                Config.SPORTFILES + "竞走-$timeUtc.evoc"
            }
            "3b" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.walkOutside(packByte, sportType))
                //操场行走
                Config.SPORTFILES + "操场行走-$timeUtc.evoc"
            }
            "3c" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))
                //操场跑步
                Config.SPORTFILES + "操场跑步-$timeUtc.evoc"
            }
            "3d" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))

                //超马
                Config.SPORTFILES + "超马-$timeUtc.evoc"
            }
            "3e" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))

                //障碍赛跑
                Config.SPORTFILES + "障碍赛跑-$timeUtc.evoc"
            }
            "3f" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runOutsideDate(packByte, sportType))

                //虚拟跑步
                Config.SPORTFILES + "虚拟跑步-$timeUtc.evoc"
            }
            "40" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.runInsideDate(packByte, sportType))

                //跑步机
                Config.SPORTFILES + "跑步机-$timeUtc.evoc"
            }
            "41" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.trailRun(packByte, sportType))

                //探险越野赛
                Config.SPORTFILES + "探险越野赛-$timeUtc.evoc"
            }
            "42" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //碎石路骑行
                Config.SPORTFILES + "碎石路骑行-$timeUtc.evoc"
            }
            "43" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //汽车通勤
                Config.SPORTFILES + "汽车通勤-$timeUtc.evoc"
            }
            "44" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //骑车旅行
                Config.SPORTFILES + "骑车旅行-$timeUtc.evoc"
            }
            "45" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //公里骑行
                Config.SPORTFILES + "公里骑行-$timeUtc.evoc"
            }
            "47" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //小轮车骑行
                Config.SPORTFILES + "小轮车骑行-$timeUtc.evoc"
            }
            "48" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //滑雪
                Config.SPORTFILES + "滑雪-$timeUtc.evoc"
            }
            "49" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //单板滑雪
                Config.SPORTFILES + "单板滑雪-$timeUtc.evoc"
            }
            "4a" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //山岳滑雪
                Config.SPORTFILES + "山岳滑雪-$timeUtc.evoc"
            }
            "4b" -> {
                // Type 4b returns null from the whole method at this point. Its data is delivered
                // but never saved, whatever SPORTRECORD says.
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcTriathlonUtcData(BeanalysisUtcUtil.swimmingRunning(packByte))
                //跑泳
                return null
            }
            "4c" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.climbTheStairs(packByte))
                //爬楼
                Config.SPORTFILES + "爬楼-$timeUtc.evoc"
            }
            "63" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //山地单板滑雪
                Config.SPORTFILES + "山地单板滑雪-$timeUtc.evoc"
            }
            "64" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //传统越野滑雪
                Config.SPORTFILES + "传统越野滑雪-$timeUtc.evoc"
            }
            "65" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //越野自由滑雪
                Config.SPORTFILES + "越野自由滑雪-$timeUtc.evoc"
            }
            "61" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.indoorRockClimbing(packByte))

                //室内攀岩
                Config.SPORTFILES + "室内攀岩-$timeUtc.evoc"
            }
            "66" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //龙舟
                Config.SPORTFILES + "龙舟-$timeUtc.evoc"
            }
            "67" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))
                //漂流
                Config.SPORTFILES + "漂流-$timeUtc.evoc"
            }
            "68" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //急速漂流
                Config.SPORTFILES + "急速漂流-$timeUtc.evoc"
            }
            "69" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //花式划水
                Config.SPORTFILES + "花式划水-$timeUtc.evoc"
            }
            "6a" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //尾波冲浪
                Config.SPORTFILES + "尾波冲浪-$timeUtc.evoc"
            }
            "6b" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //滑水
                Config.SPORTFILES + "滑水-$timeUtc.evoc"
            }
            "6c" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //水上活动
                Config.SPORTFILES + "水上活动-$timeUtc.evoc"
            }
            "6d" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //帆船
                Config.SPORTFILES + "帆船-$timeUtc.evoc"
            }
            "6e" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //帆船比赛
                Config.SPORTFILES + "帆船比赛-$timeUtc.evoc"
            }
            "6f" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //航行探险
                Config.SPORTFILES + "航行探险-$timeUtc.evoc"
            }
            "70" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //冲浪
                Config.SPORTFILES + "冲浪-$timeUtc.evoc"
            }
            "71" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //风筝冲浪
                Config.SPORTFILES + "风筝冲浪-$timeUtc.evoc"
            }
            "72" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.waterSports(packByte, sportType))

                //帆板运动
                Config.SPORTFILES + "帆板运动-$timeUtc.evoc"
            }
            "85" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //全地形车
                Config.SPORTFILES + "全地形车-$timeUtc.evoc"
            }
            "86" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //雪地摩托车
                Config.SPORTFILES + "雪地摩托车-$timeUtc.evoc"
            }
            "87" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //越野旅行
                Config.SPORTFILES + "越野旅行-$timeUtc.evoc"
            }
            "88" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //摩托车越野
                Config.SPORTFILES + "摩托车越野-$timeUtc.evoc"
            }
            "89" -> {
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportData(BeanalysisUtcUtil.riderOutside(packByte, sportType))

                //摩托车
                Config.SPORTFILES + "摩托车-$timeUtc.evoc"
            }

            else -> null
        }
        // A path becomes a File only when SPORTRECORD is true. The folder is created here, and
        // handleFileDataSave writes the file itself.
        return if (isSportRecord && filePath != null) {
            FileUtils.createOrExistsDir(Config.SPORTFILES)
            val file = File(filePath)
            file
        } else {
            null
        }
    }

    /**
     * Maps the standard sport codes to labels and builds the path the same way the inline branches
     * do. An unknown code keeps the raw code, so "99" with timeUtc 12345 gives Config.SPORTFILES +
     * "99-12345.evoc".
     */
    private fun standardSportFileName(BleUTCObserver: BleUTCObserver, sportType: String, timeUtc: Long): String {
        val name = sportType.let {
            when (it) {
                "06" -> "室内骑行"
                "0b" -> "登山机"
                "0e" -> "复合运动"
                "12" -> "拳击"
                "13" -> "哑铃"
                "14" -> "有氧运动"
                "15" -> "瑜伽"
                "17" -> "网球"
                "18" -> "力量训练"
                "33" -> "射箭"
                "34" -> "抱石"
                "35" -> "狩猎"
                "38" -> "捕鱼"
                "4d" -> "MOBILITY"
                "4e" -> "Hiit"
                "4f" -> "普拉提"
                "50" -> "爬楼机"
                "51" -> "综合格斗"
                "52" -> "室内健身"
                "53" -> "混合有氧"
                "54" -> "交叉训练"
                "55" -> "健身操"
                "56" -> "团体操"
                "57" -> "搏击操"
                "58" -> "踏步核心"
                "59" -> "核心训练"
                "5a" -> "柔韧训练"
                "5b" -> "自由训练"
                "5c" -> "高强度间歇训练"
                "5d" -> "体操"
                "5e" -> "单杠"
                "5f" -> "双杠"
                "60" -> "拉伸"
                "62" -> "滑冰"
                "73" -> "浮潜"
                "74" -> "足球"
                "75" -> "篮球"
                "76" -> "棒球"
                "77" -> "保龄球"
                "78" -> "台球"
                "79" -> "美式橄榄球"
                "7a" -> "板球"
                "7b" -> "棍网球"
                "7c" -> "橄榄球"
                "7d" -> "曲棍球"
                "7e" -> "极限飞盘"
                "7f" -> "排球"
                "80" -> "沙滩排期"
                "81" -> "垒球"
                "82" -> "壁球"
                "83" -> "门球"
                "84" -> "冰球"
                "8a" -> "全地形车"
                "8b" -> "壁网球"
                "8c" -> "羽毛球"
                "8d" -> "乒乓球"
                "8e" -> "平台网球"
                "8f" -> "匹克球"
                else -> sportType
            }
        }
        return Config.SPORTFILES + "$name-$timeUtc.evoc"
    }


    /**
     * 通知所有记录接收完成
     */
    private fun notifyAllRecordFinish(BleUTCObserver: BleUTCObserver) {
        // The finish callback goes to the receiver for whichever recording screen is on top. For
        // any other top activity, including none, no receiver is told that the transfer ended.
        val currentActivity = ActivityUtils.getTopActivity()

        when (currentActivity) {
            is SportRecordAc -> {
                LogUtils.d(TAG,"SportRecordAc--获取运动记录数据结束")
                Router.instance().getReceiver(RouAloneSportDataATrailRun::class.java).rouRouAloneUtcSportDataATrailRunSec(sportType)
            }
            is FitnessRecordingAc -> {
                LogUtils.d(TAG,"FitnessRecordingAc--获取健身记录数据结束")
                Router.instance().getReceiver(RouAloneFitnessData::class.java).rouRouAloneUtcSportDataATrailRunSec(sportType)
            }
            is RosecareRecordingAc -> {
                LogUtils.d(TAG,"RosecareRecordingAc--获取塑形记录数据结束")
                Router.instance().getReceiver(RouAloneShapeData::class.java).rouRouAloneUtcSportDataATrailRunSec(sportType)
            }

        }
    }
}
