package com.eldeza.app.bean.bpsc

/**
 * 表盘相关Json
 */
data class EvocTheme (
    var title: String? = null,
    var titleCN: String? = null,
    var author: String? = null,
    var designer: String? = null,
    var screen: String? = null,
    var version: String? = null,
    var font: String? = null,
    var fontCN: String? = null,
)
