/*
 * rouGetJztx pairs a flag with three Int values; the other three methods pass one Boolean each.
 */
package com.eldeza.app.inface

interface RouJztx {

    /**
     * 获取久坐提醒状态
     */
    fun rouGetJztx(jztx: Boolean, jzsj: Int, kssj: Int, jssj: Int)

    /**
     * 设置久坐提醒失败/成功
     */
    fun rouSetJztx(jztx: Boolean)

    fun rouSetSm(isOp: Boolean)

    fun rouSetXltx(jztx: Boolean)
}
