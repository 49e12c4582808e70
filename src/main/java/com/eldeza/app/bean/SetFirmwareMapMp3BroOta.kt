/*
 * Builds the header payload that announces a file transfer. The constructor maps the enum to a
 * two-digit type code. getBytes then joins the type code, fileSize, filePath and fileName, each
 * path padded to 512 characters, and converts that hex string to bytes. fileSize and filePath go
 * in unchanged, so they must already be hex digits.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HexUtil

class SetFirmwareMapMp3BroOta(
    type: SetFirmwareType?,
    filePath: String?,
    fileSize: String?,
    fileName: String?
) {

    enum class SetFirmwareType {
        MAP,
        MP3,
        BRO,
        OTA,
        UPADTE,
        GPS
    }

    //表盘01 歌曲02 字库03 ota04 升级05 gps06
    private var type: String? = null

    //路径
    private var filePath: String? = null

    //文件大小
    private var fileSize: String?=null

    //文件名称
    private var fileName: String? = null

    init {
        // A null type has no code, so this field stays null.
        this.type = when (type) {
            SetFirmwareType.MAP -> "01"
            SetFirmwareType.MP3 -> "02"
            SetFirmwareType.BRO -> "03"
            SetFirmwareType.OTA -> "04"
            SetFirmwareType.UPADTE -> "05"
            SetFirmwareType.GPS -> "06"
            else -> {
                null
            }
        }
        this.fileSize = fileSize
        this.filePath = filePath
        this.fileName = fileName
    }

    fun getBytes(): ByteArray {
        val stringBuilder = StringBuilder()
        stringBuilder.append(type)
                .append(fileSize)
                .append(HexUtil.addZeroForNum(filePath, 512))
                .append(HexUtil.addZeroForNum(fileName, 512))
        return HexUtil.hexStringToBytes(stringBuilder.toString())
    }

}
