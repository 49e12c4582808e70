/*
 * Wraps one plan's PlanData with a status code, success flag and message, all serializable.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean

import java.io.Serializable

data class RoseCarePlanDetail(
    val code: Int, // 状态码
    val success: Boolean, // 是否成功
    val data: PlanData, // 计划数据
    val msg: String, // 消息
): Serializable
