package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo.bean

/**
 * Describe: 动作详情
 */
data class GetActionDetailReq(
    var trainingActionId : Long?=0
)
