/*
 * Presenter callbacks: one delivers a parsed trainer page with the caller's type, one an error
 * message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.coachList

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.student.bean.QueryTrainerList

/**
 * 教练列表
 */
interface CoachListAcView : BaseView {

    fun queryTrainerList( queryTrainerList: QueryTrainerList, type:String)

    fun getError(error:String?)
}
