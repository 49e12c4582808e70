/*
 * Models a response whose non-null Data record describes one upgrade package. Both the outer class
 * and Data implement Serializable, so a whole response can go through Java serialization.
 */
package com.eldeza.app.bean

import java.io.Serializable

data class DeviceUpgrade(
    val code: Int,
    val success: Boolean,
    val data: Data,
    val msg : String

):Serializable{
   /**
    * Only version, upgradeType and dl are var, so just these can change after a record is built.
    */
   data class Data(
        val id: Int,
        val createUser: String,
        val createDept: Int,
        val createTime: String,
        val updateUser: String,
        val updateTime: String,
        val isDeleted: Int,
        val createUserName: String,
        val upgradeId: String,
        val modelId: String,
        val upgradeName: String,
        var version: String,
        val remark: String,
        var  upgradeType: Int,
       val fileSize: String,
       val notice: String,
        val fileUrl: String,
        val status: Int,
        var dl : Int
    ):Serializable
}
