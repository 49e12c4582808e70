package com.eldeza.app.bean.sp

/**
 * 最近潜水记录（手表 JSON）：名称、时间、深度
 */
data class RecentDivingData(
    var name: String = "",
    var datetime: String = "",
    var deep: String = ""
)
