/*
 * Screen that lists the latest weekly, monthly and yearly reports. loadData asks the
 * ReportContract presenter for the reports; onGetReports stores each report's id and writes its
 * date range into the matching TextView. The week and month rows open ReportAc with the stored id
 * as the "id" extra, so a tap before the reports arrive passes an empty string. Any request error
 * shows one generic connect-service error tip.
 */
package com.eldeza.app.ui.fragment.mi.report

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.reports.MedalsRes
import com.eldeza.app.bean.reports.ReportDetailRes
import com.eldeza.app.bean.reports.ReportsRes
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.zhouyou.http.exception.ApiException

class ReportListAc : BaseActivity<ReportContract>(), ReportView {

    override fun initPresenter(): ReportContract? {
        return ReportContract()
    }

    override fun loadData() {
        presenter.getReports()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_report_list
    }

    override fun initView() {

    }

    /**
     * The ids start empty and are overwritten by onGetReports; if a type appears more than once in
     * the list, the last one wins.
     */
    private var WeekReportId = ""
    private var MonthReportId = ""
    private var YearReportId = ""

    override fun initListener() {
        // Only one tap per 1000 ms is accepted, so a double tap can't open two report screens.
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatShapeRelativeLayout>(R.id.week), 1000
        ) {
            val intent = Intent(this, ReportAc::class.java)
            intent.putExtra("id", WeekReportId)
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatShapeRelativeLayout>(R.id.month), 1000
        ) {
            val intent = Intent(this, ReportAc::class.java)
            intent.putExtra("id", MonthReportId)
            ActivityUtils.startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatShapeRelativeLayout>(R.id.year), 1000
        ) {
        }
    }


    /**
     * Dates are split on "-" and read by index, so they must have three parts in year-month-day
     * order: index 1 is the month, index 2 the day. Weekly rows show start and end month and day,
     * monthly rows the start year and month, yearly rows the start year alone; other report types
     * are skipped.
     */
    override fun onGetReports(reports: List<ReportsRes.ReportBean>) {
        for (bean in reports) {
            val startDate = bean.timeRange.start.split("-")
            val endDate = bean.timeRange.end.split("-")
            if ("weekly" == bean.reportType) {
                WeekReportId = bean.id
                val week =
                    "${startDate[1]}月${startDate[2]}日-${endDate[1]}月${endDate[2]}日"
                findViewById<TextView>(R.id.tv_week_date).text=week

            } else if ("monthly" == bean.reportType) {
                MonthReportId = bean.id
                val month = "${startDate[0]}年${startDate[1]}月"
                findViewById<TextView>(R.id.tv_month_date).text=month
            } else if ("yearly" == bean.reportType) {
                YearReportId = bean.id
                val year = "${startDate[0]}年"
                findViewById<TextView>(R.id.tv_year_date).text=year
            }
        }
    }

    override fun onReportDetail(reportDetail: ReportDetailRes.ReportDetailBean) {

    }


    override fun onGetMedals(medals: List<MedalsRes.MedalData>) {
        TODO("Not yet implemented")
    }

    /**
     * msg is not used; the tip text is always the same.
     */
    override fun getError(e: ApiException, msg: String?) {
        TipDialog.show(
            getString(R.string.common_connect_service_error),
            WaitDialog.TYPE.ERROR
        )

    }
}
