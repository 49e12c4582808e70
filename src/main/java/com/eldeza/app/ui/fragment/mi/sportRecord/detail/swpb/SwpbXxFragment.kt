/*
 * Fills a workout summary screen from one SportCount. initView puts "--" placeholders into the
 * date and per-unit fields and skins the four seek bar thumbs. setData stores the record.
 * loadData, if a record is set, overwrites those fields with formatted values and moves the seek
 * bars. share renders the llAll layout to a bitmap and appends its bytes to
 * Config.shareBitmapList. setData must come before loadData, and the views must exist before
 * loadData or share runs.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb

import android.os.Build
import android.view.View

import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean.SportDetailData.SportCount
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil

import kotlinx.android.synthetic.main.fg_swpb_xx.*

import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import skin.support.content.res.SkinCompatResources

class SwpbXxFragment : BaseFragment<BasePresenter<BaseView>>() {

    companion object {
        @JvmStatic
        fun create(): SwpbXxFragment {
            return SwpbXxFragment()
        }
    }

    /**
     * Stays null until setData; while it is null, loadData changes nothing and the placeholders
     * remain.
     */
    private var data: SportCount? = null

    override fun getLayoutRes(): Int {
        return R.layout.fg_swpb_xx
    }

    override fun initView() {
        // These placeholders show the localized units before a record is loaded; the fields
        // without a placeholder stay at their layout text until loadData runs.
        tvTime.text =
            "--" + getString(R.string.common_year) + "--" + getString(R.string.common_month) + "--" + getString(
                R.string.common_day
            ) + " --:--"
        tvPjps.text = "--/" + getString(R.string.sportRecord_kilometre)
        tvZjps.text = "--/" + getString(R.string.sportRecord_kilometre)
        tvPjbp.text = "--/" + getString(R.string.common_minus)
        tvPjbf.text = "--" + getString(R.string.sportRecord_centimetre)
        tvBs.text = "--" + getString(R.string.sportRecord_step)
        tvXl.text = "--/" + getString(R.string.common_minus)
        yySeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)
        wySeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)
        yyTlzSeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)
        wyTlzSeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)

        // On devices where isDOF17 or isDOF16 is true, the scllEffect section is hidden, yet
        // loadData still sets its seek bars.
        if (AllUtils.isDOF17() || AllUtils.isDOF16()) {
            scllEffect.visibility = View.GONE
        }
    }

    override fun initListen() {
    }

    /**
     * Unlike SwpbJqFragment, becoming visible does not call loadData here, so the values are
     * written only when loadData runs.
     */
    override fun onVisible() {
        super.onVisible()
    }

    override fun loadData() {
        if (data != null) {
            // The five listed walking and hiking types hide llTl. Nothing sets it back to visible,
            // so it stays hidden if a later record has another type.
            when (data!!.sportType) {
                "walk_outside", "walk_inside", "hiking", "snowshoe_hiking", "load_hiking" -> {
                    llTl.visibility = View.GONE
                }
            }
            // The English locale shows startTime as received. Other locales parse it as yyyy-MM-dd
            // HH:mm:ss and rebuild it with localized year, month and day words, dropping the
            // seconds.
            tvTime.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                data!!.startTime
            } else {
                DateUtils.getFormatDate(
                    data!!.startTime, "yyyy-MM-dd HH:mm:ss", "yyyy" +
                            getString(R.string.common_year) + "MM" + getString(R.string.common_month) + "dd"
                            + getString(R.string.common_day) + " HH:mm"
                )
            }
            // The distance is divided by 1000 and passed to roundDouble with 2 digits; if that
            // returns null, the ?. call sets null text.
            tvDis.text =
                AllUtils.roundDouble(data!!.totalDistance / 1000, 2)?.toString()
            tvYdsj.text = (AllUtils.secondConvertHourMinSecond(data!!.totalTime.toLong()))
            // roundToInt rounds to the nearest whole number, so 312.5 shows as 313 kcal.
            tvKll.text =
                (data!!.totalCalorie.roundToInt().toString() + " " + getString(R.string.sportRecord_kcal))
            tvPjps.text = (data!!.avgSpeedConversion + " /" + getString(R.string.sportRecord_kilometre))
            tvZjps.text =
                (data!!.maxSpeedConversion?.toString() + " /" + getString(R.string.sportRecord_kilometre))
            tvPjbp.text =
                (data!!.avgFrequency.toString() + " " + getString(R.string.sportRecord_step_minus))
            tvPjbf.text =
                data!!.avgStride.roundToInt().toString() + " " + getString(R.string.sportRecord_centimetre)
            tvBs.text =
                (data!!.totalSteps.toString() + " " + getString(R.string.sportRecord_step))
            tvXl.text =
                data!!.avgHeartRate.toString() + " " + getString(R.string.sportRecord_times_minus)

            tvPjwd.text = data!!.avgTemperature.toString() + "°C"
            tvZdwd.text = data!!.maxTemperature.toString() + "°C"
            tvtvXlyy.text = data!!.aerobicEffect.toString()
            tvXlww.text = data!!.anaerobicEffect.toString()
            tvTlyy.text = data!!.aerobicPower.toString()
            tvTlwy.text = data!!.anaerobicPower.toString()
            // The recovery time is formatted by secondConvertDayHourMinSecond. The tip below it is
            // the same fixed string whatever the value is.
            val hfsj = AllUtils.secondConvertDayHourMinSecond(data!!.recoveryTime)
            tvHfsj.text = hfsj
            tvNextTime.text = getString(R.string.sportRecord_recover_tip)
            // setProgress with an animate flag exists only from API 24; below that, these seek
            // bars use the plain setProgress. toInt drops any fraction, so 2.9 sets 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                yySeekBar.setProgress(data!!.aerobicEffect.toInt(), true)
                wySeekBar.setProgress(data!!.anaerobicEffect.toInt(), true)
                yyTlzSeekBar.setProgress(data!!.aerobicPower.toInt(), true)
                wyTlzSeekBar.setProgress(data!!.anaerobicPower.toInt(), true)
            } else {
                yySeekBar.progress = data!!.aerobicEffect.toInt()
                wySeekBar.progress = data!!.anaerobicEffect.toInt()
                yyTlzSeekBar.progress = data!!.aerobicPower.toInt()
                wyTlzSeekBar.progress = data!!.anaerobicPower.toInt()
            }
        }
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * This only stores the record and touches no views. loadData must run afterwards for the
     * screen to show it.
     */
    fun setData(data: SportCount) {
        this.data = data
    }

    /**
     * llAll is read directly, and requireContext throws if the fragment is detached. If
     * createBitmap2 returns null, nothing is added. Each call appends another entry, so repeated
     * calls add repeated entries.
     */
    fun share() {
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }
}
