package com.eldeza.app.bean.sp

/**
 * GPS坐标数据实体
 */
data class GpsData(
    var longitude : Double, // 经度
    var latitude : Double // 纬度
)
