/*
 * Shows a stamina level on a circular progress ring, with the date of the reading, taken from the
 * last entry of the PerformanceData passed to the constructor. All the work happens in initView.
 * It fills the fixed title and introduction texts, colours the ring, then picks one of three
 * states: no data, a zero level, or a positive level. The fragment has no presenter and loads
 * nothing itself, so it shows only what it was constructed with.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import java.util.Locale
import skin.support.widget.SkinCompatTextView

/**
 * data is read only in initView. When it is non-null, its data list must not be empty, because
 * every access reads the element at size - 1.
 */
class RFragment(private var data: PerformanceData? = null) : BaseFragment<BasePresenter<BaseView>>() {

    var TAG: String = "TlDlRFragment"

    override fun getLayoutRes(): Int = R.layout.fg_bxzk_tnnl_r

    override fun loadData() {
    }

    override fun initView() {
        this.requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.stamina_level)
        this.requireView().findViewById<SkinCompatTextView>(R.id.introduce_title).text = getString(R.string.introduce_tldj_title)
        this.requireView().findViewById<SkinCompatTextView>(R.id.introduce_content).text = getString(R.string.introduce_tldj_content)

        val resources = resources

        // Set gradient color
        val gradientColors = intArrayOf(
            resources.getColor(R.color.color_stop_download_fitness),
            resources.getColor(R.color.color_stop_download_fitness),
        )

        // Both gradient stops use the same colour, so the ring is drawn in one solid colour.
        this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setGradientColors(gradientColors)
        if (data != null){
            // Only a locale equal to Locale.ENGLISH gets the English date pattern. Every other
            // locale, including English with a country set, gets the year-month-day pattern with
            // Chinese unit characters.
            if ((LanguageUtil.getAppLocale() == Locale.ENGLISH)) {
                this.requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                    TimeUtils.date2String(TimeUtils.string2Date(data!!.data.get(data!!.data.size - 1).inputTime), "MMM dd, yyyy")
            } else {
                this.requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                    TimeUtils.date2String(TimeUtils.string2Date(data!!.data.get(data!!.data.size - 1).inputTime), "yyyy年MM月dd日")
            }
            LogUtils.d(TAG, "--体力等级--: ${data!!.data.get(data!!.data.size - 1).physicalStrengthLevel}")
            // A level of exactly 0.0 shows no number, only the text 0.0 as the unit.
            if (data!!.data.get(data!!.data.size - 1).physicalStrengthLevel == 0.0) {
                this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUseValue(false)
                this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUnit("0.0")
            } else {
                this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUseValue(true)
                this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setPrecision(1)
                // Max is set to the level itself and the value to the same level rounded down, so
                // the ring is full or nearly full. For example, 7.46 gives max 7.46 and value
                // floor(74.6) / 10 = 7.4.
                this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar)
                    .setMaxValue(data!!.data.get(data!!.data.size - 1).physicalStrengthLevel.toFloat())
                // Round down to one decimal place
                this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setValue(
                    (Math.floor(data!!.data.get(data!!.data.size - 1).physicalStrengthLevel * 10.0) / 10)
                        .toFloat()
                )
                this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUnit("")
            }
        } else {
            // Without data, the ring shows no value and the date line shows today's date in the
            // same locale-dependent format.
            this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUseValue(false)
            this.requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUnit("")
            if ((LanguageUtil.getAppLocale() == Locale.ENGLISH)) {
                this.requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MMM dd, yyyy"))
            } else {
                this.requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy年MM月dd日"))
            }
        }
    }

    override fun initListen() {
    }

    /**
     * Returning null means this fragment runs without a presenter.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }
}
