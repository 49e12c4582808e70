/*
 * Shows fitness totals for one month at a time, for the signed-in learner or, when a
 * memberAccountId extra is present, for that member. The month list comes from the "SpoHis" extra.
 * Each choice becomes a range from the first day at 00:00:00 to the last day at 23:59:59, which
 * goes to the presenter. Replies come back through recordMonthIndex, which fills four totals, or
 * getError, which swaps to the no-data panel only for the no-network message. staTime and endTime
 * keep the last range asked for, so retry and tapping the no-data panel resend exactly that range.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.recordByMonth

import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.FitnessSelectorTimeAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryItem
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.FitnessRecordingAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.FitnessRecordingAcView
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter.FitnessAllInfoByMonthAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.recordByMonthCalendar.FitnessRecordByMonthCalendarAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.ac_fitness_record_by_month.*

import skin.support.content.res.SkinCompatResources

/**
 * Of the view callbacks implemented here, only recordMonthIndex and getError change the screen;
 * the others have empty bodies.
 */
class FitnessRecordByMonthAc : BaseActivity<FitnessRecordingAcPresenter>(),
    FitnessRecordingAcView {
    var memberAccountId: String? = ""


    override fun getLayoutId() = R.layout.ac_fitness_record_by_month
    override fun initPresenter() = FitnessRecordingAcPresenter()

    override fun initView() {

        memberAccountId = intent.getStringExtra("memberAccountId")
        // The extra is cast without a check, and spo[0] is read at once below, so the caller must
        // pass a non-empty list of FitnessHistoryItem.
        spo = intent.getSerializableExtra("SpoHis") as MutableList<FitnessHistoryItem>
        LogUtils.d(TAG, "--spo size = ${spo.size} memberAccountId = $memberAccountId--")

        tvTitle.text = spo[0].time
        // With one month or fewer there is nothing to switch to, so the arrow is hidden and the
        // click handler below returns without opening the picker.
        if (spo.size <= 1) {
            ivArrow.visibility = View.GONE
        }

        rvSelectMonth.setOnClickListener {
            if (spo.size <= 1) {
                return@setOnClickListener
            } else {
                // The dropdown lists every month in spo, anchored below rvSelectMonth. Picking one
                // updates the title, requests that month's range and closes the dialog.
                CustomDialog.show(object :
                    OnBindView<CustomDialog>(R.layout.layout_custom_select_sport_type) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val recycler = v.findViewById<RecyclerView>(R.id.recyclerView)
                        v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                            .setBackgroundColor(
                                SkinCompatResources.getColor(
                                    this@FitnessRecordByMonthAc,
                                    R.color.white
                                )
                            )

                        val sportTypeAdapter = FitnessSelectorTimeAdapter(spo)
                        recycler.layoutManager = LinearLayoutManager(context)
                        recycler.adapter = sportTypeAdapter
                        sportTypeAdapter.setOnItemClickListener { _, _, position ->
                            tvTitle.text = sportTypeAdapter.getItem(position).time
                            //点击item

                            staTime = "${sportTypeAdapter.getItem(position).time}-01 00:00:00"
                            // string2Date parses with TimeUtils' default full date-time pattern,
                            // so item.time must be a year-month string. getLastInMonth then gives
                            // the month's final day, so a February range ends on the 28th or 29th
                            // at 23:59:59.
                            val startDate = TimeUtils.string2Date(staTime)
                            endTime = "${
                                TimeUtils.date2String(
                                    AllUtils.getLastInMonth(startDate),
                                    "yyyy-MM-dd"
                                )
                            } 23:59:59"

                            // The member id decides the endpoint: none or empty means the
                            // learner's own record, otherwise getMonthCount is asked for that
                            // member. The id is read again from the intent, which holds the same
                            // value assigned at the top of initView.
                            if (memberAccountId.isNullOrEmpty()) {
                                presenter.learnerRecordMonth(staTime, endTime)
                            } else {
                                presenter.getMonthCount(
                                    staTime, endTime, intent.getStringExtra("memberAccountId")
                                        .toString()
                                )
                            }

                            dialog.dismiss()
                        }
                    }
                }).setEnterAnimResId(R.anim.dialog_top_in_enter)//设置进出动画
                    .setExitAnimResId(R.anim.dialog_top_out_exit).setAlignBaseViewGravity(
                        rvSelectMonth,
                        Gravity.BOTTOM
                    )//设置依托的控件
                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true).setCancelable(true).setBkgInterceptTouch(true)
            }

        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // An empty staTime means no range has been built yet, so loadData builds the first month.
        // Otherwise the click is routed through llNoData, whose listener from initListener resends
        // the current range.
        sbRetry.setOnClickListener {
            if (staTime.isEmpty()) {
                loadData()
            } else {
                llNoData.performClick()
            }
        }


    }

    override fun loadData() {
        // This always reloads the first month in spo, while the retry button and tapping llNoData
        // repeat the range currently held in staTime and endTime.
        staTime = "${spo[0].time}-01 00:00:00"
        val startDate = TimeUtils.string2Date(staTime)
        endTime = "${TimeUtils.date2String(AllUtils.getLastInMonth(startDate), "yyyy-MM-dd")}" +
                " 23:59:59"
        if (memberAccountId.isNullOrEmpty()) {
            presenter.learnerRecordMonth(staTime, endTime)
        } else {
            presenter.getMonthCount(
                staTime, endTime, intent.getStringExtra("memberAccountId").toString()
            )
        }

    }

    override fun initListener() {
        adapter.setOnItemClickListener { adapter, view, position ->
        }
        // Opens the calendar view for the same person. memberAccountId is passed as is, even when
        // null or empty.
        abc.setOnRightIconClickListener {
            val intent = Intent(this, FitnessRecordByMonthCalendarAc::class.java)
            intent.putExtra("memberAccountId", memberAccountId)
            startActivity(intent)
        }
        // Resends staTime and endTime unchanged, so the panel retries whichever month was last
        // chosen, not necessarily the first.
        llNoData.setOnClickListener {
            if (memberAccountId.isNullOrEmpty()) {
                presenter.learnerRecordMonth(staTime, endTime)
            } else {
                presenter.getMonthCount(
                    staTime, endTime, intent.getStringExtra("memberAccountId").toString()
                )
            }
        }

    }

    override fun upLoadFailed(sportType: String?) {

    }

    override fun uploadSingList(v: VerifyCodeSend) {

    }

    override fun uploadList(sportType: String?) {

    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {

    }

    override fun getErrorForUpdateState(e: ApiException, msg: String?) {

    }

    override fun deleteDataSuccess() {

    }


    /**
     * Assigned in initView before any use; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var spo: MutableList<FitnessHistoryItem>
    private val list: ArrayList<String> = ArrayList()
    private val adapter = FitnessAllInfoByMonthAdapter(null)
    var TAG = "FitnessRecordByMonthAc"
    /**
     * Stays empty until the first range is built; sbRetry relies on that emptiness to choose
     * between a fresh load and a repeat.
     */
    var staTime = ""
    var endTime = ""
    override fun history(v: FitnessHistoryData) {

    }

    /**
     * The content panel is shown even when v is null, and the totals then keep whatever text they
     * had before.
     */
    override fun recordMonthIndex(v: RecordMonthIndex?) {
        llNoData.visibility = View.GONE
        llAll.visibility = View.VISIBLE
        if (v != null) {
            tvLjsc.text = AllUtils.secondConvertHourMinSecond(v.data.totalTime)
            tvLjts.text = "${v.data.totalFitnessDay}${context.getString(R.string.common_days)}"
            // The calorie total is rounded to the nearest whole number, so 152.6 is shown as
            // "153kcal".
            tvLjxh.text = "${v.data.totalCalorie.roundToInt()}kcal"
            tvLjzgqd.text = "${v.data.totalStrengthTime}${context.getString(R.string.common_min)}"
        }
    }

    override fun getError(e: ApiException, msg: String?) {

        // Only an error whose message equals the no-network string swaps to the no-data panel. Any
        // other error leaves the current view as it is.
        if (msg == resources.getString(R.string.common_no_network)) {

            llNoData.visibility = View.VISIBLE
            llAll.visibility = View.GONE
        }
    }
}
