package com.eldeza.app.bean

/**
 * 权限说明项：图标、标题、说明
 */
data class ProBean(
    val icon: Int,
    val title: String,
    val content: String
)
