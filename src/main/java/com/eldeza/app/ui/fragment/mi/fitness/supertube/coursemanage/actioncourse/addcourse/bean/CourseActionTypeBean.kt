package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean

import java.io.Serializable

/**
 * 功能：训练动作分类数据
 */
class CourseActionTypeBean(
    // 动作分类id
    var actionCategoryId: Long? = 0,
    // 动作分类名称
    var categoryName: String? = "",
    // 分类选择的动作数量
    var chooseCount: Int = 0,
    //是否选择
    var isChoose:Boolean = false,
    //动作分类下的动作
    var actionList:MutableList<CourseActionBean>? = null,
    var cardType:Long? = System.currentTimeMillis()
):Serializable
