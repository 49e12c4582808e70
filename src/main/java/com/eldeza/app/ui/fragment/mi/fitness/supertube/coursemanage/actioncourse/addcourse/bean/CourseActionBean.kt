package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean

import java.io.Serializable

/**
 * 功能：训练动作基础数据
 */
class CourseActionBean(
    //动作库分类id
    var actionCategoryId: String? = "",
    //动作库分类
    var actionCategoryName: String? = "",
    //动作名称
    var actionName: String? = "",
    //动作当前选择的训练时长
    var actionTime: Int = 0,
    //控制动作添加单个时 确定完成按钮跳转规则
    var actionOnceTime: Int = 0,
    //动作图片对应的描述
    var description: String? = "",
    //动作类型：图片或者视频
    var fileType: Int = 0,
    //媒体地址
    var mediaAddress: String? = "",
    //图片地址
    var imageUrl: String? = "",
    //动作后的休息时间
    var restTime: Int = 0,
    //动作休息时间配置
    var restTimeValue: Int = 30,
    // 训练动作id
    var trainingActionId:Long=0,
    //动作介绍
    var textDescription: String? = "",
    //创建时间
    var createTime: String? = "",
    //动作类型
    var actionType: Int? = 0,
    var videoSize: Int? = 0,
    //是否选择
    var isChoose:Boolean = false,
    var cardType:Long? = System.currentTimeMillis(),
    //1普通 2休息 3组数
    var itemType: Int = 0,
    //是否显示增加休息
    var isShowAddRest: Boolean = false,
    //组数计算下 增加时间  如果取消了选 返回计算的时间
    var actionNumber: Int = 0,
//    组数分组的值
    var actionNumberGroupValue: Int = 5,
    // 组内次数的值
    var actionNumberCountValue: Int = 5,
    //动作最开始选择的时间
    var actionTimeValue: Int = 30,
    //动作单位
    var actionUnitValue: String = "",
    // 课程id
    var courseId:Long? = 0,
    // 分组标题（动作名）
    var header: String? = ""
):Serializable
