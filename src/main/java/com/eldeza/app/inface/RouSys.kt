/*
 * rouSbDl here takes an Int, unlike RouSb's no-argument rouSbDl.
 */
package com.eldeza.app.inface

interface RouSys {
    fun rouSysCg()
    fun rouSysSb()
    fun rouGetSbxh(firmwareVersion:String,deviceModelName:String,type:String)
    /**
     * 获取设备电量成功
     */
    fun rouSbDl(dl: Int)
}
