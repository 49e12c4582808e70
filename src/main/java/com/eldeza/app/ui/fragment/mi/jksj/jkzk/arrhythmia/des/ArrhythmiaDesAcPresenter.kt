/*
 * Presenter bound to ArrhythmiaDesAcView that adds nothing beyond BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.des

import com.eldeza.app.base.pre.BasePresenter

class ArrhythmiaDesAcPresenter:BasePresenter<ArrhythmiaDesAcView>() {
}
