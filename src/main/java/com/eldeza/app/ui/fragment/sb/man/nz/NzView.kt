/*
 * Callback through which NzPresenter delivers the holiday list as JSON text.
 */
package com.eldeza.app.ui.fragment.sb.man.nz

import com.eldeza.app.base.view.BaseView

interface NzView : BaseView {
    fun onHoliday(holidays: String)
}
