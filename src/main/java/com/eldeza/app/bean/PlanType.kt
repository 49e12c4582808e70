package com.eldeza.app.bean

/**
 * 计划选择
 */
data class PlanType(
    var name: String?,
    var code: String?,
    var icon: Int,
    var iconSelect: Int,
    var isSelect: Boolean = false
) {

}
