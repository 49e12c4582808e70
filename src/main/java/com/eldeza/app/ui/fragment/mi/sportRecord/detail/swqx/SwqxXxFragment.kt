/*
 * Shows the summary figures of one sport record from a SportCount passed in through setData: start
 * time, distance, duration, calories, speeds, altitude, heart rate, temperatures, and aerobic and
 * anaerobic effect. initView puts "--" placeholders with units in the speed, altitude and
 * heart-rate views. Every onVisible re-runs loadData, which overwrites the views only when data
 * has been set. For a fixed list of water sport types, the heart-rate row is hidden and the
 * altitude slot shows average heart rate instead. share renders the llAll layout to a bitmap and
 * appends its bytes to Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swqx

import android.os.Build
import android.view.View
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
import kotlinx.android.synthetic.main.fg_swqx_xx.*
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import skin.support.content.res.SkinCompatResources

class SwqxXxFragment : BaseFragment<BasePresenter<BaseView>>() {

    companion object {

        @JvmStatic
        fun create(): SwqxXxFragment {
            return SwqxXxFragment()
        }
    }

    /**
     * Stays null until setData is called; loadData then does nothing, so the initView placeholders
     * remain.
     */
    private var data: SportDetailBean.SportDetailData.SportCount? = null

    override fun getLayoutRes(): Int {
        return R.layout.fg_swqx_xx
    }

    override fun initView() {
        // These placeholders stay visible until data arrives, since loadData skips everything
        // while data is null.
        tvPjsd.text = "--" + getString(R.string.sportRecord_kilometre_hour)
        tvZjsd.text = "--" + getString(R.string.sportRecord_kilometre_hour)

        tvPjhb.text = "--" + getString(R.string.common_meter)

        tvPjxl.text = "--" + getString(R.string.sportRecord_times_minus)

        yySeekBar.setThumb(SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon))
        wySeekBar.setThumb(SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon))
        // When either check is true, the effect section is hidden, but loadData still writes its
        // texts and bar progress.
        if (AllUtils.isDOF17()||AllUtils.isDOF16()) {
            scllEffect.visibility = View.GONE
        }
    }

    override fun initListen() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }


    override fun onVisible() {
        super.onVisible()
        loadData()
    }

    override fun loadData() {
        if (data != null) {
            // The pattern is built from the localized year, month and day words and has no
            // seconds. It is used only on the non-English path.
            var originTime = "yyyy" + getString(R.string.common_year) + "MM" + getString(R.string.common_month) + "dd" + getString(R.string.common_day) + " HH:mm"
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                // For English, the raw startTime string is shown unchanged, seconds included.
                originTime = data!!.startTime
            } else {
                // Expects startTime in yyyy-MM-dd HH:mm:ss form and rewrites it to the localized
                // pattern, dropping the seconds.
                originTime = DateUtils.getFormatDate(data!!.startTime, "yyyy-MM-dd HH:mm:ss", originTime)
            }
            //开始时间
            tvTime.text = originTime
            //距离
            tvDis.text = AllUtils.roundDouble(data!!.totalDistance / 1000, 2)?.toString()
            //用时
            tvYdsj.text = AllUtils.secondConvertHourMinSecond(data?.totalTime?.toLong())
            //燃烧卡路里
            tvKll.text = data!!.totalCalorie.roundToInt().toString() + " " + getString(R.string.sportRecord_kcal)

            // Speeds are shown as stored, unrounded, unlike calories and altitude, which
            // roundToInt turns into whole numbers.
            tvPjsd.text = data!!.avgSpeed.toString() + " " + getString(R.string.sportRecord_kilometre_hour)
            tvZjsd.text = data!!.maxSpeed.toString() + " " + getString(R.string.sportRecord_kilometre_hour)

            // For example, an altitude of 123.5 shows as "124" with the metre unit, because
            // roundToInt rounds ties upward.
            tvPjhb.text = data!!.maxAltitude.roundToInt().toString() + " " + getString(R.string.common_meter)

            tvPjxl.text = data!!.avgHeartRate.toString() + " " + getString(R.string.sportRecord_times_minus)

            tvZgwd.text = data!!.maxTemperature.toString() + " ℃"
            tvPjwd.text = data!!.avgTemperature.toString() + " ℃"

            tvtvXlyy.text = data!!.aerobicEffect.toString()
            tvXlww.text = data!!.anaerobicEffect.toString()
            // The animated setProgress overload needs API 24. On older devices both bars are
            // set without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // toInt drops any fractional part for the bar position, while the texts above show
                // the full value.
                yySeekBar.setProgress(data!!.aerobicEffect.toInt(), true)
                wySeekBar.setProgress(data!!.anaerobicEffect.toInt(), true)
            } else {
                yySeekBar.setProgress(data!!.aerobicEffect.toInt())
                wySeekBar.setProgress(data!!.anaerobicEffect.toInt())
            }
            //部分运动部显示平均心率
            if (data!!.sportType == "sup"
                    || data!!.sportType == "canoe"
                    || data!!.sportType == "outdoor_boat"
                    || data!!.sportType == "dragon_boat"
                    || data!!.sportType == "rafting"

                    || data!!.sportType == "fast_rafting"
                    || data!!.sportType == "fancy"
                    || data!!.sportType == "slope_surfing"
                    || data!!.sportType == "water_skiing"
                    || data!!.sportType == "sailing_boat"
                    || data!!.sportType == "water_activites"
                    || data!!.sportType == "sailing_competition"
                    || data!!.sportType == "ship_exploration"
                    || data!!.sportType == "surfing"

                    || data!!.sportType == "kite_surfing"
                    || data!!.sportType == "windsurfing"
                    || data!!.sportType == "snorkeling") {
                // For these types, average heart rate is shown once, in the altitude slot: the
                // separate heart-rate row is hidden, and the slot's title and value are replaced,
                // so the altitude value is not shown.
                llAvgHeartRate.visibility = View.GONE
                tvMaxAltitude.text = context?.resources?.getString(R.string.sportRecord_average_heartRate)
                tvPjhb.text = data!!.avgHeartRate.toString() + " " + getString(R.string.sportRecord_times_minus)
            } else {
                // The row is made visible again for all other types, because the same views are
                // refilled on every onVisible.
                llAvgHeartRate.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only stores the record; the views update on the next onVisible.
     */
    fun setData(data: SportDetailBean.SportDetailData.SportCount){
        this.data = data
    }

    /**
     * Captures whatever llAll shows at that moment, so loadData should have filled the views
     * first. The list is never cleared here, so each call appends another image.
     */
    fun share(){
        // If no bitmap is produced, nothing is added to the share list.
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        bitmap?.let {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }

    }


}
