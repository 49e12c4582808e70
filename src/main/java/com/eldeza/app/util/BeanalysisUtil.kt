package com.eldeza.app.util

import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.base.Config
import com.eldeza.app.bean.female.MenstrualWeek
import com.eldeza.app.bean.sp.DivingData
import com.eldeza.app.bean.sp.golf.GolfPracticeData
import com.eldeza.app.bean.sp.golf.GolfStatistics
import com.hjq.gson.factory.GsonFactory

/**
 * 文件解析 for the golf, diving and period files the watch sends: like the sport files
 * (BeanalysisUtcUtil), each is the JSON of its bean (UTF-8); the phone adds the watch's serial
 * number and the kind the request asked for.
 */
object BeanalysisUtil {

    private fun text(bytes: ByteArray) = String(bytes, Charsets.UTF_8)

    private fun sn(): String = SPUtils.getInstance().getString(Config.SN)

    /** 高尔夫训练模式 (2e) */
    @JvmStatic fun golfTraining(packByte: ByteArray): GolfPracticeData {
        val data = GsonFactory.getSingletonGson().fromJson(text(packByte), GolfPracticeData::class.java) ?: GolfPracticeData()
        data.sportType = "2e"
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = sn()
        return data
    }

    /** 高尔夫球场模式 (2f) */
    @JvmStatic fun golfStatistics(packByte: ByteArray): GolfStatistics {
        val data = GsonFactory.getSingletonGson().fromJson(text(packByte), GolfStatistics::class.java) ?: GolfStatistics()
        data.sportType = "2f"
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = sn()
        return data
    }

    /** 自由潜: divingType is the variant asked for (5 or 6). */
    @JvmStatic fun freeDiviingDate(read: ByteArray, divingType: Int): DivingData {
        val data = GsonFactory.getSingletonGson().fromJson(text(read), DivingData::class.java) ?: DivingData()
        data.divingType = divingType
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = sn()
        return data
    }

    /** 表潜水 */
    @JvmStatic fun meterDrvingDate(read: ByteArray): DivingData {
        val data = GsonFactory.getSingletonGson().fromJson(text(read), DivingData::class.java) ?: DivingData()
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = sn()
        return data
    }

    /** 经期 */
    @JvmStatic fun menstrualPeriod(read: ByteArray): MenstrualWeek {
        val data = GsonFactory.getSingletonGson().fromJson(text(read), MenstrualWeek::class.java) ?: MenstrualWeek()
        if (data.serialNumber.isNullOrEmpty()) data.serialNumber = sn()
        return data
    }
}
