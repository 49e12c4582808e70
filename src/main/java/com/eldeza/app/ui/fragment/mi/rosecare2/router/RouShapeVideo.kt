/*
 * Declares four callbacks: one without arguments, and three that each take a state string whose
 * allowed values are left to the implementer.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.router

interface RouShapeVideo {
    /**
     * 训练状态
     */
    fun rouRoseShapeEnterState()

    //进入时状态
    fun rouShapeEnterState(state: String)

    //视频播放状态
    fun rouShapeVideoState(state: String)

    fun rouShapeVideoStopState(state: String)

}
