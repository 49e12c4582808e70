package com.eldeza.app.bean.sp

/**
 * 运动类型列表响应-数据实体类
 */
data class SportTypeBean (

    var code: Int, // 相应码

    var data: List<SportType>, // 运动类型项实体对象数据集合

    var msg: String, // 说明

    var success: Boolean // 是否成功
)
