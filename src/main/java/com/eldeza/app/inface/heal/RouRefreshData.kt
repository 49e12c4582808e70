/*
 * Single no-argument callback; it carries no data, only the signal itself.
 */
package com.eldeza.app.inface.heal

/**
 * 刷新健康数据
 */
interface RouRefreshData {
    fun rouRefreshHealthData()

}
