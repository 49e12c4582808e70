/*
 * Forwards each click to ScheduleTypeSelection.onClick, passing the five image views and BjrcAc
 * fixed at construction together with the clicked view.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.ImageView

class ScheduleTypeClickListener(private val view:ImageView, private val view1:ImageView, private val view2:ImageView, private val view3:ImageView, private val view4:ImageView, private val ac: BjrcAc) :View.OnClickListener {
    override fun onClick(v: View) {
        ScheduleTypeSelection.onClick(view, view1, view2, view3, view4, ac, v)
    }
}
