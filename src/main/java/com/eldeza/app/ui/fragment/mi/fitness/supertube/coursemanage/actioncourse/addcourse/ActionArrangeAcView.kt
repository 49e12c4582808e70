/*
 * Marker view contract for the arrangement screen, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import com.eldeza.app.base.view.BaseView

interface ActionArrangeAcView:BaseView {
}
