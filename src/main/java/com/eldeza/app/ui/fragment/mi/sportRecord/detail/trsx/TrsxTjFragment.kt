/*
 * Fills a summary card with the date, distance, total time and calories from a TriathlonBean, and
 * can render that card into an image for sharing. setData only stores the bean and loadData writes
 * the texts, so the bean must be set first. A null bean leaves the fields as the layout defines
 * them. share needs the view to exist and adds at most one entry to Config.shareBitmapList per
 * call.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.trsx

import android.widget.TextView

import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.TriathlonBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout

import java.util.Locale

import kotlin.math.roundToInt

class TrsxTjFragment : BaseFragment<BasePresenter<BaseView>>() {

    private var detail: TriathlonBean? = null


    override fun getLayoutRes(): Int {
        return R.layout.fg_trsx_tj
    }

    override fun initView() {

    }

    override fun loadData() {

        detail?.let {
            // In English the raw startTime string is shown. Other locales parse it as yyyy-MM-dd
            // HH:mm:ss and rebuild it with the localized year, month and day words, dropping the
            // seconds.
            requireView().findViewById<TextView>(R.id.tvDate).text =
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) it.startTime
                else DateUtils.getFormatDate(
                    it.startTime,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy" + getString(R.string.common_year) + "MM" + getString(R.string.common_month) + "dd" + getString(
                        R.string.common_day
                    ) + " HH:mm"
                )

            // totalDistance is divided by 1000 before being rounded to two places. If roundDouble
            // yields null, the text is set to null.
            requireView().findViewById<TextView>(R.id.tvKm).text =
                (AllUtils.roundDouble(it.totalDistance / 1000, 2))?.toString()
            requireView().findViewById<TextView>(R.id.tvTotalTime).text =
                AllUtils.secondConvertHourMinSecond(it.totalTime.toLong())
            // roundToInt rounds ties upward, so 123.5 shows as 124 followed by the kcal string. A
            // NaN total would make roundToInt throw.
            requireView().findViewById<TextView>(R.id.tvTotalKal).text =
                (it.totalCalorie.roundToInt()).toString() + " " + getString(R.string.sportRecord_kcal)
        }
    }

    override fun initListen() {

    }

    fun setData(data: TriathlonBean?) {
        this.detail = data

    }

    fun share() {
        val bitmap = AllUtils.createBitmap2(
            requireContext(),
            requireView().findViewById<SkinCompatShapeConstraintLayout>(R.id.llAll)
        )
        // A null bitmap adds nothing to the share list.
        bitmap?.let {
            Config.shareBitmapList.add(
                ImageUtils.bitmap2Bytes(it)
            )
        }
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }


    companion object {
        @JvmStatic
        fun create(): TrsxTjFragment{
            return TrsxTjFragment()
        }
    }
}
