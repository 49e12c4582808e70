/*
 * Holds one student's profile with their linked coaches, bound device details, optional realtime
 * fitness data, a selection flag and a status code.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessRealtimeDataVO
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

/**
 * Every property has a default, so the class can be built with no arguments; numeric fields start
 * at 0 and isChoose at false, while voList and fitnessRealtimeDataVO start as null and need null
 * checks before use.
 */
class StudentBean(
  var phone: String? = "",
  var account: String? = "",
  var accountName: String = "",
  var avatar: String? = "",
  var classId: Long = 0,
  var companyId: Long = 0,
  var fullName: String = "",
  var learnerId: Long = 0,
  var learnerName: String = "",//学员名字;
  var memberAccountId: Long = 0,
  var registerDate: String = "",
  var trainerId: Long = 0,
  var sex: Int = 0,
  var userStatus: Int = 0,
  var voList: MutableList<CoachBean>? = null,//关联教练列表;
  var isChoose: Boolean = false,//是否选中
  var deviceModelId: Long = 0,
  var deviceModelName: String = "",
  var serialNumber: String = "",
  var firmwareVersion: String = "",
  var btMac: String = "",
  var bleMac: String = "",
  var fitnessRealtimeDataVO: FitnessRealtimeDataVO? = null,
  var currentTime: String = "",
  var status: Int = 0
) {
}
