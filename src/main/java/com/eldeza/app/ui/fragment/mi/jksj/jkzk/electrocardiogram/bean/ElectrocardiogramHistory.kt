package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean

import java.io.Serializable

/**
 * 返回字段 描述
 * code	查询状态码
 * msg  状态描述
 * success	结果标识
 * data 数据集合
 */
data class ElectrocardiogramHistory(
    var code: Int,
    var data: Map<String, MutableList<ElectrocardiogramHistoryData>>,
    var msg: String,
    var success: Boolean
) : Serializable
