package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean

/**
 * @Description: 说明:批量修改分类
 */
class EditBatchTypeReq(
    val actionCategoryId: Long? = 0, //0
    val sortOrder: Int? = 0, //0
    val categoryName: String? = "" //动作1
)
