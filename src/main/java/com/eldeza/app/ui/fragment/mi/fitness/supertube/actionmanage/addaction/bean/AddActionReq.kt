/*
 * Carries the fields sent to add an action; every property is mutable and nullable with an
 * empty-string or zero default, so it can be built with no arguments and filled later.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.bean

class AddActionReq(
    var actionCategoryId: String? = "",
    var actionName: String? = "",
    var actionTime: Int? = 0,  // 动作时长
    var actionType: Int? = 0,  // 动作类型
    var mediaAddress: String? = "",
    var description: String? = "",
    var fileType: Int? = 0, // 文件类型
    var trainingActionId: Long? = 0L, // 动作库id
    var actionOnceTime: Int? = 0,
    var imageUrl: String? = "", // 动作封面
    var textDescription: String? = "", // 动作描述
    var videoSize: Int? = 0 // 文件大小
)
