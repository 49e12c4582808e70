/*
 * Shows the sport totals for one month, chosen from a list of month entries passed in the
 * launching Intent, and lets the user switch months through a dropdown dialog or share a snapshot
 * of the screen. initView reads the entries and titles the screen with the first month, and
 * loadData then asks the presenter for that month's totals. Picking a month in the dialog sends
 * the same request for the picked month. The presenter answers through monthcount, which fills the
 * summary fields and the per-sport best-record rows, or through getError, which can show a retry
 * state.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.recordByMonth

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.SportAllInfoByMonthAdapter
import com.eldeza.app.adapter.SportSelectorTimeAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Monthcount
import com.eldeza.app.bean.SpoHistory
import com.eldeza.app.bean.SpoHistoryItem
import com.eldeza.app.bean.SpoType
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.bean.UploadList
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SportType
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.sportRecord.SportAcPresenter
import com.eldeza.app.ui.fragment.mi.sportRecord.SportActView
import com.eldeza.app.ui.fragment.mi.sportRecord.share.ShareDataChartAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException

import java.util.ArrayList
import java.util.Locale

import kotlin.math.roundToInt

class RecordByMonthAc :
    BaseActivity<SportAcPresenter>(),
    SportActView,
    StatusAction {
    /**
     * Time of the last tap on the share icon. It is updated on every tap, even ignored ones, so
     * repeated taps less than two seconds apart keep blocking the share.
     */
    private var lastClickTime = 0L
    /**
     * Month entries from the "SpoHis" extra, whose time is a "yyyy-MM" string. It is set in
     * initView, and loadData and the month dialog read it, so initView must run first.
     */
    lateinit var spo: MutableList<SpoHistoryItem>
    private val list = ArrayList<String>()
    /**
     * Starts with no rows; monthcount replaces its list with one row per sport that has a best
     * record.
     */
    private var adapter = SportAllInfoByMonthAdapter(null)
    /**
     * Minimum gap between share taps, in milliseconds (2000).
     */
    private val INTERVAL_TIME = (2 * 1000).toLong()

    override fun getLayoutId(): Int {
        return R.layout.ac_record_by_month
    }

    override fun initPresenter(): SportAcPresenter {
        return SportAcPresenter()
    }

    override fun initView() {
        spo = intent.getSerializableExtra("SpoHis") as MutableList<SpoHistoryItem>
        if (spo.isNotEmpty()) {
            // English keeps the "yyyy-MM" shape. Other locales insert the localized year and month
            // suffix strings after the year and month digits.
            val formatDate = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                DateUtils.getFormatDate(spo[0].time, "yyyy-MM", "yyyy-MM")
            } else {
                DateUtils.getFormatDate(
                    spo[0].time,
                    "yyyy-MM",
                    "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month)
                )
            }
            findViewById<TextView>(R.id.tvTitle).text = formatDate

            // With a single month there is nothing to switch to, so the arrow is hidden and the
            // row is disabled. With an empty list neither branch runs, and the click handler below
            // returns at once.
            if (spo.size <= 1) {
                findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rvSelectMonth).isEnabled = false
            } else {
                findViewById<RelativeLayout>(R.id.rvSelectMonth).isEnabled = true
            }
        }
        findViewById<RelativeLayout>(R.id.rvSelectMonth).setOnClickListener {
            if (spo.isEmpty()) return@setOnClickListener

            // The dialog lists every entry of spo and opens full screen, aligned below the month
            // row with a half-transparent mask. It can be cancelled without picking anything.
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val recyclerView = v.findViewById<RecyclerView>(R.id.recyclerView)
                    val sportTypeAdapter =
                        SportSelectorTimeAdapter(spo)
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = sportTypeAdapter
                    sportTypeAdapter.setOnItemClickListener { _, _, position ->
                        var formatDate = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            DateUtils.getFormatDate(
                                sportTypeAdapter.getItem(position).time,
                                "yyyy-MM",
                                "yyyy-MM"
                            )
                        } else {
                            DateUtils.getFormatDate(
                                sportTypeAdapter.getItem(position).time,
                                "yyyy-MM",
                                "yyyy" + context.getString(R.string.statistics_date_year) + "MM" + context.getString(
                                    R.string.statistics_date_month
                                )
                            )

                        }
                        // The title changes right away, before the picked month's totals arrive.
                        findViewById<TextView>(R.id.tvTitle).text = formatDate

                        // Builds the same pair of bounds as loadData. The start is "yyyy-MM-01
                        // 00:00:00", and the second bound is the date
                        // AllUtils.getLastMonthFirstDay returns for that start, formatted as
                        // "yyyy-MM-dd 00:00:00".
                        val monthStart = sportTypeAdapter.getItem(position).time + "-01 00:00:00"
                        val time = TimeUtils.string2Date(monthStart)
                        val last =
                            TimeUtils.date2String(AllUtils.getLastMonthFirstDay(time), "yyyy-MM-dd") + " 00:00:00"
                        presenter.getMonthCount(monthStart, last)

                        // The dialog closes only after the request is sent; the reply arrives
                        // later through monthcount.
                        dialog.dismiss()
                    }
                }

            }).setEnterAnimResId(R.anim.dialog_top_in_enter)
                .setExitAnimResId(R.anim.dialog_top_out_exit)
                .setAlignBaseViewGravity(findViewById<RelativeLayout>(R.id.rvSelectMonth), Gravity.BOTTOM)
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setCancelable(true)
                .setBkgInterceptTouch(true)
        }
        // The list is attached here, so monthcount only has to replace its data.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData() {
        // With no month entries nothing is requested, and the status layout keeps its current
        // state.
        if (spo.isEmpty()) return
        // Requests the totals for the first entry, which is also the month shown in the title.
        val monthStart = spo[0].time + "-01 00:00:00"

        val time = TimeUtils.string2Date(monthStart)
        val last = TimeUtils.date2String(AllUtils.getLastMonthFirstDay(time), "yyyy-MM-dd") + " 00:00:00"
        presenter.getMonthCount(monthStart, last)

    }

    override fun initListener() {

        adapter!!.setOnItemClickListener { adapter, view, position ->
        }

        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener {
            val time = System.currentTimeMillis()
            // Only taps more than INTERVAL_TIME after the previous tap open the share screen.
            if (time - lastClickTime > INTERVAL_TIME) {


                // Renders the llAll layout to a bitmap and appends its bytes to the shared
                // Config.shareBitmapList. If no bitmap is produced, the share screen still opens,
                // just without a new image.
                val viewCreateBitmap = AllUtils.createBitmap2(this, findViewById<LinearLayout>(R.id.llAll))
                if (viewCreateBitmap != null) {
                    Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(viewCreateBitmap))
                }
                startActivity(Intent(this, ShareDataChartAc::class.java).apply {
                    // The "sportName" extra carries the month title. In English it goes through
                    // getFormatDate with "yyyy-MM" on both sides; other locales pass the displayed
                    // text unchanged.
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        putExtra(
                            "sportName",
                            DateUtils.getFormatDate(
                                findViewById<TextView>(R.id.tvTitle).text.toString(),
                                "yyyy-MM",
                                "yyyy-MM"
                            )
                        )
                    } else putExtra("sportName", (findViewById(R.id.tvTitle) as TextView).text.toString())
                })
            }
            lastClickTime = time
        }
    }


    /**
     * Left empty, like the other callbacks below apart from getStatusLayout, getError and
     * monthcount. This screen reacts only to month totals and errors.
     */
    override fun deleteDataSuccess() {

    }

    override fun remove(v: EditMemberAccount?) {
    }


    /**
     * The StatusLayout with id msv is the view that showComplete and showEmpty act on.
     */
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getError(e: ApiException, msg: String?) {
        // Only the no-network message shows the failure state, and its retry calls loadData again.
        // Any other error leaves the screen as it was.
        if (msg == getResources().getString(R.string.common_no_network)) {
            showEmpty(
                R.mipmap.icon_load_medal_data_fail,
                R.string.IDS_metal_get_fail,
                R.string.IDS_metal_get_tips,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        loadData()
                    }
                })
        }
    }

    override fun history(v: SpoHistory) {
    }

    override fun detail(v: SportDetailBean?) {
    }

    override fun uploadSingList(v: VerifyCodeSend) {
    }

    @SuppressLint("SetTextI18n")
    override fun monthcount(v: Monthcount?) {
        // The loading state ends even when v is null; the fields then keep whatever they showed
        // before.
        showComplete()
        if (v != null) {
            // totalTime is in seconds and is turned into hour-minute-second text by AllUtils.
            findViewById<TextView>(R.id.tvLjsc).text = AllUtils.secondConvertHourMinSecond(v.data.totalTime.toLong())
            findViewById<TextView>(R.id.tvLjts).text = v.data.totalDay.toString() + ' ' + context.getString(R.string.common_days)
            // Distance is divided by 1000 and labelled as kilometres, rounded to two decimals; for
            // example, 12340 becomes 12.34.
            findViewById<TextView>(R.id.tvLjJl)
                .text = AllUtils.roundDouble(v.data.totalDistance / 1000, 2)
                .toString()
                    .toString() + ' ' + context.getString(R.string.sportRecord_kilometre)
            // Calories are rounded to the nearest whole number before the unit is appended.
            findViewById<TextView>(R.id.tvLjKll).text = (v.data?.totalCalorie)!!
                .roundToInt()
                .toString() + ' ' + context.getString(R.string.sportRecord_kcal)
            findViewById<TextView>(R.id.tvLjbs)
                .text = v.data.totalSteps.toString() + ' ' +
                    context.getString(R.string.sportRecord_step)
            // This local list shadows the field of the same name. Rows are added in the order
            // walk, run, swim, and only for a sport whose best distance is above zero, so the list
            // may be empty.
            val list = ArrayList<SpoType>()
            if (v.data.maxWalkDistance > 0) {
                list.add(
                    SpoType().apply {
                        type = context.getString(R.string.common_walk)
                        dis = AllUtils.roundDouble(v.data.maxWalkDistance / 1000, 2)
                            .toString() + ' ' + context.getString(R.string.sportRecord_kilometre)
                        // The walking row shows the maximum step count in its second column.
                        sped = v.data.maxSteps.toString() + ' ' + context.getString(R.string.sportRecord_step)
                    }
                )

            }
            if (v.data.maxRunDistance > 0) {
                list.add(
                    SpoType().apply {
                        type = context.getString(R.string.sportRecord_running)
                        dis = AllUtils.roundDouble(v.data.maxRunDistance / 1000, 2)
                            .toString() + ' ' + context.getString(R.string.sportRecord_kilometre)
                        // The running row shows maxSpeedConversion followed by "/" and the
                        // kilometre label.
                        sped = v.data.maxSpeedConversion.toString() + " /" + context.getString(R.string.sportRecord_kilometre)
                    }
                )
            }
            if (v.data.maxSwimDistance > 0) {
                list.add(
                    SpoType().apply {
                        type = context.getString(R.string.sportRecord_swimming)
                        // Unlike walking and running, the swimming distance is shown in metres
                        // without conversion, and its second column holds maxSwolf.
                        dis = v.data.maxSwimDistance.toString() + ' ' + context.getString(R.string.common_meter)
                        sped = v.data.maxSwolf.toString()
                    }
                )
            }
            // The highest-altitude row is shown only when maxAltitude is present, and it is hidden
            // otherwise, so a month without it does not keep an older value visible.
            if (v.data.maxAltitude != null) {
                findViewById<LinearLayout>(R.id.llZghb).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvZghb).text = v.data.maxAltitude
                    .toString() + ' ' + context.getString(R.string.common_meter)
            } else {
                findViewById<LinearLayout>(R.id.llZghb).visibility = View.GONE
            }
            // Replaces all rows, so a month with no qualifying sport clears the list.
            adapter.setList(list)
        }


    }

    override fun showAllSportType(sportTypeList: List<SportType>) {

    }

    override fun uploadList(sportType: String?) {

    }

    override fun upLoadFailed(sportType: String?) {

    }

    override fun uploadList(v: UploadList) {

    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
    }
}
