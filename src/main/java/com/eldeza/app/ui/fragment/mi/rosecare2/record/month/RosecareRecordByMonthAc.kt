/*
 * Shows totals for one month, picked from a list of months passed in through the intent. loadData
 * requests the first month's range from the presenter. Results come back through recordMonthIndex,
 * which fills the summary fields, or through getError, which swaps in a no-data panel. A dropdown
 * dialog lets the user pick another month, which rebuilds the same start and end strings and
 * requests again. The staTime and endTime fields keep the last range requested; the no-data panel
 * reuses that range, while the retry button starts again from the first month.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.record.month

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

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.FitnessSelectorTimeAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryItem
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter.FitnessAllInfoByMonthAdapter
import com.eldeza.app.ui.fragment.mi.rosecare2.record.RosecareRecordingAcPresenter
import com.eldeza.app.ui.fragment.mi.rosecare2.record.RosecareRecordingAcView
import com.eldeza.app.ui.fragment.mi.rosecare2.record.recordByMonthCalendar.RosecareRecordByMonthCalendarAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException

import kotlin.math.roundToInt

import per.goweii.actionbarex.common.ActionBarCommon

import skin.support.content.res.SkinCompatResources

/**
 * Needed because the intent extra is cast to a generic list type, which cannot be checked at run
 * time.
 */
@Suppress("UNCHECKED_CAST")
class RosecareRecordByMonthAc : BaseActivity<RosecareRecordingAcPresenter>(), RosecareRecordingAcView {


    private var list = arrayListOf<String>()
    private var adapter = FitnessAllInfoByMonthAdapter(null)
    /**
     * Set in initView from the intent. loadData and every click listener read it, so it must be
     * set first; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var spo: MutableList<FitnessHistoryItem>
    override fun initPresenter(): RosecareRecordingAcPresenter {
        return RosecareRecordingAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_record_by_month
    }

    var TAG = "RosecareRecordByMonthAc"
    override fun initView() {
        findViewById<TextView>(R.id.tvLjzl).text = resources.getString(R.string.golf_sport_time)
        findViewById<TextView>(R.id.tvLjydts).text = resources.getString(R.string.cumulative_exercise_days)

        // The "SpoHis" extra must be a serializable list of FitnessHistoryItem. A missing extra
        // makes the cast to a non-null type throw.
        spo = intent.getSerializableExtra("SpoHis") as MutableList<FitnessHistoryItem>

        LogUtils.d(TAG, "--spo size = ${spo.size} --")
        // When online, the title shows the first month, so spo must hold at least one entry. When
        // offline, a generic statistics label is shown and the calendar icon stays hidden.
        if (NetworkUtils.isConnected()){
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text= spo[0].time

        }else{
            findViewById<TextView>(R.id.tvTitle).text= resources.getString(R.string.rosecare_statistics)
        }
        // With one month or fewer there is nothing to switch to, so the dropdown arrow is hidden.
        // The click guard below matches this.
        if (spo.size<=1){
            findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
        }


        findViewById<RelativeLayout>(R.id.rvSelectMonth).setOnClickListener {

            if (spo.size <= 1) return@setOnClickListener

            // The month list opens as a dialog anchored below rvSelectMonth. Picking an entry
            // updates the title, rebuilds the range, requests it and closes the dialog.
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val view = v.findViewById<RecyclerView>(R.id.rv)
                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    shape.setBackgroundColor(SkinCompatResources.getColor(this@RosecareRecordByMonthAc, R.color.white) );
                    val sportTypeAdapter = FitnessSelectorTimeAdapter(spo)
                    view.layoutManager = LinearLayoutManager(this@RosecareRecordByMonthAc.context)
                    view.adapter = sportTypeAdapter
                    sportTypeAdapter.setOnItemClickListener { adapter, view, position ->
                        findViewById<TextView>(R.id.tvTitle).text= (sportTypeAdapter.getItem(position) as FitnessHistoryItem).time
                        // Appending "-01 00:00:00" to the year-month text gives the first moment
                        // of the month, in the form TimeUtils.string2Date parses by default. The
                        // end string comes from two AllUtils date calls and is reset to midnight.
                        // These fields are written here so that a later click on the no-data panel
                        // repeats this month.
                        staTime = (sportTypeAdapter.getItem(position) as FitnessHistoryItem).time + "-01 00:00:00"

                        val date = TimeUtils.string2Date(staTime)
                        val lastInMonth = AllUtils.getLastInMonth(date)
                        endTime = TimeUtils.date2String(AllUtils.getLastMonthFirstDay(lastInMonth), "yyyy-MM-dd") + " 00:00:00"

                        presenter.learnerRecordMonth(staTime,endTime)
                        dialog.dismiss()
                    }
                }
            }).setEnterAnimResId(R.anim.dialog_top_in_enter).setExitAnimResId(R.anim.dialog_top_out_exit).setAlignBaseViewGravity(findViewById<RelativeLayout>(R.id.rvSelectMonth),Gravity.BOTTOM)


        }


        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Retry calls loadData, which resets the range to spo[0]. It does not repeat the month
        // last picked.
        findViewById<ShapeButton>(R.id.sbRetry).setOnClickListener {
            loadData()

        }

    }

    /**
     * The range last sent to learnerRecordMonth. It is written by loadData and by a month pick.
     */
    private var staTime = ""
    private var endTime = ""

