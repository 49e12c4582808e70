/*
 * Declares the feedback screen's view contract, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.golf.faceback

import com.eldeza.app.base.view.BaseView

interface GolfFaceBackActView : BaseView {
}
