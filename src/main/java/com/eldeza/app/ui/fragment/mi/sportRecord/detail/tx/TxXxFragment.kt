/*
 * Shows one activity's summary, namely start time, distance, duration, average and top speed, and
 * average altitude, from a ConquerDetail supplied through setData. initView first puts in "--"
 * placeholders with units. loadData overwrites them whenever data is set, and onVisible calls it
 * again each time the fragment becomes visible. share renders the llAll layout to a bitmap and
 * appends its bytes to Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.tx

import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerDetail
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import java.util.Locale
import kotlin.math.roundToInt

class TxXxFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * While this is null, loadData changes nothing and the placeholder texts stay on screen.
     */
    private var data: ConquerDetail? = null

    fun setData(data: ConquerDetail) {
        this.data = data
    }


    override fun getLayoutRes(): Int {
        return R.layout.fg_tx_xx
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * These placeholders cover only the three fields with units; the other text views keep
     * whatever the layout defines.
     */
    override fun initView() {

        requireView().findViewById<TextView>(R.id.tvPjsd).text = "--"+getString(R.string.sportRecord_kilometre_hour)
        requireView().findViewById<TextView>(R.id.tvZjsd).text = "--"+getString(R.string.sportRecord_kilometre_hour)
        requireView().findViewById<TextView>(R.id.tvPjhb).text = "--"+getString(R.string.common_meter)

    }

    override fun initListen() {

    }

    /**
     * Reloading here means data set after the first load still reaches the screen the next time
     * the fragment is shown.
     */
    override fun onVisible() {
        super.onVisible()
        loadData()
    }

    override fun loadData() {
        if (data != null) {
            // The check uses Locale.equals, so only a locale exactly equal to Locale.ENGLISH shows
            // the raw startTime; every other locale gets it reparsed and rebuilt with the
            // localized year, month and day words.
            requireView().findViewById<TextView>(R.id.tvTime).text = if ((LanguageUtil.getAppLocale() == Locale.ENGLISH)) data!!.data.countVO.startTime else DateUtils.getFormatDate(
                data!!.data.countVO.startTime,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy"+getString(R.string.common_year)+"MM"+getString(R.string.common_month)+"dd"+getString(R.string.common_day)+" HH:mm"
            );
            // The total distance is divided by 1000 and rounded to two places by roundDouble.
            requireView().findViewById<TextView>(R.id.tvDis).text =
                AllUtils.roundDouble(data!!.data.countVO.totalDistance / 1000, 2);
            // The totalTime integer is widened to Long for secondConvertHourMinSecond.
            requireView().findViewById<TextView>(R.id.tvYdsj).setText(
                AllUtils.secondConvertHourMinSecond(
                    data!!.data.countVO.totalTime.toLong()
                )
            );
            requireView().findViewById<TextView>(R.id.tvPjsd).text =
                data!!.data.countVO.avgSpeed.toString() + getString(R.string.sportRecord_kilometre_hour);
            requireView().findViewById<TextView>(R.id.tvZjsd).text =
                data!!.data.countVO.maxSpeed.toString() + getString(R.string.sportRecord_kilometre_hour);
            // roundToInt rounds halves upward, so 152.5 shows as 153 followed by the meter unit.
            requireView().findViewById<TextView>(R.id.tvPjhb).text =
                data!!.data.countVO.avgAltitude.roundToInt().toString() + getString(R.string.common_meter);
        }
    }

    /**
     * When createBitmap2 returns null, nothing is added to the shared list.
     */
    fun share(){
        var context = requireContext();
        val llAll = requireView().findViewById<LinearLayout>(R.id.llAll)
        var shareBitmap = AllUtils.createBitmap2(
            context,
            llAll
        );
        if (shareBitmap != null){
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(shareBitmap))
        }
    }


    companion object {
        @JvmStatic
        fun create(): TxXxFragment {
            return TxXxFragment()
        }
    }

}
