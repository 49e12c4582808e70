/*
 * Distinguishes refresh from load-more requests, carrying integer codes 1 and 2.
 */
package com.eldeza.app.ui.fragment.mi.fitness.bean

enum class LoadTypeEnum(val TYPE: Int) {
    REFRESH(1), LOAD_MORE(2)
}
