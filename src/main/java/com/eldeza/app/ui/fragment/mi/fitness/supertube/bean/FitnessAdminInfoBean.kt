/*
 * Plain holder for an admin's profile and enterprise-wide totals; every field is nullable and
 * defaults to an empty string or zero.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.bean

/**
 * Not a data class, so equals and toString are the Object defaults.
 */
class FitnessAdminInfoBean(var avatar: String? = "",//头像
                           var fullName: String? = "",//姓名
                           var enterpriseId: Long? = 0L,//企业id
                           var trainerCount: Int? = 0,//教练
                           var learnerCount: Int? = 0,//会员
                           var courseCount: Int? = 0,//课程
                           var actionCount: Int? = 0,//动作
                           var taskCount: Int? = 0,//任务
                           var storeCount: Int? = 0//门店
)
