/*
 * Shows monthly diving totals for one diving type, for months passed in through the launching
 * intent. loadData reads the type and the month list, selects the first month, titles the screen
 * and asks DivingRecordByMonthPresenter for that month's statistics. Tapping the month bar opens a
 * dropdown of the listed months, and choosing one re-titles the screen and reloads. The share icon
 * snapshots the llAll layout into Config.shareBitmapList and opens ShareDataChartAc, with the
 * title as the "sportName" extra.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.recordByMonth

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.DivingSelectorAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.diving.DivingDate
import com.eldeza.app.bean.diving.DivingStatisticalBean
import com.eldeza.app.ui.fragment.mi.sportRecord.share.ShareDataChartAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.hjq.shape.layout.ShapeLinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import java.util.Locale

import per.goweii.actionbarex.common.ActionBarCommon

class DivingRecordByMonthAc : BaseActivity<DivingRecordByMonthPresenter>(), DivingRecordByMonthView {
    /**
     * Set from the "dateList" extra in loadData. Its order is the order of the dropdown rows, so a
     * row position indexes straight into it.
     */
    lateinit var divingDateList: MutableList<DivingDate>
    var year = 0 //年
    var month = 0 //月

    /**
     * Read from the "divingType" extra (0 when absent) and sent with every statistics request.
     */
    var divingType = 0
    private var lastClickTime: Long = 0
    /**
     * Throttle window in milliseconds. lastClickTime is updated on every click, even an ignored
     * one, so taps at t, t+1500 and t+3000 act only at t, because each gap is 1500 ms.
     */
    private val INTERVAL_TIME: Long = 2000

    override fun getLayoutId(): Int {
        return R.layout.ac_diving_record_by_month
    }

    override fun initPresenter(): DivingRecordByMonthPresenter {
        return DivingRecordByMonthPresenter()
    }

    override fun initView() {
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            // 分享
            val now = System.currentTimeMillis()
            if (now - lastClickTime > INTERVAL_TIME) {
                // The snapshot is appended before the share screen starts. If no bitmap is
                // produced, the share screen still opens.
                val bitmap = AllUtils.createBitmap2(
                    this@DivingRecordByMonthAc,
                    findViewById<ShapeLinearLayout>(R.id.llAll) as View
                )
                if (bitmap != null) {
                    Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
                }
                val intent = Intent(this@DivingRecordByMonthAc, ShareDataChartAc::class.java)
                // In the English locale, the title is parsed with the "yyyy年MM月" pattern and
                // re-emitted as "yyyy-MM". Other locales pass the title text as it is.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    intent.putExtra(
                        "sportName",
                        DateUtils.getFormatDate(
                            findViewById<TextView>(R.id.tvTitleStr).text.toString(),
                            "yyyy年MM月",
                            "yyyy-MM"
                        )
                    )
                } else {
                    intent.putExtra("sportName", findViewById<TextView>(R.id.tvTitleStr).text.toString())
                }
                startActivity(intent)
            }
            lastClickTime = now
        }
    }

    override fun loadData() {
        divingType = getIntent().getIntExtra("divingType", 0)
        // Unchecked cast of the serialized extra. The list must hold at least one month, because
        // index 0 is read below.
        divingDateList = getIntent().getSerializableExtra("dateList") as MutableList<DivingDate>
        // With one month or none, there is nothing to switch to. The arrow is hidden, and the
        // month bar ignores taps in initListener.
        if (divingDateList.size <= 1) {
            findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
        }
        // 默认选中列表中的第一个月份
        year = divingDateList[0].year!!
        month = divingDateList[0].month!!
        // The month is not zero-padded. Month 5 shows as "5" followed by the month word.
        findViewById<TextView>(R.id.tvTitleStr).text = "$year${getString(R.string.common_year)}$month${getString(R.string.common_month)}"
        presenter.loadStatistical(divingType, year, month)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlSelectMonth).setOnClickListener {
            if (divingDateList.size <= 1) {
                return@setOnClickListener
            }
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val rv = v.findViewById<RecyclerView>(R.id.rv)
                    val divingTypeAdapter = DivingSelectorAdapter()
                    // Labels use the same year-then-month format as the title, so a chosen label
                    // can become the title directly.
                    val showStringList = divingDateList.map {
                        "${it.year?.toString()}${getString(R.string.common_year)}${it.month?.toString()}${getString(R.string.common_month)}"
                    }
                    divingTypeAdapter.data = showStringList.toMutableList()
                    rv.layoutManager = LinearLayoutManager(context)
                    rv.adapter = divingTypeAdapter
                    // map keeps list order, so position picks the same month in both
                    // showStringList and divingDateList.
                    divingTypeAdapter.setOnItemClickListener { adapter, view, position ->
                        year = divingDateList[position].year!!
                        month = divingDateList[position].month!!
                        findViewById<TextView>(R.id.tvTitleStr).text = divingTypeAdapter.getItem(position)
                        dialog.dismiss()
                        // The dialog is dismissed before the reload starts. The new totals arrive
                        // later through showStatisticalData.
                        presenter.loadStatistical(divingType, year, month)
                    }
                }
            }).setEnterAnimResId(R.anim.dialog_top_in_enter).setExitAnimResId(R.anim.dialog_top_out_exit).setAlignBaseViewGravity(findViewById<RelativeLayout>(R.id.rlSelectMonth), Gravity.BOTTOM)
        }
    }

    /**
     * msg is ignored, and every failure shows the fixed connect-service-error text.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun showStatisticalData(data: DivingStatisticalBean.DivingStatistical) {
        findViewById<TextView>(R.id.tvTotalDepth).text = "${data.totalDepth?.toString()} ${getString(R.string.common_meter)}"
        // A null totalUseTime is passed on as null to secondConvertHourMinSecond.
        findViewById<TextView>(R.id.tvTotalUseTime).text = AllUtils.secondConvertHourMinSecond(data.totalUseTime?.toLong())
        // divingNum must be non-null. A positive count shows the number with the times string,
        // while zero or less shows "0" with the times string.
        findViewById<TextView>(R.id.tvDivingNum).text = if (data.divingNum!! > 0) "${data.divingNum} ${getString(R.string.common_times)}" else "0 ${getString(R.string.common_times)}"
        findViewById<TextView>(R.id.tvMaxDivingDepth).text = "${data.maxDivingDepth?.toString()} ${getString(R.string.common_meter)}"
        // maxUseTime is divided by 60 and labelled with the minute string. A null maxUseTime shows
        // 0.
        val i = data.maxUseTime?.div(60) ?: 0
        findViewById<TextView>(R.id.tvMaxUseTime).text = "$i ${getString(R.string.common_minus)}"
    }
}
