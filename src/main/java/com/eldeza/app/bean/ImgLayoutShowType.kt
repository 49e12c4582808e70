/*
 * Enumerates the image layout states, each mapped to a fixed integer through HasValue.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HasValue

/**
 * 写文章-图片 Layout 显示状态
 */
enum class ImgLayoutShowType(private val value: Int) :
    HasValue<Int> {

    /**
     * 普通
     */
    NORMAL(0),

    /**
     * 添加（+）
     */
    ADD(1);

    /**
     * Returns the constructor value, 0 for NORMAL and 1 for ADD.
     */
    override fun getValue(): Int {
        return value
    }
}
