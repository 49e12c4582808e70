/*
 * View contract for that fragment, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.chart

import com.eldeza.app.base.view.BaseView

interface GolfPracticeTbView : BaseView {
}
