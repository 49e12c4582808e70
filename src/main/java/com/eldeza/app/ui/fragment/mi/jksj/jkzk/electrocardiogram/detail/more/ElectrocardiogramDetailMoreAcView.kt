package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.more

import com.eldeza.app.base.view.BaseView

/**
 * 心电监测报告更多
 */
interface ElectrocardiogramDetailMoreAcView : BaseView {

}
