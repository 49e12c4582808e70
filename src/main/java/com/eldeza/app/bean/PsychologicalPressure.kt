package com.eldeza.app.bean

/**
 * 首页压力卡片：压力状态、压力值、测量时间
 */
data class PsychologicalPressure(
    var state: Int = 0,
    var mark: Int = 0,
    var time: String = ""
)
