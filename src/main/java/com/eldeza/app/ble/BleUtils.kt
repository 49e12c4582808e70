package com.eldeza.app.ble

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.bean.SetAlarmBean
import com.eldeza.app.bean.WatchAp
import com.eldeza.app.bean.female.SetMask
import com.eldeza.app.bean.female.SetProduct
import com.eldeza.app.bean.female.SetSchedule
import com.eldeza.app.bean.female.DrinkingWater
import com.eldeza.app.bean.female.Mask
import com.eldeza.app.bean.female.DialQuery
import com.eldeza.app.bean.female.Pregnancy
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.base.Config
import com.eldeza.app.inface.RouFitnessVideo
import com.eldeza.app.ui.fragment.mi.rosecare2.router.RouShapeVideo
import com.eldeza.app.ui.fragment.mi.rosecare2.router.RouVideoSet
import com.eldeza.app.inface.RouHeartHealthData
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouStudentVideo
import com.eldeza.app.inface.RouMedicine
import com.eldeza.app.inface.RouTrainPlan
import com.eldeza.app.inface.bpsc.RouXcBp
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneDrinkWater
import com.eldeza.app.inface.female.RouAloneMask
import com.eldeza.app.inface.female.RouAlonePregnancy
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouDrinkPunc
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.inface.female.RouDrinkWater
import com.eldeza.app.inface.female.RouDrinkWaterReminder
import com.eldeza.app.inface.female.RouExpecte
import com.eldeza.app.inface.female.RouMask
import com.eldeza.app.inface.female.RouProduct
import com.eldeza.app.inface.female.RouSchedule
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.female.RouTemperature
import com.eldeza.app.inface.heal.RouAloneActivityTime
import com.eldeza.app.inface.heal.RouAloneAout
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAloneMediumHighStrength
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.inface.heal.RouAloneSedentary
import com.eldeza.app.inface.spo.RouAloneArrhythmia
import com.eldeza.app.inface.spo.RouAloneHrv
import com.eldeza.app.inface.spo.RouAloneSportDataATrailRun
import com.eldeza.app.inface.spo.RouAloneSportsAugment
import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.inface.spo.RouAlonePressure
import com.eldeza.app.inface.spo.RouApnea
import com.eldeza.app.inface.spo.RouApneaState
import com.eldeza.app.inface.spo.RouBloodLipid
import com.eldeza.app.inface.spo.RouBloodPressure
import com.eldeza.app.inface.spo.RouBloodSugar
import com.eldeza.app.inface.spo.RouEcg
import com.eldeza.app.inface.spo.RouEcgSymptom
import com.eldeza.app.inface.spo.RouHealTemperature
import com.eldeza.app.inface.spo.RouSentiment
import com.eldeza.app.inface.spo.RouUricAcid
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.eldeza.app.inface.RouGjsj
import com.eldeza.app.inface.RouGywb
import com.eldeza.app.inface.RouJp
import com.eldeza.app.inface.RouJztx
import com.eldeza.app.inface.RouMapUiIsUpgrade
import com.eldeza.app.inface.RouMb
import com.eldeza.app.inface.RouNz
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSbxh
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.diary.RouDiary
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.RouTq
import com.eldeza.app.inface.RouMTq
import com.eldeza.app.inface.RouDiv
import com.eldeza.app.inface.spo.RouAloneShapeData
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.Rosecare
import com.eldeza.app.ui.fragment.mi.fitness.bean.FitnessData
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouAloneFitnessData
import com.eldeza.app.inface.female.RouMenstrualPeriod
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.inface.RouWrsz
import com.eldeza.app.inface.RouXlts
import com.eldeza.app.inface.RouXx
import com.eldeza.app.ui.fragment.remind.bean.SetMedicineRemind
import com.eldeza.app.util.FTPUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.Request
import com.silencedut.router.Router
import java.io.File
import java.util.Calendar
import java.util.LinkedList
import java.util.Queue
import java.util.TimeZone
import java.util.UUID

/**
 * @Des: 手表命令层 — builds every command the app sends to the watch and hands the watch's replies to the Rou*
 * receivers.
 *
 * Framing (the app's own, from [WriterByte] and [HexAnalysisUtil]): a packet is the transport header
 * `A0 01 10 00 len(2, LE)` followed by the application layer `cmd(1) key(1) len(2, LE) value`. The watch answers a
 * command `cmd/key` with `(cmd | 0x80)/key` (as the parsers in [BleUTCObserver] read: 12→92, 13→93, 11→91, 03→83).
 * Packets longer than the MTU are cut into pieces by the BLE library and joined again here by the header length.
 * Commands go to the first writable characteristic of service [BleUTCObserver.WATCH_NOTIFY_UUID]
 * ([write12Characteristic]: of service [BleUTCObserver.DEVICE_WRITE12_UUID]); notifications are switched on for the
 * notifying characteristics of both services once the services are discovered.
 *
 * Command ids. Fixed by the code: 03/7f bp style, 03/80 state, 03/82 system info, 03/83 set alarms (new),
 * 03/84 get alarms (new), 03/85 holidays, 08/05 recent sports, 11/xx golf, 12/xx history files, 13/xx conquer.
 * Chosen here (the code does not show them):
 * - 01 device: 01 battery, 02 model ("firmware;model;serial number" UTF-8), 03 bind, 04 unbind, 05 unbind keeping data,
 *   06 time sync, 07 user info, 08 dial-plate info ("hardware;version"), 09 country version, 0a connected,
 *   0b disconnected, 0c map UI upgrade, 0d space size, 0e GPS state, 0f reset; from the watch: 10 the wearer fell.
 * - 02 phone push: 01 message, 02 call, 03 weather now, 04 weather 7 days, 05 weather 24 h, 06 sunrise,
 *   07 moon phase, 08 location, 0a keyboard text, 0b city.
 * - 04 set setting `K` / 05 get setting `K` (reply 85/K carries the stored value back): see the K* constants.
 * - 06 health data, 07 sport records, 09 training plans, 0a Wi-Fi / FTP transfer, 0b watch faces.
 *   06/01 (health), 06/02 (fitness) and 06/03 (latest value) are answered by 86/key with
 *   `{"type":…,"records":[…]}`, each record one day in the shape of the app's bean for that type ([HealthData],
 *   [HealthSleepData], [PerformanceData], [Temperature], [DrinkingWater], [Mask], [Pregnancy]).
 *   07/01 is answered by 87/01 with one byte per sport type that has new records (ff alone: the watch is in a
 *   sport); 07/03 by 87/03 with `{"sportType":…,"records":[…]}`, each record a [SpotrData].
 * Values: a Boolean is one byte 01/00, a small number one byte, a code such as "01" its hex byte, text UTF-8,
 * objects and record queries JSON (UTF-8), alarm / schedule / medicine lists the bytes their own beans build.
 */
class BleUtils : BleUTCObserver {

    companion object {
        private const val TAG = "BleUtils"
        private const val MTU = 0xFFFA

        /** the one instance that talks to the watch; it registers itself with EasyBLE */
        @get:JvmName("instance")
        val sIntance: BleUtils by lazy { BleUtils().also { EasyBLE.getInstance().registerObserver(it) } }

        @JvmStatic
        fun getSIntance(): BleUtils = sIntance

        // keys of the 04 (set) / 05 (get) setting commands
        const val K_NZ = "01"
        const val K_WRSZ = "02"
        const val K_TZSZ = "03"
        const val K_TWLP = "04"
        const val K_PDSF = "05"
        const val K_YYSZ = "06"
        const val K_DWSZ = "07"
        const val K_FALL = "08"
        const val K_TEMPERATURE = "09"
        const val K_XLJC = "0a"
        const val K_SM = "0b"
        const val K_JZTX = "0c"
        const val K_SENTIMENT = "0d"
        const val K_APNEA = "0e"
        const val K_SCHEDULE = "0f"
        const val K_MASK = "10"
        const val K_MEDICINE = "11"
        const val K_DRINK = "12"
        const val K_EXPECTE = "13"
        const val K_CONTACT = "14"
        const val K_FALL_OVER = "15"
        const val K_TQ = "16"
        const val K_SFLI_YY = "17"
        const val K_MARATHON_REMIND = "18"
        const val K_MARATHON_DATE = "19"
        const val K_PERINATAL = "1a"
        const val K_SZMB = "1b"
        const val K_BP_STYLE = "1c"
    }

    /** the packets of the last command built; the head is the packet being written */
    var queue: Queue<ByteArray>? = null

    /** the last record file received (12/03 chunks joined), read by the *Task parsers */
    var read2: ByteArray = byteArrayOf()

    /** battery level last reported by the watch */
    var battery = 0
        private set

    /** how the current connection was asked for: "PD" (pairing screen) or "SB" (device screen) */
    private var connectType = "SB"

    /** who asked for the model last (getSbxh): its reply goes out with this type; asking does not change [connectType] */
    private var sbxhType = "SB"

    /** true while a screen pulls records one after another */
    @set:JvmName("updatePolling")
    @get:JvmName("pollingValue")
    var polling = false

    @set:JvmName("updateIsPolling")
    var isPolling = false

    /** reconnect by itself after a drop (handed to EasyBLE) */
    var isAutoConnect: Boolean
        get() = EasyBLE.getInstance().isAutoConnect
        set(value) {
            EasyBLE.getInstance().isAutoConnect = value
        }

    /** reading asks the watch for its battery */
    val dl: Int
        @JvmName("dlValue") get() {
            getDl()
            return battery
        }

    /** reading asks the watch for its wrist-raise setting */
    val wrsz: Unit
        @JvmName("wrszValue") get() = getWrsz()

