/*
 * Builds transfer header payloads and maps each enum value to a two-digit type code once in the
 * constructor. getBytes joins the type code, fileSize and an id field. getBroBytes, getGpsBytes
 * and getMarathonBytes instead join a fixed folder and file name, each hex-encoded and padded to
 * 512 characters. None of the builders changes state, so they can be called in any order and more
 * than once.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HexUtil

class SetFirmwareMapMp3BroOtaFtp(
    type: SetFirmwareType?,
    fileSize: String?,
    id: String?
) {

    enum class SetFirmwareType {
        MAP,
        MP3,
        BRO,
        OTA,
        UPADTE,
        GPS,
        DIARY,
        MARATHON, GOLF, GPX
    }

    //表盘01 歌曲02 字库03 ota04 升级05 gps06
    private var type: String? = null

    //文件大小
    private var fileSize: String? = null

    /**
     * Only getBytes reads this, and only when the type code is "03".
     */
    private var id: String? = null

    init {
        // Codes do not follow the order of declaration: MARATHON gets 07 and GPX gets 09.
        this.type = when (type) {
            SetFirmwareType.MAP -> "01"
            SetFirmwareType.MP3 -> "02"
            SetFirmwareType.BRO -> "03"
            SetFirmwareType.OTA -> "04"
            SetFirmwareType.UPADTE -> "05"
            SetFirmwareType.GPS -> "06"
            SetFirmwareType.DIARY -> "08"
            SetFirmwareType.MARATHON -> "07"
            SetFirmwareType.GOLF -> "08"
            SetFirmwareType.GPX -> "09"
            else -> {
                null
            }
        }
        this.fileSize = fileSize
        this.id =id
    }


    fun getBytes(): ByteArray {
        val stringBuilder = StringBuilder()
        stringBuilder.append(type)
            .append(fileSize)
            .append( if (type == "03"){
                HexUtil.addZeroForNum(HexUtil.str2HexStr(id),60);
            }else{
                "000000000000000000000000000000"
            })

        return HexUtil.hexStringToBytes(stringBuilder.toString())
    }

    //图盘
    fun getBroBytes(): ByteArray {
        val stringBuilder = StringBuilder()
        stringBuilder.append(type)
            .append(fileSize)
            .append(  HexUtil.addZeroForNum(HexUtil.str2HexStr("watchface/"),512))
            .append(  HexUtil.addZeroForNum(HexUtil.str2HexStr("bg.bin"),512))
        return HexUtil.hexStringToBytes(stringBuilder.toString())
    }

    //GPS
    fun getGpsBytes(): ByteArray {
        val stringBuilder = StringBuilder()
        stringBuilder.append(type)
                .append(fileSize)
                .append(  HexUtil.addZeroForNum(HexUtil.str2HexStr("config/gps"),512))
                .append(  HexUtil.addZeroForNum(HexUtil.str2HexStr("lto2dv5.brm"),512))
        return HexUtil.hexStringToBytes(stringBuilder.toString())
    }

    //【马拉松计划】
    fun getMarathonBytes(): ByteArray {
        val stringBuilder = StringBuilder()
        stringBuilder.append(type)
                .append(fileSize)
                .append(  HexUtil.addZeroForNum(HexUtil.str2HexStr("marathon/"),512))
                .append(  HexUtil.addZeroForNum(HexUtil.str2HexStr("marathon_plan.evoc"),512))
        return HexUtil.hexStringToBytes(stringBuilder.toString())
    }


}
