package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.more

import com.eldeza.app.base.pre.BasePresenter

/**
 * 心电监测报告更多
 */
class ElectrocardiogramDetailMoreAcPresenter : BasePresenter<ElectrocardiogramDetailMoreAcView>() {

}
