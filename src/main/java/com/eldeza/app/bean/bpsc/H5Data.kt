package com.eldeza.app.bean.bpsc

/**
 * Every parameter has a default, so an empty constructor call is valid and any field can be set
 * later. Properties are mutable `var`s, yet equals and hashCode use all of them, so changing one
 * while the object sits in a hash set or map breaks lookups.
 */
data class H5Data(
    var token: String? = null, //H5token
    var internet: Int? = 0,//网络状态 是否连接网络
    var installId: Int = 0,
    var percent: Int = 0,//接收进度
    var isFinish: Boolean = false,
    var stat: Int = 0,
    var error: Boolean = false,//错误
    var dialId: String? = null,//表盘id
    var id: String? = null,//表盘id  和上面一样  根据h5参数定义
    var name: String? = null,//表盘名称
    var pic: String? = null,//表盘图片地址
    var status: Int? = 0,//表盘状态  已安装状态
    var fileSize: String? = null,//表盘大小
    var price: String? = null,//表盘价格
    var isCurrentUse: Boolean = false,//表盘是否当前使用表盘   显示取消使用
    var sn: String? = null, //终端唯一标识
    var refreshToken: String? = null,
    var url: String? = null,
    var serialNumber: String? = null,//手表蓝牙sn号
    var downLoadId: String? = null,//当前下载Id
    var downloadInstallStatus: Int = 0, //0 正在下载  1 完成 2失败
    var showToast: Boolean = false,
    var upLoadState: Int = 0, //0 默认上传  1取消上传
    var deviceModelName: String? = null, //设备名称
    var dialVersion: String? = null,//表盘版本号
    var imageUrl: String? = null,//表盘icon
    var dialName: String? = null,//表盘名称
    var deviceSerialValue: String? = null,//表盘serialValue
    var dialType: Int = 1,//表盘集成方式类型
    var dialLang: String = "zh",//表盘语言

    var installType: Int = 1,//安装方式（0蓝牙；1wifi）

    var show: Boolean = false,//是否取消使用
    var firmwareVersion: String = "",
    var appVersionCompatibility: String = "",
    var isCurrent: Boolean = false,//是否当前表盘
    var deviceName: String? = null,
    var deviceId: String? = null,
    var type: Int = 0,
    var bbh: String? = null,
    var versionCode: String? = null,
    var language: String? = null,
)
