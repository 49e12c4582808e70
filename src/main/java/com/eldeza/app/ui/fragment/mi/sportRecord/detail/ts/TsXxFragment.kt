/*
 * Shows the detail card of a single SportCount record. initView writes dash placeholders and sets
 * the seek bar thumbs, loadData replaces them with the record's values, and share renders the
 * llAll layout into an image for sharing. setData only stores the record, so it must be called
 * before loadData; with no record the placeholders stay. The labels and units of two rows depend
 * on whether the record's sportType is rope_skip.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ts

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.ColorSegmentSeekBar
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout

import java.util.Locale

import kotlin.math.roundToInt

import skin.support.content.res.SkinCompatResources

class TsXxFragment : BaseFragment<BasePresenter<BaseView>>() {

    private var data: SportDetailBean.SportDetailData.SportCount? = null


    override fun getLayoutRes(): Int {
        return R.layout.fg_ts_xx
    }

    override fun initView() {
        // Placeholder shaped like the localized date pattern that loadData uses, with dashes in
        // place of every number.
        requireView().findViewById<TextView>(R.id.tvTime).text =
            "--" + getString(R.string.common_year) + "--" + getString(
                R.string.common_month
            ) + "--" + getString(
                R.string.common_day
            ) + " --:--"

        requireView().findViewById<TextView>(R.id.tvPjpl).text =
            "--" + getString(R.string.sportRecord_times_minus)

        requireView().findViewById<TextView>(R.id.tvPjxl).text =
            "--" + getString(R.string.sportRecord_times_minus)

        // The thumb drawable is fetched through SkinCompatResources, so both bars use the drawable
        // of the active skin.
        requireView().findViewById<ColorSegmentSeekBar>(R.id.yySeekBar)
            .setThumb(SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon))
        requireView().findViewById<ColorSegmentSeekBar>(R.id.wySeekBar)
            .setThumb(SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon))

        // When either device check is true, the effect section is hidden, though loadData still
        // fills its fields.
        if (AllUtils.isDOF17() || AllUtils.isDOF16()) {
            requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.scllEffect).visibility =
                View.GONE
        }

    }

    override fun loadData() {
        data?.let {
            // For rope_skip, tvZcs holds the total count and tvPjpl the average frequency in times
            // per minute. For any other type the two rows swap roles: tvZcs shows the average step
            // frequency and tvPjpl the step total. For example, totalNum 1200 and avgFrequency 120
            // give tvZcs "1200" and tvPjpl "120 ..." when rope skipping, but tvZcs "120 ..." and
            // tvPjpl "1200 ..." otherwise.
            if (it.sportType=="rope_skip"){
                requireView().findViewById<TextView>(R.id.tv3).text =
                    getString(R.string.sportRecord_total_times)
                requireView().findViewById<TextView>(R.id.tv4).text =
                    getString(R.string.sportRecord_avg_frequency)

                requireView().findViewById<TextView>(R.id.tvZcs).text = it.totalNum.toString()
                requireView().findViewById<TextView>(R.id.tvPjpl).text = it.avgFrequency.toString() + " " + getString(R.string.sportRecord_times_minus)


            }else{
                requireView().findViewById<TextView>(R.id.tv3).text =
                    getString(R.string.sportRecord_avg_step_frequency)
                requireView().findViewById<TextView>(R.id.tv4).text =
                    getString(R.string.sportRecord_steps)

                requireView().findViewById<TextView>(R.id.tvZcs).text = it.avgFrequency.toString() + " " + getString(R.string.sportRecord_step_minus)
                requireView().findViewById<TextView>(R.id.tvPjpl).text = it.totalNum.toString() + " " + getString(R.string.sportRecord_step)

            }

            // Same date rule as the summary screens: English shows startTime as received, while
            // other locales reformat it from yyyy-MM-dd HH:mm:ss without the seconds.
            requireView().findViewById<TextView>(R.id.tvTime).text =
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) it.startTime
                else DateUtils.getFormatDate(
                    it.startTime,
                    "yyyy-MM-dd HH:mm:ss", "yyyy" + getString(R.string.common_year) + "MM" + getString(
                        R.string.common_month
                    ) + "dd" + getString(
                        R.string.common_day
                    ) + " HH:mm"
                )


            // totalTime is widened to Long for secondConvertHourMinSecond, which builds the
            // displayed duration text.
            requireView().findViewById<TextView>(R.id.tvYdsj).text =
                AllUtils.secondConvertHourMinSecond(it.totalTime.toLong())
            requireView().findViewById<TextView>(R.id.tvKll).text =
                (it.totalCalorie.roundToInt()).toString() + " " + getString(R.string.sportRecord_kcal)
            // Overwrites the tvPjxl placeholder and keeps its times-per-minute unit.
            requireView().findViewById<TextView>(R.id.tvPjxl).text =
                it.avgHeartRate.toString() + " " + getString(R.string.sportRecord_times_minus)
            // The effect texts show the full value, while the seek bars below get toInt, which
            // drops any fraction. An aerobicEffect of 3.7 shows as 3.7 but sets progress 3.
            requireView().findViewById<TextView>(R.id.tvtvXlyy).text = it.aerobicEffect.toString()
            requireView().findViewById<TextView>(R.id.tvXlww).text = it.anaerobicEffect.toString()


            // setProgress with an animate flag exists only from API 24 (N). On older releases the
            // bars keep whatever progress they already had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<ColorSegmentSeekBar>(R.id.yySeekBar)
                    .setProgress(it.aerobicEffect.toInt(), true)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<ColorSegmentSeekBar>(R.id.wySeekBar)
                    .setProgress(it.anaerobicEffect.toInt(), true)
            }

        }

    }

    override fun initListen() {

    }

    /**
     * Needs the view to exist, since requireView throws otherwise.
     */
    fun share() {
        val bitmap = AllUtils.createBitmap2(
            requireContext(),
            requireView().findViewById<LinearLayout>(R.id.llAll)
        )
        // A null bitmap adds nothing. Each successful call appends one byte array to
        // Config.shareBitmapList.
        bitmap?.let {
            Config.shareBitmapList.add(
                ImageUtils.bitmap2Bytes(it)
            )
        }
    }

    fun setData(data: SportDetailBean.SportDetailData.SportCount) {
        this.data = data

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    companion object {
        @JvmStatic
        fun create(): TsXxFragment {
            return TsXxFragment()
        }
    }
}
