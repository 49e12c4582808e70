/*
 * Declares seven callbacks for student video playback, the speed keys, heart-rate and calorie
 * figures, and a pause/start control state passed as a string.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.router

interface RouVideoSet {

    //学生观看视频视频
    fun rouStudentVideo()

    fun rouStudentIsPlaying(play: Boolean)

    fun rouStudentCountDown()

    //学生  视频加速键
    fun rouStudentVideoUp()

    //学生  视频减速按键
    fun rouStudentVideoDown()

    /**
     * 心率消耗
     */
    fun rouShapeHeartKcal(kcal: Int, heart: Int)

    //暂停、开始/
    fun rouShapeControlState(state: String)
}
