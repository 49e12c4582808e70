/*
 * Builds the app's storage folder paths from one root, holds the string keys used with SPUtils,
 * and keeps a few values that screens and services share while the process lives. The root and
 * every path are computed once, when Config is first touched, so App.context must be set by then.
 * Only path strings are made here; no folder is created.
 */
package com.eldeza.app.base

import com.eldeza.app.BuildConfig
import com.eldeza.app.bean.bpsc.H5Data
import com.eldeza.app.bean.bpsc.H5Req
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import java.io.File
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * App-wide constants: storage folders (each ends with a separator), SPUtils keys, and the few
 * pieces of state that screens and services share while the process lives.
 */
object Config {

    /* * 本地存储根目录：应用专属外部目录，没有时用内部目录 */
    val PATH: String = (App.context.getExternalFilesDir(null) ?: App.context.filesDir).path + File.separator

    @JvmField
    val CACHE = PATH + "cache" + File.separator
    val IMAGE = PATH + "image" + File.separator
    val SPORTFILES = PATH + "sport" + File.separator
    val ALGOFILES = PATH + "algo" + File.separator
    val GPSFILES = PATH + "gps" + File.separator
    val BIN = PATH + "bin" + File.separator
    val LOT = PATH + "lot" + File.separator
    val DIAL = PATH + "dial" + File.separator
    val DIAL_ZIP = PATH + "dial_zip" + File.separator
    val BACKGROUND = PATH + "background" + File.separator
    val MAP = PATH + "map" + File.separator
    val MAP_ZIP = PATH + "map_zip" + File.separator
    val MUSIC = PATH + "music" + File.separator
    val WAV = PATH + "wav" + File.separator
    val MARATHON = PATH + "marathon" + File.separator
    val video = PATH + "video" + File.separator
    val action = PATH + "action" + File.separator
    val SFLILOG = PATH + "sifli_log" + File.separator
    val ASSERT = PATH + "sifli_assert" + File.separator
    val HCI = PATH + "sifli_hci" + File.separator

    /* * 设备绑定说明（第三方） */
    val TP_DEV_BIND_DECRIPTION = BuildConfig.URL + "agreement/device-bind"

    /* * SPUtils 键 */
    const val TOKEN = "TOKEN"
    /**
     * These strings are the stored key names, so changing one leaves values saved under the old
     * name unread. LABEL and LABELNAME store under "laber" and "laberName", not under their
     * constant names.
     */
    const val IOTTOKEN = "IOTTOKEN"
    const val PHONE = "PHONE"
    const val DEVICE = "DEVICE"
    const val SN = "SN"
    const val LABEL = "laber"
    const val LABELNAME = "laberName"
    const val VERSION_NAME = "versionName"
    const val WATCH_DEVICENAME = "watchDeviceName"
    const val WATCH_FACE_STYLE = "faceStyle"
    const val BLUE_DEVICENAME = "blueDeviceName"
    const val BLUE_DEVICEPAIR = "blueDevicePair"
    const val SWITCH_BOOL = "switchBool"
    const val PICH_BOOL = "pichBool"
    const val DWSZ = "dwsz"
    const val LOCATION_TYPE = "locationType"
    const val TP_ADCODES = "tpAdcodes"
    const val SP_SYS = "spSys"
    const val SYS_TEMP = "sysTemp"
    const val SP_Location = "spLocation"
    const val JBWS = "jbws"
    const val ADY = "ady"
    const val KEY_VC = "keyVc"
    const val KEY_VERSION = "keyVersion"
    const val KEY_VERSION_HEAD = "keyVersionHead"
    const val KEY_ISSHOW = "keyIsShow"
    const val HAS_64_APP = "has64App"

    /* * 久坐提醒开始/结束时间选项（整点） */
    val xs: Array<String> = Array(24) { String.format("%02d:00", it) }

    /* * 门店标签，第0项是“自定义”添加位 */
    val STROES: Array<String> = arrayOf("")

    /* * 共享状态 */
    val downQueue: Queue<H5Req<H5Data>> = ConcurrentLinkedQueue()
    /**
     * One list for the whole process; entries stay until some caller removes them.
     */
    @JvmField
    val shareBitmapList: MutableList<ByteArray> = ArrayList()
    /**
     * gjByte and commonMapList start as null and stay so until assigned, so every reader has to
     * handle null.
     */
    var gjByte: ByteArray? = null
    var commonMapList: MutableList<GolfClubBean>? = null
    var fitnessRole: String = ""
    var localDialCount: Int = 0
    /**
     * Both coordinates stay 0.0 until written, and a reader cannot tell that default from a real
     * reading.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
