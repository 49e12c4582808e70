/*
 * View callbacks the course-detail presenter uses for error text, the error page and ending
 * refresh.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.coursedes

import com.eldeza.app.base.view.BaseView

interface RosecareInfoAcView : BaseView {
    /**
     * 显示错误信息
     */
    fun getError(message :String?)

    /**
     * 显示错误页面
     */
    fun showError()

    fun finishRefresh()

}
