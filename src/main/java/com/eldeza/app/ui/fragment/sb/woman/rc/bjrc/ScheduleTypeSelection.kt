package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.ImageView

/**
 * Schedule type icons of the edit screen: the tapped icon is marked selected, the other four are
 * cleared.
 */
object ScheduleTypeSelection {
    fun onClick(view: ImageView, view1: ImageView, view2: ImageView, view3: ImageView, view4: ImageView, ac: BjrcAc, v: View) {
        for (icon in arrayOf(view, view1, view2, view3, view4)) {
            icon.isSelected = icon == v
        }
    }
}
