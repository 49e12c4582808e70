/*
 * Binds the month-picker dialog: a year header with left and right arrows above a four-column grid
 * of months from monthList. The year lives in curChooseYear, an IntRef shared with whoever built
 * this binder, so arrow taps also change the value the caller sees. Tapping a month closes the
 * dialog and scrolls the fragment's calendarView to day 1 of that month in the chosen year.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq.detail

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.haibin.calendarview.CalendarView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlin.jvm.internal.Ref

class MonthDialogBind(
    private val curChooseYear: Ref.IntRef,
    private val fragment: ShowFragment,
    private val monthList: Ref.ObjectRef<List<SlzqMonthBean>>,
    private val curYear: Ref.IntRef
) : OnBindView<CustomDialog>(R.layout.dialog_slzq) {

    override fun onBind(dialog: CustomDialog, v: View) {
        val tvYear: TextView = v.findViewById(R.id.tvYear)
        val rlLeft: RelativeLayout = v.findViewById(R.id.rlLeft)
        val rlRight: RelativeLayout = v.findViewById(R.id.rlRight)
        val ivClose: RelativeLayout = v.findViewById(R.id.rlClose)
        val rvMonth: RecyclerView = v.findViewById(R.id.rvMonth)
        tvYear.text = curChooseYear.element.toString()  + fragment.getString(R.string.common_year)
        val adapter = SlzqMonthAdapter()
        // Four columns, so twelve months fill three rows. The transparent divider only adds 10dp
        // of spacing.
        rvMonth.layoutManager = GridLayoutManager(fragment.context, 4)
        rvMonth.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(fragment.requireContext())
                .color(fragment.requireContext().resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10).build()
        )
        rvMonth.adapter = adapter
        // The same list is shown whatever year is chosen. The arrows only change the header and
        // the year later passed to scrollToCalendar.
        adapter.setList(monthList.element)
        adapter.setOnItemClickListener { _, _, position ->
            dialog.dismiss()
            val calendarView: CalendarView = fragment.requireView().findViewById(R.id.calendarView)
            calendarView.scrollToCalendar(curChooseYear.element, adapter.getItem(position).month, 1)
        }
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // There is no lower bound here: each tap steps back one year. The right arrow is shown
        // again because a later year now exists.
        rlLeft.setOnClickListener {
            curChooseYear.element--
            rlRight.visibility = View.VISIBLE
            tvYear.text = curChooseYear.element.toString()  + fragment.getString(R.string.common_year)
        }
        rlRight.setOnClickListener {
            // Forward stops at curYear. With curYear 5 and chosen 4, a tap moves to 5 and hides
            // the right arrow, and further taps change nothing.
            if (curChooseYear.element < curYear.element) {
                curChooseYear.element++
                tvYear.text = curChooseYear.element.toString()  + fragment.getString(R.string.common_year)
                rlLeft.visibility = View.VISIBLE
                if (curChooseYear.element == curYear.element) {
                    rlRight.visibility = View.INVISIBLE
                }
            }
        }
    }
}
