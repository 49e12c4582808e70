/*
 * Shows one sport record's summary values on a detail screen and can snapshot that screen into a
 * shared image list. A caller creates the fragment with create and hands it a SportCount through
 * setData. initView fills the text fields with "--" placeholders and skins the four seek bars.
 * loadData then overwrites those fields with the record's values, but only when data has been set;
 * otherwise the placeholders stay. share renders the llAll layout and appends it to
 * Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ds

import android.graphics.Bitmap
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

/**
 * 有氧跑 详情
 * */
class YypXxFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * The record to display; it stays null until setData is called, and while it is null loadData
     * leaves the placeholder text unchanged.
     */
    private var data: SportDetailBean.SportDetailData.SportCount? = null

    companion object {
        /**
         * Lets Java callers call create() without going through Companion; the new instance has no
         * data, so setData is needed before real values appear.
         */
        @JvmStatic
        fun create(): YypXxFragment = YypXxFragment()
    }

    override fun getLayoutRes(): Int = R.layout.fg_yyp_xx

    override fun initListen() {
    }


    override fun initView() {

        // The placeholder is built from the localized year, month and day units, so the date field
        // keeps its shape before a record is loaded.
        findViewById<TextView>(R.id.tvTime).text = "--" + getString(R.string.common_year) + "--" + getString(R.string.common_month) + "--" + getString(
            R.string.common_day) + " --:--"
        findViewById<TextView>(R.id.tvPjps).text = "--/"+getString(R.string.sportRecord_kilometre)
        findViewById<TextView>(R.id.tvZjps).text = "--/"+getString(R.string.sportRecord_kilometre)
        findViewById<TextView>(R.id.tvPjbp).text = "--/"+getString(R.string.common_minus)
        findViewById<TextView>(R.id.tvPjbf).text = "--/"+getString(R.string.sportRecord_centimetre)
        findViewById<TextView>(R.id.tvBs).text = "--"+getString(R.string.sportRecord_step)
        findViewById<TextView>(R.id.tvXl).text = "--"+getString(R.string.common_times)+"/"+getString(R.string.common_minus)

        // All four seek bars get their thumb through SkinCompatResources, so it follows the active
        // skin rather than a fixed drawable.
        findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).thumb = SkinCompatResources.getDrawable(context,R.drawable.seek_bar_thumb_icon)
        findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).thumb = SkinCompatResources.getDrawable(context,R.drawable.seek_bar_thumb_icon)
        findViewById<ColorSegmentSeekBar>(R.id.yyTlzSeekBar).thumb = SkinCompatResources.getDrawable(context,R.drawable.seek_bar_thumb_icon)
        findViewById<ColorSegmentSeekBar>(R.id.wyTlzSeekBar).thumb = SkinCompatResources.getDrawable(context,R.drawable.seek_bar_thumb_icon)

        // When either AllUtils.isDOF17 or AllUtils.isDOF16 returns true, the scllEffect section is
        // removed from the layout with GONE.
        if (AllUtils.isDOF17()||AllUtils.isDOF16()){
            findViewById<SkinCompatShapeLinearLayout>(R.id.scllEffect).visibility = View.GONE
        }


    }

    override fun initPresenter(): BasePresenter<BaseView>? = null


    override fun loadData() {

        if (data != null) {
            data?.run {
                // Under the English locale, startTime is shown as received. Other locales parse it
                // as yyyy-MM-dd HH:mm:ss and rebuild it with localized year, month and day
                // suffixes, which drops the seconds. This local startTime shadows the property of
                // the same name.
                val startTime = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    startTime
                } else {
                    DateUtils.getFormatDate(
                        startTime,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy${getString(R.string.common_year)}MM${getString(R.string.common_month)}dd${getString(R.string.common_day)} HH:mm"
                    )
                }

                findViewById<TextView>(R.id.tvTime).text = startTime
                // totalDistance is divided by 1000 before rounding to two places, so 5234 becomes
                // 5.234 and is then rounded. If roundDouble returns null, the text is set to null
                // and shows empty.
                findViewById<TextView>(R.id.tvDis).text = AllUtils.roundDouble(totalDistance / 1000, 2)?.toString() //公里数(米)
                findViewById<TextView>(R.id.tvYdsj).text = AllUtils.secondConvertHourMinSecond(totalTime.toLong()) //运动时间
                // roundToInt rounds halves upward for positive values, so 123.5 is shown as 124
                // kcal.
                findViewById<TextView>(R.id.tvKll).text = "${totalCalorie.roundToInt()} ${getString(R.string.sportRecord_kcal)}" //总卡路里
                findViewById<TextView>(R.id.tvPjps).text = "$avgSpeedConversion /${getString(R.string.sportRecord_kilometre)}" //平均配速
                findViewById<TextView>(R.id.tvZjps).text = "${maxSpeedConversion} /${getString(R.string.sportRecord_kilometre)}" //最快配速
                findViewById<TextView>(R.id.tvPjbp).text = "$avgFrequency ${getString(R.string.sportRecord_step_minus)}" //平均步频
                findViewById<TextView>(R.id.tvPjbf).text = "${avgStride.roundToInt()} ${getString(R.string.sportRecord_centimetre)}" //平均步幅
                findViewById<TextView>(R.id.tvBs).text = "$totalSteps ${getString(R.string.sportRecord_step)}" //总步数
                findViewById<TextView>(R.id.tvXl).text = "$avgHeartRate ${getString(R.string.common_times)}/${getString(R.string.common_minus)}" //平均心率
                findViewById<TextView>(R.id.tvtvXlyy).text = aerobicEffect.toString()
                findViewById<TextView>(R.id.tvXlww).text = anaerobicEffect.toString()
                findViewById<TextView>(R.id.tvTlyy).text = aerobicPower.toString()
                findViewById<TextView>(R.id.tvTlwy).text = anaerobicPower.toString()
                // recoveryTime is formatted with a day part, unlike totalTime above, which uses
                // hours, minutes and seconds.
                val hfsj = AllUtils.secondConvertDayHourMinSecond(recoveryTime)
                findViewById<TextView>(R.id.tvHfsj).text = hfsj
                findViewById<TextView>(R.id.tvNextTime).text = getString(R.string.sportRecord_recover_tip)

                // The animated setProgress(int, boolean) overload exists only from API 24 (N). On
                // older versions the seek bars keep their initial position while the text views
                // still show the values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // If the value is fractional, toInt drops the fraction, so 3.7 sets progress 3
                    // while the matching text shows 3.7.
                    findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).setProgress(aerobicEffect.toInt(),true) //有氧效果
                    findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).setProgress(anaerobicEffect.toInt(),true) //无氧效果
                    findViewById<ColorSegmentSeekBar>(R.id.yyTlzSeekBar).setProgress(aerobicPower.toInt(),true)
                    findViewById<ColorSegmentSeekBar>(R.id.wyTlzSeekBar).setProgress(anaerobicPower.toInt(),true)
                }
            }
        }
    }


    /**
     * Renders the whole llAll layout to a bitmap and appends its bytes to Config.shareBitmapList.
     * Each call adds one more entry, and nothing is added when createBitmap2 returns null.
     * requireContext throws if the fragment is not attached.
     */
    fun share() {

        val sportMapInsBitmap: Bitmap? = AllUtils.createBitmap2(requireContext(), findViewById<LinearLayout>(R.id.llAll))
        sportMapInsBitmap?.let {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(it))
        }

    }



    /**
     * Only stores the record; the views change on the next loadData.
     */
    fun setData(data: SportDetailBean.SportDetailData.SportCount) {
        this.data = data
    }

}
