package com.eldeza.app.ui.fragment.mi.fitness.coach.bean

/**
 * Every field has a default, so this can be built with no arguments; only scoreDate may hold null.
 */
class Records(
    //体测成绩记录BMI
    var bmi: String = "",
    //体测成绩记录BMI的id
    var bmiId: Long = 0,
    //体测成绩记录体脂率
    var fatRate: Long = 0,
    //体测成绩记录体脂率的id
    var fatRateId: Long = 0,
    //体测成绩记录体能得分
    var fitnessScore: Long = 0,
    //体测成绩记录总得分id
    var scoreId: Long = 0,
    //学员账号id
    var learnerId: Long = 0,
    // 体测成绩记录最后更新时间
    var scoreDate: String? = ""
)
