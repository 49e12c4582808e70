/*
 * Marker view contract for MarathonAc, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.marathon

import com.eldeza.app.base.view.BaseView

interface MarathonActView : BaseView {

}
