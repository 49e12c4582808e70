package com.eldeza.app.ui.fragment.mi.conquer.util.map

import kotlin.math.max

/**
 * 2-D 经纬度卡尔曼滤波器（对角简化）
 * 用法：
 *   val kf = LocationKalmanFilter()
 *   while(newFix) {
 *       val (fLat, fLon) = kf.filter(rawLat, rawLon, accuracy)
 *       // 送给后续逻辑
 *   }
 */
class LocationKalmanFilter(
    private var lat: Double = 0.0,
    private var lng: Double = 0.0
) {
    /* 状态协方差矩阵（经度/纬度各 1 个值，因子简化） */
    private var P = arrayOf(doubleArrayOf(20.0, 0.0), doubleArrayOf(0.0, 20.0))

    // 过程噪声
    private val Q = 1e-6
    // 测量噪声基准
    private val R = 3e-6

    /** 外推：直接返回当前估计 */
    fun predict(): Pair<Double, Double> = lat to lng

    /** 融合观测：lat/lng 为原始观测，accuracy 为观测精度（米） */
    fun correct(
        obsLat: Double,
        obsLng: Double,
        accuracy: Float
    ) {
        // 动态调节 R：精度越差，R 越大
        val dynamicR = R * (1 + accuracy / 30f)           // 30 m 基准
        /* 卡尔曼增益 K = P / (P + R) ―― 因子化 2×2 简化计算 */
        val kLat = P[0][0] / (P[0][0] + dynamicR)
        // P starts at 20 against R of 3e-6, so the first gain is about 1. The estimate jumps from
        // the 0,0 default to the first observation.
        val kLng = P[1][1] / (P[1][1] + dynamicR)

        // 后验估计
        lat = lat + kLat * (obsLat - lat)
        // dynamicR scales with accuracy. At 30 m it becomes 6e-6.
        lng = lng + kLng * (obsLng - lng)

        // 协方差更新 P = (I - K)P + Q  (对角近似)
        P[0][0] = P[0][0] * (1 - kLat) + Q
        // Process noise Q is added on each call, so the gain settles above zero instead of vanishing.
        P[1][1] = P[1][1] * (1 - kLng) + Q
    }

    /** 修正后返回平滑后的 lat/lng */
    fun filter(
        obsLat: Double,
        obsLng: Double,
        accuracy: Float
    ): Pair<Double, Double> {
        // filter is correct followed by reading the updated estimate. There is no separate predict
        // step.
        correct(obsLat, obsLng, accuracy)
        return lat to lng
    }

    /** 获取当前估计误差协方差（两轴取较大值） */
    fun getErrorCovariance(): Double = max(P[0][0], P[1][1])
}