    /**
     * Builds the range the same way as a month pick, but always from the first entry of spo.
     */
    override fun loadData() {
        this.staTime = spo[0].time + "-01 00:00:00"

        val date = TimeUtils.string2Date(staTime)
        val lastInMonth = AllUtils.getLastInMonth(date)
        this.endTime = TimeUtils.date2String(AllUtils.getLastMonthFirstDay(lastInMonth), "yyyy-MM-dd") + " 00:00:00"

        presenter.learnerRecordMonth(staTime,endTime)

    }

    override fun initListener() {
        adapter.setOnItemClickListener { adapter, view, position ->

        }

        // Opens the calendar screen with no extras.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            startActivity(Intent(this,RosecareRecordByMonthCalendarAc::class.java))
        }

        // Repeats the request with the stored range, which may be a month picked from the dialog.
        findViewById<RelativeLayout>(R.id.llNoData).setOnClickListener {
            presenter.learnerRecordMonth(staTime,endTime)
        }
    }

    override fun history(v: FitnessHistoryData) {

    }

    /**
     * Any result, null included, hides the no-data panel and shows the content and the calendar
     * icon. Only a non-null result updates the figures, so a null result leaves the earlier
     * month's numbers on screen.
     */
    @SuppressLint("SetTextI18n")
    override fun recordMonthIndex(v: RecordMonthIndex?) {

        findViewById<RelativeLayout>(R.id.llNoData).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llAll).visibility = View.VISIBLE
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.VISIBLE

        v?.let {

            // totalTime is formatted by AllUtils.secondConvertHourMinSecond.
            findViewById<TextView>(R.id.tvLjsc).text = AllUtils.secondConvertHourMinSecond(it.data.totalTime)

            findViewById<TextView>(R.id.tvLjts).text = it.data.totalFitnessDay.toString() + context.getString(R.string.common_days)

            // The calorie total is rounded to the nearest whole number. For example, 12.5 becomes
            // 13 and 12.4 becomes 12.
            findViewById<TextView>(R.id.tvLjxh).text = it.data.totalCalorie.roundToInt().toString() + "kcal"

            // The strength time is shown as a number followed by the localized minute unit.
            findViewById<TextView>(R.id.tvLjzgqd).text = it.data.totalStrengthTime.toString() + context.getString(R.string.common_min)
        }

    }

    override fun uploadSingList(v: VerifyCodeSend) {

    }

    @SuppressLint("SetTextI18n")
    override fun getError(e: ApiException, msg: String?) {

        // The error message is matched against localized strings. Only these two messages change
        // the screen; any other error leaves it as it was. Both branches recolor the retry button
        // with a gradient, show the no-data panel, hide the content and hide the calendar icon.
        if(msg == resources.getString(R.string.common_no_network)){
            findViewById<ShapeButton>(R.id.sbRetry).shapeDrawableBuilder.setSolidGradientColors(ColorUtils.getColor(R.color.btn_click_end_color_woman), ColorUtils.getColor(R.color.btn_click_start_color_woman)).intoBackground()
            findViewById<RelativeLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llAll).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoNetTips).visibility = View.VISIBLE
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        }else if(msg == resources.getString(R.string.rosecare_not_be_resolved)){
            findViewById<ShapeButton>(R.id.sbRetry).shapeDrawableBuilder.setSolidGradientColors(ColorUtils.getColor(R.color.btn_click_end_color_woman), ColorUtils.getColor(R.color.btn_click_start_color_woman)).intoBackground()
            findViewById<TextView>(R.id.tvTitle).text= resources.getString(R.string.rosecare_statistics)
            findViewById<RelativeLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoNetTips).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoData).text = resources.getString(R.string.rosecare_not_be_resolved)
            findViewById<LinearLayout>(R.id.llAll).visibility = View.GONE
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        }

    }

    /**
     * None of the update-state, upload or delete callbacks of the shared view contract change this
     * screen.
     */
    override fun getErrorForUpdateState(e: ApiException, msg: String?) {

    }

    override fun uploadList(sportType: String?) {

    }

    override fun upLoadFailed(sportType: String?) {

    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

    }

    override fun deleteDataSuccess() {

    }

}
