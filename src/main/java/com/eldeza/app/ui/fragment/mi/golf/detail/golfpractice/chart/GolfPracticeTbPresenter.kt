/*
 * Presenter for the golf practice chart fragment, with no logic of its own.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.chart

import com.eldeza.app.base.pre.BasePresenter

class GolfPracticeTbPresenter :BasePresenter<GolfPracticeTbView>() {
}
