/*
 * An activity that shows the water-drinking records for one day chosen on the calendar `cv` and
 * marks the visible month with completion data. The calendar's day callback stores the chosen day
 * in `selectedDate` and asks `DrinkWaterRecordPresenter` for that day's records. The month
 * callback turns a day into the month's first and last dates and asks for completion data over
 * that range. The presenter answers through `showData` and `showCompletionData`. `showData` drops
 * any answer for a day other than `selectedDate`, so a late reply cannot overwrite the current
 * day.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs.record

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.DrinkRecordAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.drink.DrinkCompletionBean
import com.eldeza.app.bean.drink.DrinkRecordBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_drink_water_record.*

class DrinkWaterRecordAc : BaseActivity<DrinkWaterRecordPresenter>(),
    DrinkWaterRecordView {

    // Backs `rvRecord`; its whole list is replaced on each non-empty day result.
    private val adapter = DrinkRecordAdapter()

    // Day most recently requested; results for any other day are ignored.
    private var selectedDate: String? = null

    override fun initPresenter() = DrinkWaterRecordPresenter()

    override fun getLayoutId() = R.layout.ac_drink_water_record

    override fun initView() {
        initRv()
    }

    private fun initRv() {
        rvRecord.layoutManager = LinearLayoutManager(context)
        rvRecord.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10)
                .build()
        )
        rvRecord.adapter = adapter
    }

    override fun initListener() {
    }

    override fun loadData() {
        // Both callbacks are registered before `cv.setDate` at the end, so any callback that call
        // fires reaches these handlers.
        cv.addMonthCallback {
            getCompletionData(it)
        }
        val currentDateString = DateUtils.getCurrentDateString(DateUtils.YEAR_MONTH_DAY_FORMAT)!!
        tvDate.text = getString(R.string.plan_week_today)
        // Set before the request so that the matching reply passes the check in `showData`.
        selectedDate = currentDateString
        presenter.getRecord(currentDateString)
        cv.addDayCallback {
            selectedDate = it
            presenter.getRecord(it)
        }
        cv.setDate(currentDateString)
    }

    private fun getCompletionData(currentDate: String) {
        // Parses the day string, then takes the dates returned by `AllUtils.getFirstInMonth` and
        // `getLastInMonth`. Both are formatted as yyyy-MM-dd to form the completion query range.
        val date = TimeUtils.string2Date(currentDate, DateUtils.YEAR_MONTH_DAY_FORMAT)
        val firstInMonth = AllUtils.getFirstInMonth(date)
        val lastInMonth = AllUtils.getLastInMonth(date)
        val startDate = TimeUtils.date2String(firstInMonth, "yyyy-MM-dd")
        val endDate = TimeUtils.date2String(lastInMonth, "yyyy-MM-dd")
        presenter.getCompletionRecord(startDate, endDate)
    }

    override fun getError(e: ApiException, msg: String?) {
        // Always shows the same centred connection-error message for a long duration, whatever
        // `msg` holds.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
    }

    override fun showData(queryDate: String, recordList: List<DrinkRecordBean>) {
        // Stale-reply guard. Suppose day A is tapped, then day B, and A's reply arrives last.
        // `queryDate` A then differs from `selectedDate` B, so the reply is discarded.
        if (queryDate != selectedDate) return
        tvDate.text = if (DateUtils.isToday(queryDate)) {
            getString(R.string.plan_week_today)
        } else {
            queryDate
        }
        // With no records, the data block is hidden. The message depends on the day: one wording
        // for today and another for any other day.
        if (recordList.isEmpty()) {
            clData.visibility = View.GONE
            tvNoData.visibility = View.VISIBLE
            tvNoData.text = getString(
                if (DateUtils.isToday(queryDate)) {
                    R.string.drinkWater_record_noData
                } else {
                    R.string.drinkWater_record_noData_1
                }
            )
        } else {
            clData.visibility = View.VISIBLE
            tvNoData.visibility = View.GONE
            // Shows the record count in full-width parentheses. For example, 3 records give "（3"
            // followed by the times unit and "）".
            tvCount.text = "（${recordList.size}${getString(R.string.common_times)}）"
            // Replaces the adapter's list with the received one and redraws the whole list.
            adapter.data = recordList as MutableList<DrinkRecordBean>
            adapter.notifyDataSetChanged()
        }
    }

    override fun showCompletionData(completionList: MutableList<DrinkCompletionBean>) {
        // The completion list is passed unchanged to the calendar for marking.
        cv.setCompletionData(completionList)
    }
}