    /** reading asks the watch to open its hotspot */
    val watchApInfo: Unit
        @JvmName("watchApInfoValue") get() = getWatchApInfo()

    /** reading asks the watch for its map version */
    val mapVersion: Unit
        get() = send("01", "0d", utf8("mapVersion"))

    /** setting sends the rosecare course the user entered, as JSON */
    var enterTheShaping: String? = null
        set(value) {
            field = value
            send("09", "06", utf8(value))
        }

    /** setting sends the conquer state change ("01" start … "04" end) */
    @set:JvmName("updateConquerModifyApp")
    var conquerModifyApp: String = ""
        set(value) {
            field = value
            send("13", "02", hex(value))
        }

    /** setting sends the antenatal reminders; reading asks the watch for them */
    var perinatalReminder: MutableList<SetProduct.Alarm>? = null
        @JvmName("perinatalReminderValue") get() {
            getPerinatalReminder()
            return field
        }
        set(value) {
            field = value
            sendSet(K_PERINATAL, utf8(GsonUtils.toJson(SetProduct(value ?: mutableListOf()))))
        }

    // ------------------------------------------------------------------ transport

    private fun connection() = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
        ?: EasyBLE.getInstance().getFirstConnection()

    /** uuid of the first characteristic of [service] that has one of [properties] */
    private fun characteristic(service: UUID, properties: Int): UUID? {
        val s = connection()?.getGattService(service) ?: return null
        return s.characteristics.firstOrNull { it.properties and properties != 0 }?.uuid
    }

