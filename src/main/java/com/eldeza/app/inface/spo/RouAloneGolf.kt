/*
 * Golf callback contract whose members all have empty default bodies. An implementer overrides
 * only the events it handles, and every other call is a no-op.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.golf.GolfPracticeData
import com.eldeza.app.bean.sp.golf.GolfStatistics
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListBean

/**
 * Both GolfMapListBean parameters are nullable, so overrides must handle a null list. rouLocal and
 * rouControlCourse receive raw Strings that this interface does not interpret.
 */
interface RouAloneGolf {
    /**
     * 运动场列表
     */
    fun rouNearbyMapList() {}

    /**
     * 常去球场
     */
    fun rouCommonMapList(golfMapListBean: GolfMapListBean?) {}

    /**
     * 移除常去球场
     */
    fun deleteCommonMap() {}

    /**
     * CRC32列表
     */
    fun rouCrc32List(golfMapListBean: GolfMapListBean?) {}

    /**
     * 地图信息
     */
    fun rouLocal(funCode: String) {}

    /**
     * 查询常去球场
     */
    fun getCommonList() {}

    /**
     * 球场数据
     */
    fun rouAloneGolfCourseData(golfStatistics: GolfStatistics) {}

    /**
     * 训练数据
     */
    fun rouAloneGolfTrainingData(golfPracticeData: GolfPracticeData) {}

    /**
     * 所有数据完成
     */
    fun rouAloneAllGolfDataFinish() {}

    /**
     * 训练数据完成
     */
    fun rouAloneGolfTrainingCourseFinish(v: String) {}

    /**
     * 球场控制结果
     */
    fun rouControlCourse(result: String) {}

}
