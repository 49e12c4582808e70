/*
 * Callback contract that a screen implements so a presenter can hand back the result of each
 * team-adventure request, such as assembly points, marked points, rider positions and display
 * settings. It extends BaseView, and each method receives the parsed response bean for one
 * request.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.ui.fragment.mi.conquer.bean.GetPoints
import com.eldeza.app.ui.fragment.mi.conquer.bean.MarkPointList
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface LocusAcView : BaseView {
    //获取集合点
    fun getTeamMemberAssemblyPoint(getPoints: GetPoints)

    //打点
    fun marksAdd(trainersDelete: TrainersDelete)

    //获取打点
    fun markPointList(markPointList: MarkPointList)

    //获取车队集合点
    fun assemblyPointList(points: Points)

    //创建集合点
    fun assemblyPointAdd(trainersDelete: TrainersDelete)

    //上报位置
    fun adventureDataDataSync(trainersDelete: TrainersDelete)

    //获取车手的位置信息接口
    fun adventureDataListAll(adventureDataList: AdventureDataList)

    //开始或结束探险
    fun startOrEndAdventure(trainersDelete: TrainersDelete)

    //开启关闭车手坐标显示
    fun displaySettings(trainersDelete: TrainersDelete)

    //删除车队集合点互动
    fun delTeamMemberAssemblyPoint(trainersDelete: TrainersDelete)

    //删除车队集合点
    fun assemblyPointDelete(trainersDelete: TrainersDelete)

    /**
     * Receives the team-name response in the same TrainersDelete bean that most of the write-style
     * callbacks above use.
     */
    fun getTeamName(response: TrainersDelete)
    /**
     * Single failure path for every request; the message is nullable, so implementations must
     * handle a missing text.
     */
    fun getError(error: String?)
}
