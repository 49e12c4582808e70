/*
 * Shows the summary figures of one golf practice session and opens a statistics description screen
 * on tap. The owner passes in the session through setData. initView fills the time with a dashed
 * placeholder. loadData then replaces it and fills strokes, averages, speeds, duration, calories
 * and heart rate, adding a localized unit to most of them. share renders the llAll view into a
 * bitmap and appends its bytes to Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.detail

import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.bean.GolfPracticeDetailBean
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.detail.des.GolfPracticeTechnologyStatisticsAc
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

class GolfPracticeXxFragment : BaseFragment<GolfPracticeXxPresenter>(),
    GolfPracticeXxView {
    override fun initPresenter(): GolfPracticeXxPresenter {
        return GolfPracticeXxPresenter()
    }

    fun share() {
        // Throws if the view is gone. If createBitmap2 returns null, the list is left unchanged.
        val bitmap =
            AllUtils.createBitmap2(requireContext(), requireView().findViewById(R.id.llAll))
        if (bitmap != null) {
            val imgByte = ImageUtils.bitmap2Bytes(bitmap)
            Config.shareBitmapList.add(imgByte)
        }
    }

    private var data: GolfPracticeDetailBean.GolfPracticeDetailData? = null

    companion object {
        @JvmStatic
        fun create(): GolfPracticeXxFragment =
            GolfPracticeXxFragment()
    }

    fun setData(data: GolfPracticeDetailBean.GolfPracticeDetailData?) {
        this.data = data
    }

    override fun initView() {
        // The placeholder uses the localized year, month and day words with dashes in place of
        // digits. It stays on screen when no data was set.
        requireView().findViewById<TextView>(R.id.tvTime).text =
            "--${getString(R.string.common_year)}--${getString(R.string.common_month)}--${getString(R.string.common_day)} --:--"
    }

    override fun loadData() {
        data?.let {
            requireView().findViewById<TextView>(R.id.tvTime).text = it.startTime
            requireView().findViewById<TextView>(R.id.tvPoleCount).text =
                it.totalStrokes.toString()
            requireView().findViewById<TextView>(R.id.tvAvgSwingRhythm).text =
                it.avgSwingRhythm.toString()
            requireView().findViewById<TextView>(R.id.tvAvgUpTime).text =
                "${it.avgUptime} ${getString(R.string.common_seconds)}"
            requireView().findViewById<TextView>(R.id.tvAvgDownTime).text =
                "${it.avgDowntime} ${getString(R.string.common_seconds)}"
            requireView().findViewById<TextView>(R.id.tvFastestSwingSpeed).text =
                "${it.maxSwingSpeed} ${getString(R.string.common_meter_second)}"
            requireView().findViewById<TextView>(R.id.tvAvgSwingSpeed).text =
                "${it.avgSwingSpeed} ${getString(R.string.common_meter_second)}"
            // totalTime is converted to Long before it goes to
            // AllUtils.secondConvertHourMinSecond.
            requireView().findViewById<TextView>(R.id.tvSportTime).text =
                AllUtils.secondConvertHourMinSecond(it.totalTime.toLong())
            // roundToInt rounds to the nearest whole number with ties going up, so 12.5 kcal shows
            // as 13. It throws on NaN.
            requireView().findViewById<TextView>(R.id.tvCalorie).text =
                "${it.totalCalorie.roundToInt()} ${getString(R.string.sportRecord_kcal)}"
            requireView().findViewById<TextView>(R.id.tvAvgHeartRate).text =
                "${it.avgHeartRate} ${getString(R.string.sportRecord_times_minus)}"
        }
    }

    override fun initListen() {
        // Taps within 1000 ms of an accepted tap are ignored, so a double tap opens the statistics
        // screen only once. That screen starts with no extras.
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<RelativeLayout>(R.id.rlPracticeTechnologyStatisticsDes),
            1000L
        ) {
            ActivityUtils.startActivity(GolfPracticeTechnologyStatisticsAc::class.java)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_golf_practice_detail
    }
}
