package com.eldeza.app.bean.bpsc

/**
 * 安装状态数据
 *
 */
data class InstallStateData(
    /** 表盘唯一id */
    var dialId: String? = null,
    /** 状态 */
    var stat: Int = 0,
    /** 进度 */
    var percent: Int = 0,
    /** 表盘安装到设备结果提示是否为toast */
    var showToast: Boolean = true
)