    private fun write(service: UUID, value: ByteArray?) {
        if (value == null) return
        val c = connection()
        val ch = characteristic(service, android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE or
                android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
        if (c == null || ch == null || c.connectionState != ConnectionState.SERVICE_DISCOVERED) {
            LogUtils.d(TAG, "not connected, dropped " + hexOf(value))
            return
        }
        LogUtils.d(TAG, "write " + hexOf(value))
        c.writeCharacteristic(service, ch, value, null)
    }

    /** writes one packet to the command characteristic */
    fun writeCharacteristic(value: ByteArray?) = write(BleUTCObserver.WATCH_NOTIFY_UUID, value)

    /** writes one packet to the file-transfer characteristic (SFLI watches) */
    fun write12Characteristic(value: ByteArray?) = write(BleUTCObserver.DEVICE_WRITE12_UUID, value)

    /** builds cmd/key/value into packets and writes them all */
    private fun send(cmd: String, key: String, value: ByteArray = byteArrayOf()) {
        val q = WriterByte.splitByte(cmd, key, value, MTU, false)
        queue = q
        for (p in LinkedList(q)) writeCharacteristic(p)
    }

    private fun sendSet(key: String, value: ByteArray) = send("04", key, value)
    private fun sendGet(key: String) = send("05", key)

    private fun utf8(s: String?) = (s ?: "").toByteArray(Charsets.UTF_8)
    private fun json(o: Any?) = utf8(GsonUtils.toJson(o))
    private fun b(v: Boolean) = if (v) 1.toByte() else 0.toByte()
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
    private fun hex(code: String?): ByteArray {
        val s = code ?: ""
        return ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
    private fun le16(v: Int) = byteArrayOf((v and 0xFF).toByte(), (v shr 8 and 0xFF).toByte())
    private fun hexOf(b: ByteArray) = b.joinToString("") { String.format("%02x", it) }

    // ------------------------------------------------------------------ connection

    /** connects to [device]; type "PD" binds it once connected, "SB" reconnects a bound watch */
    fun connection(device: Device, type: String) {
        connectType = type
        if (!EasyBLE.getInstance().isObserverRegistered(this)) EasyBLE.getInstance().registerObserver(this)
        SPUtils.getInstance().put("DEVICE", device.address)
        SPUtils.getInstance().put("deviceName", device.name) // the watch's name, for the screens that show it
        EasyBLE.getInstance().connect(device)
    }

    // on the thread the state changes on: a later run (EasyBLE's default is its background thread) would read a state
    // the link reached since and set the link up again for each state it passed (commands and replies multiplied)
    @cn.wandersnail.commons.poster.RunOn(cn.wandersnail.commons.poster.ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        if (device.connectionState == ConnectionState.SERVICE_DISCOVERED) {
            val c = EasyBLE.getInstance().getConnection(device) ?: return
            c.changeMtu(512, null)
            notifying(c).forEach { (service, ch) -> c.setNotification(service, ch, true, null) }
        } else if (device.connectionState == ConnectionState.DISCONNECTED) {
            synchronized(buffers) { buffers.clear() }
        }
    }

    /** the notifying characteristics (service to characteristic) of the two services: notifications on once discovered */
    private fun notifying(c: com.eldeza.ble.Connection) = listOf(BleUTCObserver.WATCH_NOTIFY_UUID, BleUTCObserver.DEVICE_WRITE12_UUID).flatMap { s ->
        c.getGattService(s)?.characteristics.orEmpty().filter {
            it.properties and (android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY or
                    android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
        }.map { s to it.uuid }
    }

    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        if (!isEnabled || request.service != BleUTCObserver.WATCH_NOTIFY_UUID) return
        setDateLocal()
        if (connectType == "PD") send("01", "03") else getSbxh(connectType)
    }

    /** unbind; the watch clears its data */
    fun setJcbd() = send("01", "04")

    /** unbind; the watch keeps its data */
    fun setJcbdFz() = send("01", "05")

    /** sets the watch clock to the phone's: yy MM dd HH mm ss, then the zone offset in quarter hours */
    fun setDateLocal() {
        val c = Calendar.getInstance()
        val zone = TimeZone.getDefault().getOffset(c.timeInMillis) / (15 * 60 * 1000)
        send("01", "06", bytes(c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), zone))
    }

    /** sends the user's body data stored by the profile screen, as JSON */
    /** the profile under the keys GrxxAc / GrszthreeAc store it: gender (1 male), HEIGHT cm, WEIGHT kg, birthdayYear (age) */
    fun setUser() {
        val sp = SPUtils.getInstance()
        send("01", "07", json(mapOf("sex" to sp.getInt("gender"), "height" to sp.getInt("HEIGHT"),
                "weight" to sp.getFloat("WEIGHT"), "age" to sp.getString("birthdayYear"))))
    }

    fun getDl() = send("01", "01")
    fun getSbxh(type: String) {
        sbxhType = type
        send("01", "02")
    }
    fun getDt() = send("01", "08")
    fun getCountryVersion() = send("01", "09")
    fun setConnectSucc() = send("01", "0a")
    fun setDisConnectSucc(autoConnect: Boolean) = send("01", "0b", byteArrayOf(b(autoConnect)))
    fun getMapUiIsUpgrade() = send("01", "0c")
    fun getSpaceSize(type: String) = send("01", "0d", utf8(type))
    fun getGPSIsOut(from: String) = send("01", "0e", utf8(from))
    fun getState() = send("03", "80")
    fun sendSysInfo(brand: String?) = send("03", "82", utf8(brand))

    /** forgets every half-received packet and clears the command queue */
    fun setResettingBle() {
        synchronized(buffers) { buffers.clear() }
        queue = null
        // a link still being set up (notifications not all on yet) keeps its requests
        connection()?.takeIf { c -> notifying(c).all { (s, ch) -> c.isNotificationOrIndicationEnabled(s, ch) } }?.clearRequestQueue()
    }

    /** drops the record bytes received so far */
    fun setCleaByte() {
        read2 = byteArrayOf()
        BleUTCObserver.packByte = byteArrayOf()
    }

    // ------------------------------------------------------------------ phone push

    fun setXx(packageName: String?, title: String?, text: String?) =
        send("02", "01", json(mapOf("package" to packageName, "title" to title, "text" to text)))

    /** type: 0 idle, 1 ringing, 2 answered, 3 hung up */
    fun setCall(type: Int, number: String?) = setCall(type, number, null)
    fun setCall(type: Int, number: String?, name: String?) =
        send("02", "02", byteArrayOf(type.toByte()) + utf8(GsonUtils.toJson(mapOf("number" to number, "name" to name))))

    fun now(year: Int, month: Int, day: Int, hour: Int, minute: Int, city: String?) =
        send("02", "03", bytes(year % 100, month, day, hour, minute) + utf8(city))
    fun weather7(weather: Any?) = send("02", "04", json(weather))
    fun weather24(weather: Any?) = send("02", "05", json(weather))
    fun sunriseSunsetInfo(info: Any?) = send("02", "06", json(info))
    fun moonPhaseInfo(info: Any?) = send("02", "07", json(info))
    fun sendLoacl(locationJson: String?) = send("02", "08", utf8(locationJson))
    fun setJp(text: String?) = send("02", "0a", utf8(text))
    fun setCity(code: String?, name: String?) = send("02", "0b", json(mapOf("code" to code, "name" to name)))
    fun sendHoliday(holidayJson: String?) = send("03", "85", utf8(holidayJson))

    // ------------------------------------------------------------------ settings (04 set / 05 get)

    fun setNz(list: List<SetAlarmBean.Alarm>) = sendSet(K_NZ, SetAlarmBean(list).getBytes())
    fun setNoNz() = sendSet(K_NZ, byteArrayOf())
    fun getNz() = sendGet(K_NZ)
    fun setNewNz(list: List<SetAlarmBean.Alarm>) = send("03", "83", SetAlarmBean(list).getNewBytes())
    fun getNewNz() = send("03", "84")

    fun setWrsz(open: Boolean, startHour: Int, startMinute: Int, endHour: Int, endMinute: Int) =
        sendSet(K_WRSZ, byteArrayOf(b(open)) + bytes(startHour, startMinute, endHour, endMinute))
    fun getWrsz() = sendGet(K_WRSZ)

    /**
     * 25 message sources in the order of [RouXx.rouGetXx]'s flag positions: call, mms, wx, qq, (4 unused),
     * Facebook … Email at 5..24, Other at 31; sent as a 32-bit flag string.
     */
    fun setTzsz(call: Boolean, mms: Boolean, wx: Boolean, qq: Boolean, facebook: Boolean, whatsApp: Boolean,
                x: Boolean, instagram: Boolean, messenger: Boolean, linkedIn: Boolean, line: Boolean,
                viber: Boolean, skype: Boolean, kakaoTalk: Boolean, vKontakte: Boolean, tumblr: Boolean,
                snapchat: Boolean, tinder: Boolean, bumble: Boolean, telegram: Boolean, youTube: Boolean,
                pinterest: Boolean, tikTok: Boolean, email: Boolean, other: Boolean) {
        val flags = CharArray(32) { '0' }
        val enabled = listOf(call, mms, wx, qq, false, facebook, whatsApp, x, instagram, messenger, linkedIn, line,
                viber, skype, kakaoTalk, vKontakte, tumblr, snapchat, tinder, bumble, telegram, youTube, pinterest,
                tikTok, email)
        enabled.forEachIndexed { i, on -> if (on) flags[i] = '1' }
        if (other) flags[31] = '1'
        val s = String(flags)
        sendSet(K_TZSZ, ByteArray(4) { s.substring(it * 8, it * 8 + 8).toInt(2).toByte() })
    }
    fun getTzsz() = sendGet(K_TZSZ)

    fun setTwlp(open: Boolean) = sendSet(K_TWLP, byteArrayOf(b(open)))
    fun getTwlp() = sendGet(K_TWLP)
    /** true: left hand */
    fun setPdsf(left: Boolean) = sendSet(K_PDSF, byteArrayOf(b(left)))
    fun getPdsz() = sendGet(K_PDSF)
    /** "01" English, "02" Chinese, "03" traditional Chinese (as LanguageDialogBinder sends them) */
    fun setYysz(code: String) = sendSet(K_YYSZ, hex(code))
    fun getYysz() = sendGet(K_YYSZ)
    /** SFLI watches take a language code such as "ZH", "EN" */
    fun setSFLIYy(code: String?) = sendSet(K_SFLI_YY, utf8(code))
    /** true: metric */
    fun setDwsz(metric: Boolean) = sendSet(K_DWSZ, byteArrayOf(b(metric)))
    fun getDwsz() = sendGet(K_DWSZ)
    fun setFallDetection(open: Boolean) = sendSet(K_FALL, byteArrayOf(b(open)))
    fun getFallDetection() = sendGet(K_FALL)
    fun setFallOverDetection(open: Boolean) = sendSet(K_FALL_OVER, byteArrayOf(b(open)))
    fun setContact(open: Boolean) = sendSet(K_CONTACT, byteArrayOf(b(open)))
    fun setTemperature(open: Boolean) = sendSet(K_TEMPERATURE, byteArrayOf(b(open)))
    fun getTemperature() = sendGet(K_TEMPERATURE)
    /** the weather-push state last sent, handed back with the watch's acknowledgement (rouSetTq) */
    private var tqOn = false
    fun setTq(open: Boolean) {
        tqOn = open
        sendSet(K_TQ, byteArrayOf(b(open)))
    }
    fun getTq() = sendGet(K_TQ)

    /** heart-rate check: switch, mode text, frequency text, alarm threshold (0 = off) */
    fun setXltz(open: Boolean, mode: String, frequency: String, alarm: Int) =
        sendSet(K_XLJC, byteArrayOf(b(open), alarm.toByte()) + utf8("$mode;$frequency"))
    fun getXljc() = sendGet(K_XLJC)
    fun setSm(open: Boolean, startHour: Int, startMinute: Int, endHour: Int, endMinute: Int) =
        sendSet(K_SM, byteArrayOf(b(open)) + bytes(startHour, startMinute, endHour, endMinute))
    fun getSm() = sendGet(K_SM)
    /** long-sitting reminder: switch, interval in minutes, start and end hour */
    fun setJztx(open: Boolean, minutes: Int, startHour: Int, endHour: Int) =
        sendSet(K_JZTX, byteArrayOf(b(open)) + bytes(minutes, startHour, endHour))
    fun getJztx() = sendGet(K_JZTX)
    /** emotion check: switch "01"/"00", mode "01"/"02", frequency in minutes, warning "01"/"00" */
    fun setSentiment(open: String, mode: String, frequency: String, warning: String) =
        sendSet(K_SENTIMENT, hex(open) + hex(mode) + byteArrayOf((frequency.trim().toIntOrNull() ?: 0).toByte()) + hex(warning))
    fun getEmotionalSettingState() = sendGet(K_SENTIMENT)
    fun setApneaState(open: String) = sendSet(K_APNEA, hex(open))
    fun getApneaState() = sendGet(K_APNEA)

    fun setSchedule(list: List<SetSchedule.Alarm>) = sendSet(K_SCHEDULE, SetSchedule(list).getBytes())
    fun setNoSchedule() = sendSet(K_SCHEDULE, byteArrayOf())
    fun getSchedule() = sendGet(K_SCHEDULE)
    fun setMask(list: List<SetMask.Alarm>) = sendSet(K_MASK, json(SetMask(list)))
    fun setNoMask() = sendSet(K_MASK, byteArrayOf())
    fun getMask() = sendGet(K_MASK)
    fun setMedicineRemind(list: List<SetMedicineRemind.MedicineRemind>) =
        sendSet(K_MEDICINE, SetMedicineRemind(list).getBytes())
    fun setNoMedicineRemind() = sendSet(K_MEDICINE, byteArrayOf())
    fun getPerinatalReminder() = sendGet(K_PERINATAL)

    fun setDrinkWaterReminder(reminderMode: String, intervalReminderMode: String, onePointReminderMode: Boolean,
                              twoPointReminderMode: Boolean, threePointReminderMode: Boolean,
                              fourPointReminderMode: Boolean, fivePointReminderMode: Boolean,
                              sixPointReminderMode: Boolean, sevenPointReminderMode: Boolean,
                              eightPointReminderMode: Boolean, cpuSize: Int, dayTarget: Int) =
        sendSet(K_DRINK, hex(reminderMode) + hex(intervalReminderMode) + byteArrayOf(
                b(onePointReminderMode), b(twoPointReminderMode), b(threePointReminderMode), b(fourPointReminderMode),
                b(fivePointReminderMode), b(sixPointReminderMode), b(sevenPointReminderMode),
                b(eightPointReminderMode)) + le16(cpuSize) + le16(dayTarget))
    fun getDrinkWaterReminder() = sendGet(K_DRINK)
    /** a drink the user logged, in ml */
    fun setDrinkPunc(ml: Int) = send("06", "11", le16(ml))
    fun setExpecte(year: String, month: String, day: String) =
        sendSet(K_EXPECTE, bytes(year.toInt() % 100, month.toInt(), day.toInt()))
    fun getExpecte() = sendGet(K_EXPECTE)
    fun getSzmb(from: String) = sendGet(K_SZMB)
    fun setMarathonRemindTime(open: Int, hour: Int, minute: Int) = sendSet(K_MARATHON_REMIND, bytes(open, hour, minute))
    fun setMarathonDate(year: Int, month: Int, day: Int) = sendSet(K_MARATHON_DATE, bytes(year, month, day))
    fun setBpStyle(style: String) = send("03", "7f", hex(style))
    fun JudgeCurDial() = send("0b", "05")

    // ------------------------------------------------------------------ health and sport records (JSON queries)

    /** records of [type] for [days] days up to [date] (yyyy-MM-dd); [from] names the asking screen */
    fun getHealthData(date: String, days: Int, type: String, from: String) =
        send("06", "01", json(mapOf("date" to date, "days" to days, "type" to type, "from" to from)))
    fun getFitnessData(date: String, days: Int, type: String) =
        send("06", "02", json(mapOf("date" to date, "days" to days, "type" to type)))
    private fun health(type: String) = send("06", "03", utf8(type))
    fun getAllReal() = health("allReal")
    fun getHrv() = health("hrv")
    fun getBloodPressure() = health("bloodPressure")
    fun getBloodSugar() = health("bloodSugar")
    fun getBloodLipid() = health("bloodLipid")
    fun getUricAcid() = health("uricAcid")
    fun getSyTemperature() = health("temperature")
    fun getOxygenLoadDate() = health("oxygenLoad")
    fun getBreatheDate() = health("breathe")
    fun getPsychologicalPressure() = health("pressure")
    fun getEmotionalState() = health("emotion")
    fun getApnea() = health("apnea")
    fun getArrhythmia() = health("arrhythmia")
    fun getEcg() = health("ecg")
    fun getDrinkWater() = health("drinkWater")
    fun getMenstrualPeriod() = health("menstrualPeriod")
    fun getMotionRecord() = health("motionRecord")
    fun getRoseHeartRateAndCalories() = health("roseHeartRate")

    fun synchronousState(type: String) = send("07", "01", utf8(type))
    fun synchronousWacthState(type: String, code: String?, sportType: String?) =
        send("07", "02", json(mapOf("type" to type, "code" to code, "sportType" to sportType)))
    fun getSportsAloneData(date: String, days: Int, sportType: String?) =
        send("07", "03", json(mapOf("date" to date, "days" to days, "sportType" to sportType)))
    /** asks for the history file of one sport type (12/01: file type 02, sport type) */
    fun getSportsUTCAloneData(sportType: String?) = send("12", "01", hex("02" + (sportType ?: "00")))
    fun getNextFile(next: Boolean) = send("12", "09", byteArrayOf(b(next)))
    fun getDrving(date: String, days: Int) = send("07", "04", json(mapOf("date" to date, "days" to days)))
    fun getGPSRecord() = send("12", "01", hex("f000"))
    fun getAlgorithmRecord(type: String) = send("12", "01", hex(if (type == "spo2") "f102" else "f101"))
    fun getSysLog() = send("12", "01", hex("f200"))
    /** asks for the list of files the watch holds; the reply 92/08 is the list as text */
    fun getFileList() = send("12", "08")
    fun deleteRecord() = send("12", "06")
    fun setLogSave(log: String) = send("12", "07", utf8(log))

    // ------------------------------------------------------------------ plans

    /** "01" start … */
    fun setFitnessPlan(code: String) = send("09", "01", hex(code))
    /** "01" pause, "02" resume, "03" end, "04" exit (as the course players send them) */
    fun controlFitnessPlan(code: String) = send("09", "02", hex(code))
    fun stopFitnessPlan(code: String) = send("09", "03", hex(code))
    fun controlShapPlan(code: String) = send("09", "04", hex(code))
    fun stopShapPlan(code: String) = send("09", "05", hex(code))
    fun sendTrain(courseJson: String?) = send("09", "07", utf8(courseJson))
    fun sendMarathonCourse(courseJson: String?) = send("09", "08", utf8(courseJson))
    fun getMarathonCourseCount() = send("09", "09")
    fun stopMarathonPlan() = send("09", "0a")
    fun getMarathonPlanNo() = send("09", "0b")
    fun getMarathonPlanCompletion(number: String) = send("09", "0c", utf8(number))

    // ------------------------------------------------------------------ golf (91 replies read by BleUTCObserver)

    fun getCommonGolfCourseList() = send("11", "01")
    fun getGolfCourseCrc32List(json: String?) = send("11", "02", utf8(json))
    fun sendUpdatedGolfCourseInfo(json: String?) = send("11", "03", utf8(json))
    fun controlGolfCourse(json: String?) = send("11", "04", utf8(json))
    fun sendUpdatedGolfClub(json: String?) = send("11", "05", utf8(json))

    // ------------------------------------------------------------------ conquer (93 replies read by BleUTCObserver)

    fun setConquerExplore() = send("13", "01")
    fun setConquerModifyApp(code: String) {
        conquerModifyApp = code
    }
    fun setMarkPointsStatus(code: String) = send("13", "05", hex(code))
    fun getConquerIsSync(lineId: String?) = send("13", "08", utf8(lineId))
    fun setConquerModifyRouteName(json: String?) = send("13", "09", utf8(json))
    fun getConquerIds() = send("13", "0b")
    fun getConquerIdName(lineId: String?) = send("13", "0c", utf8(lineId))
    fun deleteConquerRoute(lineId: String?) = send("13", "0d", utf8(lineId))

    // ------------------------------------------------------------------ Wi-Fi / FTP transfer and watch faces

    fun getWatchApInfo() = send("0a", "01")
    fun setWifiPassFtp(ssid: String?, password: String?, type: String) =
        send("0a", "02", hex(type) + utf8(GsonUtils.toJson(mapOf("ssid" to ssid, "pwd" to password))))
    fun setOtaFtp(type: String, file: File?, name: String?) = setOtaFtp(type, file?.length() ?: 0L, name ?: file?.name)
    /** announces a file of [length] bytes and [type] ("BIN", "GPS", "MAP", "BRO", …) to be fetched over FTP */
    fun setOtaFtp(type: String, length: Long, name: String?) {
        announced = type
        send("0a", "03", json(mapOf("type" to type, "length" to length, "name" to name)))
    }

    /** the type of the file last announced with [setOtaFtp] */
    private var announced = ""
    fun setOtaTe() = send("0a", "04")
    fun setOtaSc(code: String) = send("0a", "05", hex(code))
    fun setOtaPro(progress: Int) = send("0a", "06", byteArrayOf(progress.toByte()))
    fun isErrorEPO(error: Boolean) = send("0a", "07", byteArrayOf(b(error)))
    fun setPolling(on: Boolean) {
        polling = on
    }

    /** polling on now if [owner] is in front, else when it next resumes (a screen's delayed start that ran while it was paused) */
    fun setPollingWhenResumed(owner: LifecycleOwner) {
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            polling = true
            return
        }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_RESUME) return
                source.lifecycle.removeObserver(this)
                polling = true
            }
        })
    }

    fun dialQuery() = send("0b", "01")
    fun dialSwitch(serialNumber: String?) = send("0b", "02", utf8(serialNumber))
    fun dialDelete(serialNumber: String?) = send("0b", "03", utf8(serialNumber))
    fun dialInstall(serialNumber: String?, version: String?) =
        send("0b", "04", json(mapOf("serialNumber" to serialNumber, "version" to version)))

    // ------------------------------------------------------------------ replies

    /** packet bytes received so far, per service */
    private val buffers = HashMap<UUID, ByteArray>()

    /**
     * Joins notification pieces into whole packets (by the transport header length). Packets of the commands
     * [BleUTCObserver] reads go to it whole; the rest are read here.
     */
    override fun onCharacteristicChanged(device: Device, service: UUID, characteristic: UUID, value: ByteArray) {
        if (service != BleUTCObserver.WATCH_NOTIFY_UUID && service != BleUTCObserver.DEVICE_WRITE12_UUID) return
        synchronized(buffers) {
            var buf = (buffers[service] ?: byteArrayOf()) + value
            while (true) {
                val start = buf.indexOfFirst { it == 0xA0.toByte() }
                if (start < 0) {
                    buf = byteArrayOf(); break
                }
                if (start > 0) buf = buf.copyOfRange(start, buf.size)
                if (buf.size < 6) break
                val total = 6 + ((buf[4].toInt() and 0xFF) or ((buf[5].toInt() and 0xFF) shl 8))
                if (buf.size < total) break
                val packet = buf.copyOfRange(0, total)
                buf = buf.copyOfRange(total, buf.size)
                dispatchPacket(device, service, characteristic, packet)
            }
            buffers[service] = buf
        }
    }

    private val observerCommands = setOf("03", "11", "12", "13", "91", "92", "93")

    private fun dispatchPacket(device: Device, service: UUID, characteristic: UUID, packet: ByteArray) {
        if (packet.size < 10) return
        val cmd = String.format("%02x", packet[6])
        val key = String.format("%02x", packet[7])
        val value = packet.copyOfRange(10, packet.size)
        LogUtils.d(TAG, "reply $cmd/$key " + hexOf(value))
        if (cmd in observerCommands) {
            super.onCharacteristicChanged(device, service, characteristic, packet)
            return
        }
        ThreadUtils.runOnUiThread {
            try {
                handleReply(cmd, key, value)
            } catch (e: Exception) {
                LogUtils.i(TAG, "解析数据失败 $cmd/$key " + e.message)
            }
        }
    }

    private fun u(b: ByteArray, i: Int) = b[i].toInt() and 0xFF
    private fun ok(b: ByteArray) = b.isEmpty() || b[0].toInt() == 1
    private fun str(b: ByteArray) = String(b, Charsets.UTF_8)
    private fun <T> rou(c: Class<T>): T = Router.instance().getReceiver(c)

    private fun handleReply(cmd: String, key: String, v: ByteArray) {
        when (cmd) {
            "81" -> deviceReply(key, v)
            // what the watch reports by itself: 01/10 the wearer fell (while fall detection is on)
            "01" -> if (key == "10") rou(RouSb::class.java).rouFallDetection()
            "82" -> if (key == "0a") rou(RouJp::class.java).rouJp(ok(v)) else weatherTaken(key, ok(v))
            "83" -> when (key) {
                // the watch's state as text ("空闲": idle, free for a transfer)
                "80" -> str(v).let { rou(RouXcBp::class.java).rouState(it); rou(RouTrainPlan::class.java).rouState(it) }
                "7f" -> rou(RouXcBp::class.java).rouSetTypeSuc(ok(v))
                "83" -> rou(RouSb::class.java).rouSetNz(ok(v))
                "84" -> rou(RouNz::class.java).rouGetNz(newAlarms(v))
            }
            "84" -> settingWritten(key, ok(v))
            "8b" -> when (key) {
                // the faces on the watch (JSON all_id/cur_id); any other reply: none reported
                "01" -> rou(RouDial::class.java).rouDialQuery(
                        if (v.firstOrNull() == '{'.code.toByte()) gson.fromJson(str(v), DialQuery::class.java) else null)
                "05" -> rou(RouXcBp::class.java).rouIsXcbp(ok(v))
                // switch / delete / install a face: ok, else one byte why not ("02" busy, "03" battery low, …)
                "02" -> rou(RouDial::class.java).rouDialSwitch(ok(v))
                "03" -> rou(RouDial::class.java).rouDialDelete(ok(v))
                "04" -> rou(RouDial::class.java).rouDialInstall(ok(v), if (v.isEmpty()) "01" else String.format("%02x", v[0]))
            }
            "85" -> settingRead(key, v)
            "87" -> sportReply(key, v)
            "86" -> if (key == "11") rou(RouDrinkPunc::class.java).rouDrinkPunc(ok(v)) else healthRecords(key, str(v))
            "88" -> if (key == "05") RecentSportsTask(str(v), this).let { ThreadUtils.executeByCached(it) }
            "8a" -> if (key == "01" && v.isNotEmpty()) {
                val ap = GsonUtils.fromJson(str(v), WatchAp::class.java)
                rou(RouGjsj::class.java).rouWatchAp(ap)
            } else fileTransferReply(key, v)
            "89" -> if (key in listOf("07", "08", "09", "0a", "0b", "0c")) planReply(key, v) else fitnessReply(key, v)
            "09" -> fitnessReport(key, v)
        }
    }

    /**
     * The weather the watch took: 82/03 now, 04 seven days, 05 24 hours, 06 sunrise, 07 moon phase; the weather
     * screens and services send the next one on each answer.
     */
    private fun weatherTaken(key: String, ok: Boolean) {
        val tq = rou(RouTq::class.java)
        val main = rou(RouMTq::class.java)
        when (key) {
            "03" -> { tq.rouSetTqNow(ok); main.rouSetTqNow(ok) }
            "04" -> { tq.rouSetTq7(ok); main.rouSetTq7(ok) }
            "05" -> { tq.rouSetTq24(ok); main.rouSetTq24(ok) }
            "06" -> { tq.rouSetTqSunriseSunsetInfo(ok); main.rouSetTqSunriseSunsetInfo(ok) }
            "07" -> { tq.rouSetTqMoonPhaseInfo(ok); main.rouSetTqMoonPhaseInfo(ok) }
        }
    }

    /**
     * Gym courses. 89/01 answers 09/01 (start) with one state byte, "01" started, "02" failed, "03" in a sport,
     * "04" navigating, "05" battery low, "06" not worn, "07" saving a record; 89/03 answers 09/03 (stop what it is
     * doing) with "01" stopped.
     */
    private fun fitnessReply(key: String, v: ByteArray) {
        if (v.isEmpty()) return
        val state = String.format("%02x", v[0])
        when (key) {
            "01" -> rou(RouFitnessVideo::class.java).rouFitnessVideoState(state)
            "03" -> rou(RouFitnessVideo::class.java).rouFitnessVideoStopState(state)
            // shaping (rosecare) courses the same way: 89/06 answers 09/06 (enterTheShaping), 89/05 answers 09/05
            "06" -> rou(RouShapeVideo::class.java).rouShapeVideoState(state)
            "05" -> rou(RouShapeVideo::class.java).rouShapeVideoStopState(state)
        }
    }

    /**
     * Plans: 89/07 answers a training plan (sendTrain), 89/08 a marathon course (one byte: 01 taken, 03 the watch is in
     * a sport, else not taken), 89/09 the number of courses it holds, 89/0a a plan stopped (01, else why not: 02 it
     * could not), 89/0b the number of the plan under way (16 bit little-endian, 0: none), 89/0c that plan's days, one
     * byte each (as the plan list reads the hex).
     */
    private fun planReply(key: String, v: ByteArray) {
        val marathon = rou(RouMarathon::class.java)
        when (key) {
            "07" -> rou(RouTrainPlan::class.java).rouTrainSend(text(if (ok(v)) R.string.common_sync_success else R.string.common_sync_failed))
            "08" -> if (v.isNotEmpty() && u(v, 0) == 3) marathon.rouMarathonCourseError() else marathon.rouMarathonCourse(ok(v))
            "09" -> marathon.rouMarathonCourseCount(if (v.isEmpty()) 0 else u(v, 0))
            "0a" -> marathon.rouStopMarathonPlan(ok(v), if (v.isEmpty()) "01" else String.format("%02x", v[0]))
            "0b" -> marathon.rouMarathonPlanNo((if (v.size < 2) 0 else u(v, 0) or (u(v, 1) shl 8)).toShort())
            "0c" -> marathon.rouMarathonPlanCompletion(hexOf(v))
        }
    }

    /**
     * What the watch reports by itself while a gym course runs: 09/01 it entered the course after a stop ("01",
     * else it did not), 09/02 the wearer's control, "01" pause, "02" resume, "03" end, "04" exit (the codes the
     * players send with [controlFitnessPlan]), "05" previous and "06" next action.
     */
    private fun fitnessReport(key: String, v: ByteArray) {
        if (v.isEmpty()) return
        val code = String.format("%02x", v[0])
        when (key) {
            "01" -> rou(RouFitnessVideo::class.java).rouFitnessEnterState(code)
            // a shaping course: 09/06 it entered it after a stop, 09/04 the wearer's control (as [controlShapPlan])
            "06" -> rou(RouShapeVideo::class.java).rouShapeEnterState(code)
            "04" -> rou(RouVideoSet::class.java).rouShapeControlState(code)
            "02" -> when (code) {
                "05" -> rou(RouStudentVideo::class.java).rouStudentVideoUp()
                "06" -> rou(RouStudentVideo::class.java).rouStudentVideoDown()
                else -> rou(RouStudentVideo::class.java).rouFitnessControlState(code)
            }
        }
    }

    /**
     * Wi-Fi file transfer: 8a/02 the watch joined the phone's hotspot (ok) or not; 8a/03 it takes the file announced
     * with [setOtaFtp]: the address of its FTP server as text, or one byte why not ("02" turned down, "03" battery low,
     * "04" its Wi-Fi did not open, "05".."08" busy); 8a/05 what it was sent is in place (ok) or not.
     */
    private fun fileTransferReply(key: String, v: ByteArray) {
        when (key) {
            "02" -> rou(RouGjsj::class.java).rouSetWifiName(ok(v))
            // a marathon plan goes over BLE: 01 the watch takes it (then 0a/08, the file MarathonPlanDetailAc saved;
            // 8a/08 ok: in place), else the code why not
            "03" -> if (announced == "MARATHON") {
                if (v.size == 1 && u(v, 0) != 1) rou(RouMarathon::class.java).rouSendPlanFailed(String.format("%02x", v[0]))
                else send("0a", "08", File(Config.MARATHON, "marathon_plan.evoc").readBytes())
            } else if (announced == "GPS") {
                if (v.size > 1) sendGps(str(v)) else gpsSent(false)
            } else if (v.size > 1) rou(RouGjsj::class.java).rouGetOtaIp(str(v))
                else if (v.isNotEmpty()) rou(RouGjsj::class.java).rouSetOtaTs(String.format("%02x", v[0]))
            "05" -> if (announced == "GPS") gpsSent(ok(v)) else rou(RouGjsj::class.java).rouSetOtaScu(ok(v))
            "08" -> if (ok(v)) rou(RouMarathon::class.java).rouMarathonPlanSuccess() else rou(RouMarathon::class.java).rouMarathonPlanError()
        }
    }

    /**
     * The GPS assistance file (Config.LOT/lto2dv5.brm) that MainActivity, Home or the developer page downloaded and
     * announced: none of them takes the watch's address, so it is put on the watch's FTP server here as the firmware
     * page puts its file (FTPUtil, then 0a/05; "03", the GPS file, is chosen here).
     */
    private fun sendGps(ip: String) = FTPUtil(ip, 21, "admin", "YOUR_FTP_PASSWORD").addUploadTask(
        Config.LOT + File.separator + "lto2dv5.brm", "/gps", object : FTPUtil.FtpListener {
            override fun start() {}
            override fun success() {
                setOtaSc("03")
            }
            override fun error(errMsg: String?) {
                setOtaTe()
                gpsSent(false)
            }
            override fun progress(total: Int, current: Int, info: String?, totalFiles: Int, currentFile: Int) {}
            override fun breakTask() {}
        })

    /** the GPS file is in place on the watch (8a/05 ok) or not: the developer page and Home end their update */
    private fun gpsSent(ok: Boolean) {
        // Home first: it closes the wait dialog, where the developer page then shows its tip
        if (ok) {
            rou(RouSy::class.java).rouGpsScu()
            rou(RouDiary::class.java).rouGpsSuc()
        } else {
            rou(RouSy::class.java).rouError()
            rou(RouDiary::class.java).rouError()
        }
    }

    private fun deviceReply(key: String, v: ByteArray) {
        when (key) {
            "01" -> {
                battery = u(v, 0)
                rou(RouSys::class.java).rouSbDl(battery)
                rou(RouSb::class.java).rouGetSbDl(battery)
                rou(RouDial::class.java).rouDl(battery)
            }
            "02" -> {
                val parts = str(v).split(";")
                val firmware = parts[0]
                val model = parts.getOrElse(1) { "" }
                SPUtils.getInstance().put("wb_bb", firmware)
                SPUtils.getInstance().put("wb_xh", model)
                parts.getOrNull(2)?.takeIf { it.isNotEmpty() }?.let { SPUtils.getInstance().put(Config.SN, it) }
                // the screens that asked with a type (PdAc "PD", SbFragment / GjsjAc "SB") tell it apart themselves
                rou(RouSys::class.java).rouGetSbxh(firmware, model, sbxhType)
                if (sbxhType != "PD") {
                    rou(RouSbxh::class.java).rouGetSbxh(firmware, model)
                    rou(RouGywb::class.java).rouGetSbxh(firmware, model)
                }
            }
            "03" -> if (ok(v)) {
                connectType = "SB" // bound: a later connection to it is a bound watch's
                rou(RouSys::class.java).rouSysCg()
                getSbxh("PD")
            } else rou(RouSys::class.java).rouSysSb()
            "04", "05" -> {
                rou(RouSb::class.java).rouSetSbJcbd(ok(v))
                rou(RouSy::class.java).rouSetSbJcbd(ok(v))
            }
            "07" -> rou(RouMb::class.java).rouSetUser(ok(v))
            "08" -> {
                val parts = str(v).split(";")
                val version = parts.getOrElse(1) { "" }
                SPUtils.getInstance().put("dt_yq", parts[0]) // kept for the details screen without the watch
                SPUtils.getInstance().put("dt_bb", version)
                rou(RouGywb::class.java).rouGetDt(parts[0], version)
            }
            "09" -> rou(RouSb::class.java).rouCountryVersion(ok(v))
            "0c" -> rou(RouMapUiIsUpgrade::class.java).rouMapUiIsUpgrade(ok(v))
            // 01/0e: one byte, 01 its GPS assistance file is still valid (00 expired), then the asker's text handed back
            "0e" -> rou(RouSy::class.java).rouGpsIsOut(v.isNotEmpty() && u(v, 0) == 1, if (v.size > 1) str(v.copyOfRange(1, v.size)) else "")
            // 01/0d "mapVersion": its map_version JSON; any other type: "type;free;total" of that storage
            "0d" -> str(v).let { s ->
                if (s.startsWith("{")) rou(com.eldeza.app.inface.female.RouAloneMapVersion::class.java)
                        .rouAloneMapVersion(gson.fromJson(s, com.eldeza.app.bean.MapVersion::class.java))
                else s.split(";").let { rou(com.eldeza.app.inface.female.RouSpace::class.java).rouGetSpace(it[0], it.getOrElse(1) { "" }, it.getOrElse(2) { "" }) }
            }
        }
    }

    private fun settingWritten(key: String, ok: Boolean) {
        when (key) {
            K_NZ -> rou(RouSb::class.java).rouSetNz(ok)
            K_WRSZ -> rou(RouSb::class.java).rouSetSbWrsz(ok)
            K_TWLP -> rou(RouSb::class.java).rouSetSbTwlp(ok)
            K_PDSF -> rou(RouSb::class.java).rouSetSbPdfs(ok)
            K_YYSZ, K_SFLI_YY -> rou(RouSb::class.java).rouSetSbYysz(ok)
            K_DWSZ -> rou(RouSb::class.java).rouSetSbDwsz(ok)
            K_FALL -> rou(RouSb::class.java).rouSetFallDetection(ok)
            K_TQ -> rou(RouTq::class.java).rouSetTq(ok, tqOn)
            K_JZTX -> rou(RouJztx::class.java).rouSetJztx(ok)
            K_SM -> rou(RouJztx::class.java).rouSetSm(ok)
            K_XLJC -> rou(RouJztx::class.java).rouSetXltx(ok)
            K_SCHEDULE -> rou(RouSchedule::class.java).rouSetSchedule(ok)
            K_MASK -> rou(RouMask::class.java).rouSetMaskScu(ok)
            K_MEDICINE -> rou(RouMedicine::class.java).rouSetMedicine(if (ok) "01" else "00")
            K_DRINK -> rou(RouDrinkWaterReminder::class.java).rouSetDrinkWaterReminder(ok)
            K_EXPECTE -> rou(RouExpecte::class.java).rouSetExpecte(ok)
            K_TEMPERATURE -> rou(RouTemperature::class.java).rouSetTemperature(ok)
            K_PERINATAL -> rou(RouProduct::class.java).rouSetProductScu(ok)
            K_MARATHON_DATE -> rou(com.eldeza.app.ui.fragment.mi.marathon.RouMarathon::class.java).rouMarathonDate(ok)
            K_MARATHON_REMIND -> rou(com.eldeza.app.ui.fragment.mi.marathon.RouMarathon::class.java).rouMarathonRemindTime(ok)
        }
    }

    private fun text(id: Int) = App.context.getString(id)

    private fun settingRead(key: String, v: ByteArray) {
        when (key) {
            K_NZ -> rou(RouNz::class.java).rouGetNz(alarms(v))
            K_WRSZ -> if (v.size >= 5) {
                rou(RouWrsz::class.java).rouGetSbWrsz(ok(v), u(v, 1), u(v, 2), u(v, 3), u(v, 4))
                rou(RouSb::class.java).rouGetSbWrsz(ok(v))
            }
            K_TZSZ -> {
                val flags = v.joinToString("") { String.format("%8s", Integer.toBinaryString(it.toInt() and 0xFF)).replace(' ', '0') }
                        .padEnd(32, '0')
                rou(RouXx::class.java).rouGetXx(flags, flags.contains('1'))
            }
            K_TWLP -> rou(RouSb::class.java).rouGetSbTwlp(ok(v))
            K_PDSF -> rou(RouSb::class.java).rouGetSbPdfs(text(if (ok(v)) R.string.watch_left_hand else R.string.watch_right_hand))
            K_YYSZ -> rou(RouSb::class.java).rouGetSbYysz(text(when (if (v.isEmpty()) 2 else u(v, 0)) {
                1 -> R.string.watch_english
                3 -> R.string.watch_chinese_tw
                else -> R.string.watch_chinese
            }))
            K_DWSZ -> rou(RouSb::class.java).rouGetSbDwsz(text(if (ok(v)) R.string.watch_metric_system else R.string.watch_british_system))
            K_FALL -> rou(RouSb::class.java).rouGetFallDetection(ok(v))
            K_TQ -> rou(RouTq::class.java).rouGetTq(ok(v))
            K_JZTX -> if (v.size >= 4) rou(RouJztx::class.java).rouGetJztx(ok(v), u(v, 1), u(v, 2), u(v, 3))
            K_SM -> if (v.size >= 5) rou(RouXlts::class.java).rouGetSm(ok(v), u(v, 1), u(v, 2), u(v, 3), u(v, 4))
            K_XLJC -> if (v.size >= 2) {
                val parts = str(v.copyOfRange(2, v.size)).split(";")
                rou(RouXlts::class.java).rouGetXlts(ok(v), parts[0], parts.getOrElse(1) { "" }, u(v, 1))
            }
            K_SENTIMENT -> if (v.size >= 4) {
                rou(RouXlts::class.java).rouGetSentiment(ok(v),
                        text(if (u(v, 1) == 1) R.string.health_daily_activities_model else R.string.common_closed),
                        u(v, 2).toString(), u(v, 3) == 1)
            }
            K_TEMPERATURE -> rou(RouTemperature::class.java).rouGetTemperature(ok(v) && v.isNotEmpty())
            K_APNEA -> rou(RouApneaState::class.java).rouApneaState(ok(v) && v.isNotEmpty())
            K_SCHEDULE -> rou(RouSchedule::class.java).rouGetSchedule(schedules(v))
            K_MASK -> rou(RouMask::class.java).rouGetMask(
                    (if (v.isEmpty()) null else gson.fromJson(str(v), SetMask::class.java)?.value)?.toMutableList() ?: mutableListOf())
            K_PERINATAL -> {
                val list = (if (v.isEmpty()) null else gson.fromJson(str(v), SetProduct::class.java)?.value) ?: mutableListOf()
                rou(RouProduct::class.java).rouGetProduct(list)
            }
            K_DRINK -> if (v.size >= 14) {
                val mode = String.format("%02x", v[0])
                val interval = String.format("%02x", v[1])
                val p = (2 until 10).map { u(v, it) == 1 }
                val cup = u(v, 10) or (u(v, 11) shl 8)
                val target = u(v, 12) or (u(v, 13) shl 8)
                rou(RouDrinkWaterReminder::class.java).rouGetDrinkWaterReminder(mode, interval,
                        p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], cup, target)
                rou(RouSyData::class.java).rouSyDrinkWaterReminder(mode, interval,
                        p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], cup, target)
            }
            K_EXPECTE -> {
                // yyyyMMdd as the pregnancy screens parse it; "00000000" when none was set
                val date = if (v.size >= 3 && (u(v, 1) != 0 || u(v, 2) != 0))
                    String.format("%04d%02d%02d", 2000 + u(v, 0), u(v, 1), u(v, 2)) else "00000000"
                rou(RouExpecte::class.java).rouGetExpecte(date)
                rou(RouSyData::class.java).rouSyExpecte(date)
            }
            K_SZMB -> if (v.size >= 8) {
                // goals: steps, calories, activity minutes, floors, each 16 bit little-endian
                val g = (0 until 4).map { u(v, it * 2) or (u(v, it * 2 + 1) shl 8) }
                rou(RouMb::class.java).rouGetMb(g[0], g[1], g[2], g[3])
                rou(RouSy::class.java).rouGetMb(g[0], g[1], g[2], g[3])
            }
        }
    }

    /** schedule list as [SetSchedule] builds it: 141 bytes a schedule (yy MM dd, name 32, text 100, 6 times) */
    private fun schedules(v: ByteArray): List<SetSchedule.Alarm> = (0 until v.size / 141).map { i ->
        val o = i * 141
        fun text(from: Int, n: Int): String {
            var end = from + n
            while (end > from && v[end - 1].toInt() == 0) end--
            return String(v, from, end - from, Charsets.UTF_8)
        }
        SetSchedule.Alarm(i.toLong(), 2000 + u(v, o), u(v, o + 1), u(v, o + 2), text(o + 3, 32), text(o + 35, 100),
                u(v, o + 135), u(v, o + 136), u(v, o + 137), u(v, o + 138), u(v, o + 139), u(v, o + 140))
    }

    // ------------------------------------------------------------------ health records (86)

    private val gson = Gson()

    /** one record family: what each record (one day) becomes and where it goes, then the end / error notice */
    private class Family(val name: String, val each: (JsonElement) -> Unit, val end: (String) -> Unit,
                         val err: (String) -> Unit)

    private inline fun <reified T> each(crossinline to: (T) -> Unit): (JsonElement) -> Unit =
            { to(gson.fromJson(it, T::class.java)) }

    private fun family(type: String): Family? = when (type) {
        "heatRate", "bloodOxygen", "sleep" -> rou(RouAloneHealth::class.java).let { r ->
            when (type) {
                "heatRate" -> Family("心率", each<HealthData> { r.rouAloneHeatRate(it) }, r::rouSec, r::rouErr)
                "bloodOxygen" -> Family("血氧", each<HealthData> { r.rouAloneBloodOxygen(it) }, r::rouSec, r::rouErr)
                else -> Family("睡眠", each<HealthSleepData> { r.rouAloneSleep(it) }, r::rouSec, r::rouErr)
            }
        }
        "step", "calorie", "floor" -> rou(RouAloneAout::class.java).let { r ->
            when (type) {
                "step" -> Family("步数", each<HealthData> { r.rouAloneStep(it) }, r::rouSec, r::rouErr)
                "calorie" -> Family("卡路里", each<HealthData> { r.rouAloneCalorie(it) }, r::rouSec, r::rouErr)
                else -> Family("爬楼", each<HealthData> { r.rouAloneFloor(it) }, r::rouSec, r::rouErr)
            }
        }
        "mediumHighStrength" -> rou(RouAloneMediumHighStrength::class.java).let { r ->
            Family("中高强度", each<HealthData> { r.rouAloneMediumHighStrength(it) },
                    r::rouMediumHighStrengthSec, r::rouMediumHighStrengthErr)
        }
        "sedentary" -> rou(RouAloneSedentary::class.java).let { r ->
            Family("久坐", each<HealthData> { r.rouAloneSedentary(it) }, r::rouSedentarySec, r::rouSedentaryErr)
        }
        "activityTime" -> rou(RouAloneActivityTime::class.java).let { r ->
            Family("活动时间", each<HealthData> { r.rouAloneActivityTime(it) }, r::rouActivityTimeSec, r::rouActivityTimeErr)
        }
        "performanceData" -> rou(RouAlonePerforman::class.java).let { r ->
            Family("表现记录", each<PerformanceData> { r.rouAlonePerforman(it) }, r::rouPerformanSec, r::rouPerformanErr)
        }
        "temperature" -> rou(RouAloneTemperature::class.java).let { r ->
            Family("体温", each<Temperature> { r.rouAloneTemperature(it) }, r::rouTemperatureSec, r::rouTemperatureErr)
        }
        "breathe" -> rou(RouAloneBreathe::class.java).let { r ->
            Family("呼吸频率", each<Temperature> { r.rouAloneBreathe(it) }, r::rouBreatheSec, r::rouBreatheErr)
        }
        "drinkWater" -> rou(RouAloneDrinkWater::class.java).let { r ->
            Family("喝水", each<DrinkingWater> { r.rouAloneDrinkWater(it) }, r::rouDrinkWaterSec, r::rouDrinkWaterErr)
        }
        "mask" -> rou(RouAloneMask::class.java).let { r ->
            Family("口罩", each<Mask> { r.rouAloneMask(it) }, r::rouMaskSec, r::rouvErr)
        }
        "pregnancy" -> rou(RouAlonePregnancy::class.java).let { r ->
            Family("孕期", each<Pregnancy> { r.rouAlonePregnancy(it) }, r::rouPregnancySec, r::rouPregnancyErr)
        }
        "pressure" -> rou(RouAlonePressure::class.java).let { r ->
            Family("压力", each<HealthData> { r.rouAlonePressure(it) }, r::rouAlonePressureSec, r::rouAlonePressureErr)
        }
        "hrv" -> rou(RouAloneHrv::class.java).let { r ->
            Family("HRV", each<HealthData> { r.rouAloneHrv(it) }, r::rouAloneHrvSec, r::rouAloneHrvErr)
        }
        "arrhythmia" -> rou(RouAloneArrhythmia::class.java).let { r ->
            Family("心律失常", each<HealthData> { r.rouAloneArrhythmia(it) }, r::rouAloneArrhythmiaSec, r::rouAloneArrhythmiaErr)
        }
        "apnea" -> rou(RouApnea::class.java).let { r ->
            Family("呼吸暂停", each<HealthData> { r.rouAloneApnea(it) }, r::rouAloneApneaSec, r::rouAloneApneaErr)
        }
        "bloodLipid" -> rou(RouBloodLipid::class.java).let { r ->
            Family("血脂", each<HealthData> { r.rouAloneBloodLipid(it) }, r::rouAloneBloodLipidSec, r::rouAloneBloodLipidErr)
        }
        "bloodPressure" -> rou(RouBloodPressure::class.java).let { r ->
            Family("血压", each<HealthData> { r.rouAloneBloodPressure(it) }, r::rouAloneBloodPressureSec, r::rouAloneBloodPressureErr)
        }
        "bloodSugar" -> rou(RouBloodSugar::class.java).let { r ->
            Family("血糖", each<HealthData> { r.rouAloneBloodSugar(it) }, r::rouAloneBloodSugarSec, r::rouAloneBloodSugarErr)
        }
        "ecg" -> rou(RouEcg::class.java).let { r ->
            Family("心电图", each<HealthData> { r.rouAloneEcg(it.data) }, r::rouAloneEcgSec, r::rouAloneEcgErr)
        }
        "ecgSymptom" -> rou(RouEcgSymptom::class.java).let { r ->
            Family("心电症状", each<HealthData> { r.rouAloneEcgSymptom(it) }, r::rouAloneEcgSymptomSec, r::rouAloneEcgSymptomErr)
        }
        "healTemperature" -> rou(RouHealTemperature::class.java).let { r ->
            Family("体温", each<HealthData> { r.rouAloneHealTemperature(it) }, r::rouAloneHealTemperatureSec,
                    r::rouAloneHealTemperatureErr)
        }
        "sentiment" -> rou(RouSentiment::class.java).let { r ->
            Family("情绪", each<HealthData> { r.rouAloneSentiment(it) }, r::rouAloneSentimentSec, r::rouAloneSentimentErr)
        }
        "uricacid", "uricAcid" -> rou(RouUricAcid::class.java).let { r ->
            Family("尿酸", each<HealthData> { r.rouAloneUricAcid(it) }, r::rouAloneUricAcidSec, r::rouAloneUricAcidErr)
        }
        else -> null
    }

    /**
     * 86/01 (health) and 86/02 (fitness): every record of the family goes to its receiver, then the end notice
     * "获取…结束" (which the screens chain on); a reply that cannot be read goes to the family's error callback.
     * 86/03 (latest value): the newest record value of arrhythmia / ECG reaches [RouHeartHealthData], of HRV the home
     * card (255: none), of blood pressure / sugar / lipid / uric acid the home cards, of apnea the sleep
     * screen's card; of VO2max / training load ("oxygenLoad"), temperature, breathing, stress ("pressure") and emotion the
     * home cards; "motionRecord" the newest sport ([com.eldeza.app.bean.sp.RecentSportsData]) to Home, which then
     * draws its cards again; "allReal" carries today's live totals for the home rings; "drinkWater" the day records of the
     * drinks, whose total today reaches the water page and the home card.
     */
    private fun healthRecords(key: String, json: String) {
        val o = try {
            JsonParser.parseString(json).asJsonObject
        } catch (e: Exception) {
            LogUtils.i(TAG, "解析数据失败 86/$key " + e.message)
            return
        }
        val type = o.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        val records = o.get("records")?.takeIf { it.isJsonArray }?.asJsonArray
        if (key == "03") {
            if (type == "allReal") {
                // today's live totals, one record {xl, bs, kll, hds, pls, dl, zgqd}: heart rate, steps, calories,
                // active minutes, floors, battery, medium/high-intensity minutes (the order of RouSy.rouAllReal)
                val r = records?.lastOrNull()?.takeIf { it.isJsonObject }?.asJsonObject ?: return
                fun n(f: String) = r.get(f)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
                rou(RouSy::class.java).rouAllReal(n("xl"), n("bs"), n("kll"), n("hds"), n("pls"), n("dl"), n("zgqd"))
                return
            }
            if (type == "menstrualPeriod") return menstrualPeriod(records?.lastOrNull()?.takeIf { it.isJsonObject }?.asJsonObject)
            if (type == "drinkWater") return drinkToday(records?.map { gson.fromJson(it, DrinkingWater::class.java) } ?: emptyList())
            if (type == "oxygenLoad") return oxygenLoad(records?.map { gson.fromJson(it, PerformanceData::class.java) } ?: emptyList())
            if (type == "temperature" || type == "breathe") return readings(type,
                    records?.map { gson.fromJson(it, Temperature::class.java) } ?: emptyList(),
                    o.get("body")?.takeIf { it.isJsonArray }?.asJsonArray?.map { gson.fromJson(it, HealthData::class.java) } ?: emptyList())
            if (type == "motionRecord") return rou(RouSy::class.java).rouSpoHeal(
                    records?.lastOrNull()?.let { gson.fromJson(it, com.eldeza.app.bean.sp.RecentSportsData::class.java) }
                            ?: com.eldeza.app.bean.sp.RecentSportsData())
            latest(type, records?.mapNotNull { gson.fromJson(it, HealthData::class.java) } ?: emptyList())
            return
        }
        val family = family(type) ?: return
        if (records == null) {
            family.err("获取${family.name}失败")
            return
        }
        try {
            records.forEach { family.each(it) }
        } catch (e: Exception) {
            LogUtils.i(TAG, "解析数据失败 $type " + e.message)
            family.err("获取${family.name}失败")
            return
        }
        family.end("获取${family.name}结束")
    }

    /** 87/01: the sport types holding new records; 87/03: the records of one sport type, then the end notice */
    private fun sportReply(key: String, v: ByteArray) {
        when (key) {
            "01" -> rou(RouAloneSportsAugment::class.java).rouAloneSportsAugment(
                    if (v.size == 1 && u(v, 0) == 0xFF) emptyList() else v.map { String.format("%02x", it) },
                    if (v.size == 1 && u(v, 0) == 0xFF) 0xFF else v.size)
            "03" -> if (!workouts(v)) {
                val r = rou(RouAloneSportDataATrailRun::class.java)
                try {
                    val o = JsonParser.parseString(str(v)).asJsonObject
                    o.getAsJsonArray("records")?.forEach { r.rouAloneSportData(gson.fromJson(it, SpotrData::class.java)) }
                } catch (e: Exception) {
                    LogUtils.i(TAG, "解析数据失败 87/03 " + e.message)
                    r.rouRouAloneSportDataATrailRunErr("获取运动数据失败")
                    return
                }
                r.rouRouAloneSportDataATrailRunSec("获取运动数据结束")
            }
            // 87/04 answers 07/04 (getDrving) with one dive file a packet: its kind (05 free, 06 hunting, else the
            // watch's own diving) and the file (read by that kind's reader from read2); an empty 87/04 ends the sync
            "04" -> if (v.isEmpty()) rou(RouDiv::class.java).rouS(text(R.string.common_sync_success)) else {
                read2 = v.copyOfRange(1, v.size)
                when (u(v, 0)) {
                    5 -> FreeDiving5Task(this)
                    6 -> FreeDiving6Task(this)
                    else -> MeterDivingDataTask(this)
                }.run()
            }
        }
    }

    /**
     * 86/03 "menstrualPeriod": the cycle set on the watch (periodLength, perion: period and cycle days, 0 when none is
     * set; year, month, day: the last period's start) with its forecast in the fields of [MenstrualPeriod], to the
     * cycle screens and the home card: the setting first, then (when one is set) the forecast.
     */
    private fun menstrualPeriod(r: com.google.gson.JsonObject?) {
        fun n(f: String) = r?.get(f)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        fun s(f: String) = r?.get(f)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        rou(RouMenstrualPeriod::class.java).rouGetMenstrualPeriodSet(n("periodLength"), n("perion"), s("year"), s("month"), s("day"))
        rou(RouSyData::class.java).rouSyMenstrualPeriodSet(n("periodLength"), n("perion"), s("year"), s("month"), s("day"))
        if (n("periodLength") == 0) return
        val period = gson.fromJson(r, MenstrualPeriod::class.java)
        rou(RouMenstrualPeriod::class.java).rouGetMenstrualPeriod(period)
        rou(RouSyData::class.java).rouSyGetMenstrualPeriod(period)
    }

    /** 86/03 "drinkWater": today's total (ml) of the drinks the watch logged, to the water page and the home card */
    private fun drinkToday(days: List<DrinkingWater>) {
        val now = Calendar.getInstance()
        val total = days.filter { it.year == now.get(Calendar.YEAR) && it.month == now.get(Calendar.MONTH) + 1 &&
                it.day == now.get(Calendar.DAY_OF_MONTH) }.sumOf { d -> d.data.sumOf { it.water } }
        rou(RouDrinkWater::class.java).rouDrinkWater(total)
        rou(RouSyData::class.java).rouSyDrinkWater(total)
    }

    /**
     * 87/03 of the gym workout types (25..2c, as the fitness records ask for them: each record a [FitnessData]) or of
     * shaping sessions (2d: each a [Rosecare]) to their screens, then the end notice; false for any other sport type.
     */
    private fun workouts(v: ByteArray): Boolean {
        val o = try {
            JsonParser.parseString(str(v)).asJsonObject
        } catch (e: Exception) {
            return false
        }
        val kind = o.get("sportType")?.takeIf { it.isJsonPrimitive }?.asString ?: return false
        val records = o.getAsJsonArray("records") ?: com.google.gson.JsonArray()
        if (kind == "2d") rou(RouAloneShapeData::class.java).let { r ->
            records.forEach { r.rouAloneShapeData(gson.fromJson(it, Rosecare::class.java)) }
            r.rouRouAloneShapeDataSec()
        } else if (kind.length == 2 && kind in "25".."2c") rou(RouAloneFitnessData::class.java).let { r ->
            records.forEach { r.rouAloneFitnessData(gson.fromJson(it, FitnessData::class.java)) }
            r.rouAloneFitnessDataSec("获取健身数据结束")
        } else return false
        return true
    }

    /**
     * 86/03 "oxygenLoad": the newest performance record's VO2max and training load, to the home card (none held: 0, 0,
     * the card's "no data").
     */
    private fun oxygenLoad(days: List<PerformanceData>) {
        val last = days.flatMap { it.data ?: emptyList() }.lastOrNull()
        rou(RouSyData::class.java).rouOxygenLoadDate(last?.maximumOxygenUptake ?: 0.0, last?.trainingLoad ?: 0.0, last?.inputTime ?: "")
    }

    /**
     * 86/03 "temperature" and "breathe": the newest reading of the day records ([Temperature]) to the home cards. The
     * skin temperature goes as the card reads it, tenths of a degree plus 1800, with the newest body temperature of
     * "body" (the healTemperature records, 1800 when none: the card's "no data"); none held: time "0", which the
     * card leaves unshown. Breathing: breaths a minute (none held: 0).
     */
    private fun readings(type: String, days: List<Temperature>, body: List<HealthData>) {
        val last = days.flatMap { it.dtoList ?: emptyList() }.lastOrNull()
        if (type == "breathe") return rou(RouSyData::class.java).rouSyBreathe(last?.dataValue?.toInt() ?: 0, last?.collectTime ?: "")
        fun raw(c: Double) = Math.round((c + 180) * 10).toInt()
        rou(RouSyData::class.java).rouSyTemperature(raw(last?.dataValue ?: 0.0), last?.collectTime ?: "0",
                raw(body.flatMap { it.data }.lastOrNull()?.value?.toDouble() ?: 0.0))
    }

    private fun latest(type: String, records: List<HealthData>) {
        val last = records.flatMap { it.data }.lastOrNull()
        val time = last?.inputTime ?: ""
        val value = last?.value ?: 255
        when (type) {
            "arrhythmia" -> rou(RouHeartHealthData::class.java).rouArrhythmiaData(time, value)
            "ecg" -> rou(RouHeartHealthData::class.java).rouEcgData(time, value)
            // hrv in ms (none held: 0, the card's "no data")
            "hrv" -> rou(RouSyData::class.java).rouSyHrv(last?.value ?: 0, time)
            // emotion: 0 glad, 1 placid, 2 unhappy (none held: 255, the card's "no data")
            "emotion" -> rou(RouSyData::class.java).rouSyEmotionalState(value, time)
            // stress score 0..100, its level as the stress screen colours it: 3 from 75, 2 from 50, 1 from 25, else 0
            // (none held: 0 and 0, the card's "no data")
            "pressure" -> (last?.value ?: 0).let { mark ->
                rou(RouSyData::class.java).rouSyPsychologicalPressure(when {
                    mark >= 75 -> 3
                    mark >= 50 -> 2
                    mark >= 25 -> 1
                    else -> 0
                }, mark, time)
            }
            // none held: "0" and 0, which the sleep screen leaves unshown
            "apnea" -> rou(com.eldeza.app.inface.RouApneaHealthData::class.java).rouApneaData(last?.inputTime ?: "0", last?.value ?: 0)
            // blood pressure: systolic value, coordinate "diastolic,pulse" (none held: 0, the card's "no data")
            "bloodPressure" -> rou(RouSyData::class.java).rouSyBloodPressure(last?.value ?: 0,
                    last?.coordinate?.substringBefore(',')?.toIntOrNull() ?: 0, time)
            // blood sugar: risk level 0..3, as a period from the first of the newest readings at that level
            "bloodSugar" -> rou(RouSyData::class.java).rouSyBloodSugar(level(last, R.string.heart_health_blood_sugar_risk_level_low,
                    R.string.heart_health_blood_sugar_risk_level_medium, R.string.heart_health_blood_sugar_risk_level_high,
                    R.string.heart_health_blood_sugar_risk_level_unknow),
                    records.flatMap { it.data }.takeLastWhile { it.value == last?.value }.firstOrNull()?.inputTime ?: "", time)
            // blood lipid and uric acid: trend 0..3 (decline, stable, rise, fluctuation), as the cards show it
            "bloodLipid" -> rou(RouSyData::class.java).rouSyBloodLipid(level(last, *trends), time)
            "uricAcid", "uricacid" -> rou(RouSyData::class.java).rouSyUricAcid(level(last, *trends), time)
        }
    }

    private val trends = intArrayOf(R.string.heart_health_decline, R.string.heart_health_stable, R.string.heart_health_rise,
            R.string.heart_health_fluctuation)

    /** the text of the record's level code (none held or unknown code: "", the cards' "no data") */
    private fun level(last: HealthData.DataBean?, vararg texts: Int) = last?.let { texts.getOrNull(it.value) }?.let { text(it) } ?: ""

    /** old alarm list: 3 bytes an alarm (hour, minute, 7 day flags + switch bit) */
    private fun alarms(v: ByteArray): List<SetAlarmBean.Alarm> = (0 until v.size / 3).map { i ->
        val bits = String.format("%8s", Integer.toBinaryString(u(v, i * 3 + 2))).replace(' ', '0')
        SetAlarmBean.Alarm(i.toLong(), u(v, i * 3), u(v, i * 3 + 1), bits.substring(7).toInt(), bits.substring(0, 7), 0)
    }

    /** new alarm list: 25 bytes an alarm (hour, minute, switch, repeat type, 0 + 7 day flags, 20 spare) */
    private fun newAlarms(v: ByteArray): List<SetAlarmBean.Alarm> = (0 until v.size / 25).map { i ->
        val o = i * 25
        val days = String.format("%8s", Integer.toBinaryString(u(v, o + 4))).replace(' ', '0').substring(1)
        SetAlarmBean.Alarm(i.toLong(), u(v, o), u(v, o + 1), u(v, o + 2), days, u(v, o + 3))
    }
}
