/*
 * Presenter for ElectrocardiogramDes1Ac, adding nothing beyond BasePresenter typed to its view.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.des

import com.eldeza.app.base.pre.BasePresenter

class ElectrocardiogramDes1AcPresenter : BasePresenter<ElectrocardiogramDes1AcView>() {
}
