package com.eldeza.app.bean.bpsc

/**
 * 获取表盘信息
 */
data class DialData(
    var dialInfoAppVos:List<DialBean> ,
    var localUpgradeFlag:Boolean = false
)
