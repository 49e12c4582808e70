/*
 * Shows the summary of one sport record, with fields including start time, distance, duration,
 * calories, speed per kilometre, cadence, stride, steps, altitude, heart rate, climb height and
 * aerobic and anaerobic effect. The effect values also drive two seek bars. The fragment has no
 * presenter; a caller supplies a SportCount through setData. initView writes "--" placeholders
 * with units into several fields, and loadData overwrites them from the stored data when it is
 * present. share snapshots the llAll layout into a bitmap and appends its bytes to the shared
 * Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ds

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

class DsXxFragment : BaseFragment<BasePresenter<BaseView>>() {
    /**
     * Stays null until setData is called; while null, loadData changes nothing and the
     * placeholders remain.
     */
    private var data: SportDetailBean.SportDetailData.SportCount? = null

    /**
     * Returning null means this fragment makes no requests of its own; all values come through
     * setData.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_ds_xx
    }

    override fun initView() {
        view.findViewById<TextView>(R.id.tvTime).text =
            "--" + getString(R.string.common_year) + "--" + getString(R.string.common_month) + "--" + getString(
                R.string.common_day
            ) + " --:--"
        view.findViewById<TextView>(R.id.tvPjps).text =
            "--/" + getString(R.string.sportRecord_kilometre)
        view.findViewById<TextView>(R.id.tvZjps).text =
            "--/" + getString(R.string.sportRecord_kilometre)
        view.findViewById<TextView>(R.id.tvPjbp).text =
            "--/" + getString(R.string.common_minus)
        view.findViewById<TextView>(R.id.tvPjbf).text =
            "--/" + getString(R.string.sportRecord_centimetre)
        view.findViewById<TextView>(R.id.tvHb).text =
            "--" + getString(R.string.common_meter)
        view.findViewById<TextView>(R.id.tvBs).text =
            "--" + getString(R.string.sportRecord_step)
        view.findViewById<TextView>(R.id.tvXl).text =
            "--" + getString(R.string.common_times) + "/" + getString(R.string.common_minus)
        // DOF16 and DOF17 hide the effect section
        if (AllUtils.isDOF17() || AllUtils.isDOF16()) {
            view.findViewById<SkinCompatShapeLinearLayout>(R.id.scllEffect).visibility = View.GONE
        }
    }

    override fun loadData() {
        // The run block executes only for non-null data, and its receiver makes the SportCount
        // fields readable by bare name.
        data?.run {
            view.findViewById<TextView>(R.id.tvTime).text =
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH)
                    startTime
                else DateUtils.getFormatDate(
                    startTime,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy" + getString(R.string.common_year) + "MM" + getString(R.string.common_month) + "dd" + getString(
                        R.string.common_day
                    ) + " HH:mm"
                )
            view.findViewById<TextView>(R.id.tvDis).text =
                AllUtils.roundDouble(totalDistance / 1000, 2)?.toString()
            view.findViewById<TextView>(R.id.tvYdsj).text =
                AllUtils.secondConvertHourMinSecond(totalTime.toLong())
            view.findViewById<TextView>(R.id.tvKll).text =
                totalCalorie.roundToInt().toString() + " " + getString(R.string.sportRecord_kcal)
            view.findViewById<TextView>(R.id.tvPjps).text =
                "$avgSpeedConversion /${getString(R.string.sportRecord_kilometre)}"
            view.findViewById<TextView>(R.id.tvZjps).text =
                "$maxSpeedConversion /${getString(R.string.sportRecord_kilometre)}"
            view.findViewById<TextView>(R.id.tvPjbp).text =
                avgFrequency.toString() + " " + getString(R.string.sportRecord_step_minus)
            view.findViewById<TextView>(R.id.tvPjbf).text =
                avgStride.roundToInt().toString() + " " + getString(R.string.sportRecord_centimetre)
            view.findViewById<TextView>(R.id.tvBs).text =
                totalSteps.toString() + " " + getString(R.string.sportRecord_step)
            view.findViewById<TextView>(R.id.tvHb).text =
                maxAltitude.roundToInt().toString() + " " + getString(R.string.common_meter)
            view.findViewById<TextView>(R.id.tvXl).text =
                avgHeartRate.toString() + " " + getString(R.string.common_times) + "/" + getString(R.string.common_minus)
            view.findViewById<TextView>(R.id.tvClimbHeight).text =
                maxClimbHeight.toString() + " " + getString(R.string.common_meter)
            view.findViewById<TextView>(R.id.tvtvXlyy).text = aerobicEffect.toString()
            view.findViewById<TextView>(R.id.tvXlww).text = anaerobicEffect.toString()
            // The two-argument animated setProgress exists only from Android N; on older versions
            // both bars keep their default progress while the effect texts above are still filled
            // in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.findViewById<ColorSegmentSeekBar>(R.id.yySeekBar)
                    .setProgress(aerobicEffect.toInt(), true)
                view.findViewById<ColorSegmentSeekBar>(R.id.wySeekBar)
                    .setProgress(anaerobicEffect.toInt(), true)
            }
        }

    }

    override fun initListen() {
    }

    /**
     * Needs the fragment's view to exist, since it renders llAll from it. When the bitmap cannot
     * be created, nothing is added. Each call appends another entry to the shared list rather than
     * replacing it.
     */
    fun share() {
        val bitmap =
            AllUtils.createBitmap2(requireContext(), view.findViewById<LinearLayout>(R.id.llAll))
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }

    }

    /**
     * Only stores the record; the fields change the next time loadData runs.
     */
    fun setData(data: SportDetailBean.SportDetailData.SportCount) {
        this.data = data
    }

    companion object {
        @JvmStatic
        fun create(): DsXxFragment {
            return DsXxFragment()
        }
    }

}
