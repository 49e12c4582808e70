package com.eldeza.app.bean.sp

/**
 * 运动类型请求-实体对象类
 */
data class SportType (
    var sportType: String = "", // 运动类型
    var sportTypeName: String = "" // 运动类型名称
)
