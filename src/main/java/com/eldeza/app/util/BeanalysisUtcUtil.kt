package com.eldeza.app.util

import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.base.Config
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.bean.utc.TriathlonUtcData
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerData
import com.hjq.gson.factory.GsonFactory

/**
 * 运动文件解析 (UTC transfer, 12/03 chunks joined in packByte): the watch writes each sport record
 * file as the JSON of the record bean (UTF-8, like its other record replies). Each parser reads it
 * into its bean and fills what the phone knows: the sport type the transfer announced and the
 * watch's serial number. One parser per family of sports, as BleUTCObserver routes them.
 */
object BeanalysisUtcUtil {

    private fun sport(packByte: ByteArray, sportType: String?): SportUtcData {
        val data = GsonFactory.getSingletonGson().fromJson(String(packByte, Charsets.UTF_8), SportUtcData::class.java)
            ?: SportUtcData()
        if (sportType != null) data.sportType = sportType
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = SPUtils.getInstance().getString(Config.SN)
        return data
    }

    @JvmStatic fun runOutsideDate(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun runInsideDate(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun walkOutside(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun walkInside(packByte: ByteArray) = sport(packByte, "04")
    @JvmStatic fun riderOutside(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun waterSports(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun trailRun(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun standard(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun hiking(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun fitnessData(packByte: ByteArray, sportType: String) = sport(packByte, sportType)
    @JvmStatic fun swimInside(packByte: ByteArray) = sport(packByte, "07")
    @JvmStatic fun swimOutside(packByte: ByteArray) = sport(packByte, "08")
    @JvmStatic fun climb(packByte: ByteArray) = sport(packByte, "0a")
    @JvmStatic fun ellipticals(packByte: ByteArray) = sport(packByte, "0f")
    @JvmStatic fun indoorBoat(packByte: ByteArray) = sport(packByte, "11")
    @JvmStatic fun ropeSkip(packByte: ByteArray) = sport(packByte, "16")
    @JvmStatic fun climbTheStairs(packByte: ByteArray) = sport(packByte, "4c")
    @JvmStatic fun indoorRockClimbing(packByte: ByteArray) = sport(packByte, "61")

    /** 铁人三项 (0d) and 跑泳 (4b): the legs of a multisport record. */
    @JvmStatic fun triathlonUtcData(packByte: ByteArray) = triathlon(packByte, "0d")
    @JvmStatic fun swimmingRunning(packByte: ByteArray) = triathlon(packByte, "4b")

    private fun triathlon(packByte: ByteArray, sportType: String): TriathlonUtcData {
        val data = GsonFactory.getSingletonGson().fromJson(String(packByte, Charsets.UTF_8), TriathlonUtcData::class.java)
            ?: TriathlonUtcData()
        data.sportType = sportType
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = SPUtils.getInstance().getString(Config.SN)
        return data
    }

    /** 探险模式 (30): a sport record tied to a conquer team. */
    @JvmStatic fun conquerData(packByte: ByteArray): ConquerData {
        val data = GsonFactory.getSingletonGson().fromJson(String(packByte, Charsets.UTF_8), ConquerData::class.java)
            ?: ConquerData()
        data.sportType = "30"
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = SPUtils.getInstance().getString(Config.SN)
        return data
    }
}
