/*
 * Shows the summary figures of one sport record. initView fills the labels with dash placeholders,
 * and each time the fragment becomes visible loadData overwrites them from the SportCount passed
 * earlier through setData. The record lives only in the private data field, so setData has to be
 * called before the fragment is shown or the placeholders stay. share renders the llAll view to a
 * bitmap and appends its bytes to the shared Config.shareBitmapList, leaving it to other code to
 * send them.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ycyy

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import kotlinx.android.synthetic.main.fg_hwyy_xx.*
import java.util.Locale
import kotlin.math.roundToInt

class HwyyXxFragment : BaseFragment<BasePresenter<BaseView>>() {
    companion object {
        @JvmStatic
        fun create():HwyyXxFragment{
            return HwyyXxFragment()
        }
    }

    override fun initView() {
        // Placeholder date built from the localized year, month and day unit words, so it has the
        // same shape as the non-English date that loadData writes later.
        tvTime.text =
            (
                    "--" +
                            getString(com.eldeza.app.R.string.common_year) +
                            "--" +
                            getString(com.eldeza.app.R.string.common_month) +
                            "--" +
                            getString(
                                com.eldeza.app.R.string.common_day
                            ) +
                            " --:--"
                    )
        tvPjps.text = ("--/" + getString(com.eldeza.app.R.string.sportRecord_kilometre))
        tvZjps.text = ("--/" + getString(com.eldeza.app.R.string.sportRecord_kilometre))
        tvHspl.text = ("--" + getString(com.eldeza.app.R.string.sportRecord_times_minus))
        tvYz.text = ("--")//游姿
        tvPjxl.text = ("--" + getString(com.eldeza.app.R.string.sportRecord_times_minus))
        // When AllUtils.isDOF17 or isDOF16 holds, the whole scllEffect block is hidden, although
        // loadData still fills the views inside it.
        if(AllUtils.isDOF17()||AllUtils.isDOF16()) {
            scllEffect.visibility = View.GONE
        }
    }

    protected override fun getLayoutRes(): Int {
        return com.eldeza.app.R.layout.fg_hwyy_xx
    }

    protected override fun initListen() {

    }

    protected override fun initPresenter(): BasePresenter<BaseView>? {
        // No presenter is created, so this fragment fetches nothing itself and only shows what
        // setData handed it.
        return null
    }

    override fun onVisible() {
        super.onVisible()
        // Reloading on every visibility change picks up a record set by setData after the view was
        // first built.
        loadData()
    }


    /**
     * 截屏分享
     */
    fun share() {
        // If no bitmap can be made, nothing is added to the share list and the call does nothing.
        val bt = AllUtils.createBitmap2(requireContext(), llAll)
        if (bt != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bt))
        }
    }


    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // With no record set, the whole block is skipped and the placeholders from initView
        // remain.
        data?.let {
            // In the English locale startTime is shown as received; otherwise it is parsed as
            // yyyy-MM-dd HH:mm:ss and rebuilt as year, month and day numbers, each followed by its
            // localized unit word, then HH:mm, so the seconds are dropped.
            tvTime.text =
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) it.startTime else DateUtils.getFormatDate(
                    it.startTime,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy" + getString(com.eldeza.app.R.string.common_year) + "MM" + getString(com.eldeza.app.R.string.common_month) + "dd" + getString(
                        com.eldeza.app.R.string.common_day
                    ) + " HH:mm"
                )
            tvZjl.text = it.totalDistance.toString()
            tvYdsj.text = AllUtils.secondConvertHourMinSecond(it.totalTime.toLong())
            // roundToInt rounds to the nearest whole number with halves going up, so 152.5 gives
            // 153; it throws on NaN.
            tvKll.text = it.totalCalorie.roundToInt().toString() + " " +
                    getString(com.eldeza.app.R.string.sportRecord_kcal)
            // The speed strings arrive already formatted, and only the per-100m suffix is appended
            // to them.
            tvPjps.text = it.avgSpeedConversion + " /100m"
            tvZjps.text = it.maxSpeedConversion + " /100m"
            tvHss.text = it.totalNum.toString()
            tvHspl.text = it.avgFrequency.toString() + " " + getString(com.eldeza.app.R.string.sportRecord_times_minus)
            //游姿 0-未知 1-自由泳 2-蛙泳 3-仰泳 4-蝶泳
            tvYz.text = when (it.posture) {
                0 -> getString(com.eldeza.app.R.string.sportRecord_unKnow)
                1 -> getString(com.eldeza.app.R.string.sportRecord_freestyle)
                2 -> getString(com.eldeza.app.R.string.sportRecord_breaststroke)
                3 -> getString(com.eldeza.app.R.string.sportRecord_backstroke)
                4 -> getString(com.eldeza.app.R.string.sportRecord_butterfly_stroke)
                else -> "--"
            }
            tvPjSwolf.text = it.avgSwolf.roundToInt().toString()
            tvPjxl.text = it.avgHeartRate.toString() + " " + getString(com.eldeza.app.R.string.sportRecord_times_minus)
            tvtvXlyy.text = it.aerobicEffect.toString()
            tvXlww.text = it.anaerobicEffect.toString()
            // setProgress with the animate flag exists only from API 24 (N); below that the two
            // seek bars keep their previous progress while the text values still update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // toInt truncates, so an effect of 3.8 puts the bar at 3 while the text beside it
                // shows 3.8.
                yySeekBar.setProgress(it.aerobicEffect.toInt(), true)
                wySeekBar.setProgress(it.anaerobicEffect.toInt(), true)
            }
        }
    }

    /**
     * The last record passed through setData, or null until setData is called.
     */
    private var data: SportDetailBean.SportDetailData.SportCount? = null

    /**
     * Only stores the record; the views change on the next onVisible.
     */
    fun setData(data: SportDetailBean.SportDetailData.SportCount) {
        this.data = data
    }
}
