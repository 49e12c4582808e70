package com.eldeza.app.bean.bpsc

/**
 * 血压数据统计样式
 */
data class BpStyle(val code: String, val imageId: Int)
