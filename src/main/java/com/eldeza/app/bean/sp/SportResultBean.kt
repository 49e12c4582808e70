package com.eldeza.app.bean.sp

/**
 * 运动记录数据实体类
 */
class SportResultBean<T>(
    val sportType: String? = null, // 运动类型
    val data: T? = null, // 相应的运动数据
    val dataIndex: String? = null // 运动原始数据的索引
)
