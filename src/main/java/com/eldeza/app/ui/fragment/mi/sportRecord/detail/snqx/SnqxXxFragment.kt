/*
 * Shows the summary of one recorded workout, with an extra height row for some sport types.
 * initView sets "--" placeholders, and setData stores the record in data. loadData then fills the
 * text views and seek bars from it, so setData must come first. loadData picks the height row's
 * label and value from sportType. share renders llAll to an image and appends its bytes to the
 * shared Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.snqx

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
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fg_snqx_xx.*
import skin.support.content.res.SkinCompatResources

class SnqxXxFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Stays null until setData runs; loadData does nothing while it is null.
     */
    private var data: SportDetailBean.SportDetailData.SportCount? = null

    companion object {
        @JvmStatic
        fun create(): SnqxXxFragment {
            return SnqxXxFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_snqx_xx
    }

    override fun initView() {
        tvTime.text = "--" + getString(R.string.common_year) + "--" + getString(R.string.common_month) + "--" + getString(R.string.common_day) + " --:--"

        tvPjxl.text = "--" + getString(R.string.sportRecord_times_minus)
        yySeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)
        wySeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)
        // The effect section is removed when either AllUtils.isDOF17 or AllUtils.isDOF16 returns
        // true, even though loadData still fills its views.
        if (AllUtils.isDOF17() || AllUtils.isDOF16()) {
            scllEffect.visibility = View.GONE
        }

    }

    override fun initListen() {
    }

    override fun loadData() {

        data?.apply {

            // The English locale shows startTime unchanged. Other locales reformat it from
            // yyyy-MM-dd HH:mm:ss into the localized year, month and day pattern, without seconds.
            tvTime.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                startTime
            } else {
                DateUtils.getFormatDate(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy${getString(R.string.common_year)}MM${getString(R.string.common_month)}dd${getString(R.string.common_day)} HH:mm")
            }

            tvYdsj.text = AllUtils.secondConvertHourMinSecond(totalTime.toLong())
            // roundToInt rounds to the nearest whole kcal, halves going up, so 12.5 becomes 13.
            tvKll.text = "${totalCalorie.roundToInt()} ${getString(R.string.sportRecord_kcal)}"
            tvPjxl.text = "${avgHeartRate} ${getString(R.string.sportRecord_times_minus)}"
            tvtvXlyy.text = aerobicEffect.toString()
            tvXlww.text = anaerobicEffect.toString()

            // The bars take toInt of the effect values, dropping any fraction, while the texts
            // above keep the full value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                yySeekBar.setProgress(aerobicEffect.toInt(), true)
                wySeekBar.setProgress(anaerobicEffect.toInt(), true)
            }

            /*
                sportType
                indoor_climbing  攀岩运动（添加最大攀岩高度）
                climb_stairs  爬楼梯运动（添加最大攀爬高度）
             */

            when (sportType) {
                "indoor_climbing" -> {
                    llZdwd.visibility = View.VISIBLE
                    tvZdwdLabel.text = getString(R.string.sportRecord_max_altitude)
                    tvZdwd.text = "${maxAltitude} ${getString(R.string.common_meter)}"
                }
                "climb_stairs" -> {
                    llZdwd.visibility = View.VISIBLE
                    tvZdwdLabel.text = getString(R.string.sportRecord_climb_height)
                    tvZdwd.text = "${maxClimbHeight} ${getString(R.string.common_meter)}"
                }
                else -> {
                    // The row is set to GONE here explicitly, so a later call with a non-climbing
                    // record hides a row that an earlier call made visible.
                    llZdwd.visibility = View.GONE
                }
            }

        }

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    fun share() {
        // requireContext throws when the fragment is detached. A null bitmap leaves
        // Config.shareBitmapList unchanged.
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }

    fun setData(data: SportDetailBean.SportDetailData.SportCount) {
        this.data = data
    }

}
