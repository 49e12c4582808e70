package com.eldeza.app.bean.sp

/**
 * 最近运动记录（手表 JSON）：名称、时间、卡路里、用时（时:分）
 */
data class RecentSportsData(
    var name: String = "",
    var datetime: String = "",
    var calorie: String = "",
    var usetime: String = ""
)
