/*
 * Callbacks the course list presenter uses to deliver either an error message or a parsed page.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.SportCoursePageList

interface SportCourseManListAcView:BaseView {

    fun getError(message:String)

    fun queryList(queryList: SportCoursePageList,page:Int,type: String)

}
