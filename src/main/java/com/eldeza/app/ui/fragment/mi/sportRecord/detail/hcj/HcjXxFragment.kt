/*
 * Shows the summary of one recorded workout. initView fills the layout with "--" placeholders, and
 * setData stores the record in data. loadData then copies the record's fields into the text views
 * and the two seek bars, so setData must run before loadData or the placeholders stay. share
 * renders the llAll layout to an image and appends its bytes to the shared Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.hcj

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
import kotlinx.android.synthetic.main.fg_hcj_xx.*
import skin.support.content.res.SkinCompatResources

class HcjXxFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Null until setData is called; while it is null, loadData leaves every view unchanged.
     */
    private var data: SportDetailBean.SportDetailData.SportCount? = null

    companion object {
        @JvmStatic
        fun create(): HcjXxFragment {
            return HcjXxFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_hcj_xx
    }

    override fun initView() {
        tvTime.text = "--" + getString(R.string.common_year) + "--" + getString(R.string.common_month) + "--" + getString(R.string.common_day) + " --:--"
        tvPjpl.text = "--" + getString(R.string.sportRecord_times_minus)
        tvPjxl.text = "--" + getString(R.string.sportRecord_times_minus)

        yySeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)
        wySeekBar.thumb = SkinCompatResources.getDrawable(context, R.drawable.seek_bar_thumb_icon)

        // The effect section is hidden when either AllUtils.isDOF17 or AllUtils.isDOF16 returns
        // true; loadData still writes to its views.
        if (AllUtils.isDOF17() || AllUtils.isDOF16()) {
            scllEffect.visibility = View.GONE
        }
    }

    override fun initListen() {
    }

    override fun loadData() {

        data?.apply {

            // Under the English app locale the raw startTime is shown. Any other locale parses it
            // as yyyy-MM-dd HH:mm:ss and rebuilds it with the localized unit strings, dropping the
            // seconds.
            tvTime.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                startTime
            } else {
                DateUtils.getFormatDate(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy${getString(R.string.common_year)}MM${getString(R.string.common_month)}dd${getString(R.string.common_day)} HH:mm")
            }

            tvYdsj.text = AllUtils.secondConvertHourMinSecond(totalTime.toLong())
            // roundToInt rounds halves upward, so 12.5 kcal shows as 13.
            tvKll.text = "${totalCalorie.roundToInt()} ${getString(R.string.sportRecord_kcal)}"
            tvZcs.text = totalNum.toString()
            tvPjpl.text = "${avgFrequency} ${getString(R.string.sportRecord_times_minus)}"
            tvPjxl.text = "${avgHeartRate} ${getString(R.string.sportRecord_times_minus)}"
            tvtvXlyy.text = aerobicEffect.toString()
            tvXlww.text = anaerobicEffect.toString()

            // The animated setProgress overload exists only from API 24. On older releases the
            // bars are set without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The text views show toString of the effect values, but the bars get toInt, which
                // drops any fraction: 2.7 reads 2.7 while the bar sits at 2.
                yySeekBar.setProgress(aerobicEffect.toInt(), true)
                wySeekBar.setProgress(anaerobicEffect.toInt(), true)
            } else {
                yySeekBar.progress = aerobicEffect.toInt()
                wySeekBar.progress = anaerobicEffect.toInt()
            }

        }

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    fun share() {
        // requireContext throws if the fragment is detached. When no bitmap is produced, nothing
        // is added to the list.
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }

    fun setData(data: SportDetailBean.SportDetailData.SportCount) {
        this.data = data
    }

}
