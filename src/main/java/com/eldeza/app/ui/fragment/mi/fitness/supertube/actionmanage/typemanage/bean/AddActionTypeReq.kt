package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean

/**
 * @Description: 说明: 添加分类
 */
class AddActionTypeReq(
    var actionCategoryId: Long? = 0, //0
    var sortOrder: Int? = 0, //0
    var categoryName: String? = "" //动作分类1
)
