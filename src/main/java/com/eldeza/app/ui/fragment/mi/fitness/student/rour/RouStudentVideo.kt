/*
 * Callbacks for the student video screen: previous, next or current course, starting the
 * countdown, device control state and playing state.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.rour

interface RouStudentVideo {

    /**
     * 上一个
     */
    fun rouStudentVideoUp()

    /**
     * 下一个
     */
    fun rouStudentVideoDown()

    /**
     * 当前课程
     */
    fun rouStudentVideo()

    /**
     * 开始倒计时
     */
    fun rouStudentCountDown()

    /**
     * 设备运动控制状态
     */
    fun rouFitnessControlState(data:String)

    /**
     * 播放状态
     */
    fun rouStudentIsPlaying(play:Boolean)
}
