/*
 * Shows the latest stored performance record as a stamina gauge with a status icon and text, a
 * date label, and two segmented seek bars for aerobic and anaerobic training effect. initView
 * picks one of three states: a record is present; there is no record but a BLE connection, which
 * gives a full 100% placeholder; or neither, which shows dashes and hides the status. Two tab
 * buttons switch between panels. The chosen tab is kept in SPUtils under "XLZS_DATA", restored by
 * onVisible and saved by the click listeners. setBfb and setXlXg each restyle both buttons, swap
 * panel visibility and report the active tab to the RouXlzs receiver through Router.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.addapp.pickers.util.DateUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.inface.female.RouXlzs
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ColorSegmentSeekBar
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.silencedut.router.Router

import java.util.Calendar
import java.util.Date
import java.util.Locale

import skin.support.content.res.SkinCompatResources

/**
 * The data passed to the constructor is read only in initView. A null value selects one of the two
 * placeholder states instead of the record display.
 */
class RFragment(private var data: PerformanceData? = null) : BaseFragment<BasePresenter<BaseView>>() {
    var TAG = "XlzsFragment"

    /**
     *根据记录日期和恢复时间计算恢复日期
     *@param recordDate Date
     *@param recoveryTimeInSeconds Int
     *@return Date
     */
    private fun calculateRecoveryDate(recordDate: Date, recoveryTimeInSeconds: Int): Date {
        // Calendar.add rolls over minutes, hours and days. For example, a record at 23:00 with
        // recoveryTimeInSeconds 7200 gives 01:00 on the next day.
        val calendar = Calendar.getInstance()
        calendar.time = recordDate
        calendar.add(Calendar.SECOND, recoveryTimeInSeconds)
        return calendar.time
    }

    override fun initView() {
        // Each seek bar gets six colours, one per segment. The listed device types use the fitness
        // palette and all others use the default palette, with the same palette on both bars.
        if (AllUtils.isFitness2()||AllUtils.isRunner2() || AllUtils.isRunner3()) {
            requireView().findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).setSegmentColors(
                intArrayOf(
                    ColorUtils.getColor(R.color.seek_bar_fitness_1),
                    ColorUtils.getColor(R.color.seek_bar_fitness_2),
                    ColorUtils.getColor(R.color.seek_bar_fitness_3),
                    ColorUtils.getColor(R.color.seek_bar_fitness_4),
                    ColorUtils.getColor(R.color.seek_bar_fitness_5),
                    ColorUtils.getColor(R.color.seek_bar_fitness_6)
                )
            ) //设置各段颜色
            requireView().findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).setSegmentColors(
                intArrayOf(
                    ColorUtils.getColor(R.color.seek_bar_fitness_1),
                    ColorUtils.getColor(R.color.seek_bar_fitness_2),
                    ColorUtils.getColor(R.color.seek_bar_fitness_3),
                    ColorUtils.getColor(R.color.seek_bar_fitness_4),
                    ColorUtils.getColor(R.color.seek_bar_fitness_5),
                    ColorUtils.getColor(R.color.seek_bar_fitness_6)
                )
            )
        } else {
            requireView().findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).setSegmentColors(
                intArrayOf(
                    ColorUtils.getColor(R.color.seek_bar_1),
                    ColorUtils.getColor(R.color.seek_bar_2),
                    ColorUtils.getColor(R.color.seek_bar_3),
                    ColorUtils.getColor(R.color.seek_bar_4),
                    ColorUtils.getColor(R.color.seek_bar_5),
                    ColorUtils.getColor(R.color.seek_bar_6)
                )
            ) //设置各段颜色
            requireView().findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).setSegmentColors(
                intArrayOf(
                    ColorUtils.getColor(R.color.seek_bar_1),
                    ColorUtils.getColor(R.color.seek_bar_2),
                    ColorUtils.getColor(R.color.seek_bar_3),
                    ColorUtils.getColor(R.color.seek_bar_4),
                    ColorUtils.getColor(R.color.seek_bar_5),
                    ColorUtils.getColor(R.color.seek_bar_6)
                )
            )
        }

        // apply returns its receiver, so the elvis branch below runs only when data is null.
        // Inside apply, this.data is the record list of PerformanceData, not the fragment field,
        // and every read takes its last element as the latest record.
        data?.apply {
            requireView().findViewById<ImageView>(R.id.iv_xlzs_status).visibility = View.VISIBLE
            val recordDate = DateUtils.parseDate(
                this.data[this.data.size - 1].inputTime,
            )!!
            // 计算恢复日期
            val recoveryDate = calculateRecoveryDate(
                recordDate,
                this.data[this.data.size - 1].recoveryTime
            )
            // 获取当前时间
            val currentDate = Date()
            LogUtils.d(TAG, "--recordDate: $recordDate, recoveryDate: $recoveryDate, currentDate-- $currentDate")
            // 判断当前时间是否在记录日期和恢复日期之间
            if (currentDate.after(recordDate) && currentDate.before(recoveryDate)) {
                // setUseValue is true only in this branch and false in every 100% or dash state,
                // so it is paired with the gauge value set on the next line.
                requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUseValue(true)
                LogUtils.d(TAG, "--当前体力百分比-- ${this.data[this.data.size - 1].realTimePhysicalStrength}")
                requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).value = this.data[this.data.size - 1].realTimePhysicalStrength.toFloat()
                // The gauge takes the value as a float, while the label uses toInt(), which drops
                // any fraction. For example, 72.8 is drawn as 72.8 and labelled "72%".
                requireView().findViewById<TextView>(R.id.tvValue).text = "${this.data[this.data.size - 1].realTimePhysicalStrength.toInt()}%"

                val tvStatus=requireView().findViewById<TextView>(R.id.tvStatus)
                // The no-data, no-connection state hides tvStatus, so this branch makes it visible
                // again.
                tvStatus.visibility = View.VISIBLE
                // The thresholds are strict greater-than checks taken in descending order, so the
                // first match wins. Above 86 is lifeful, above 61 is good, above 41 is normal,
                // above 16 is very tired, and anything else is exhaustion. Exactly 86 counts as
                // good and exactly 16 as exhaustion.
                if (this.data[this.data.size - 1].realTimePhysicalStrength > 86) {
                    requireView().findViewById<ImageView>(R.id.iv_xlzs_status).setImageResource(R.mipmap.icon_xl_cmhl)
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        requireActivity().getString(R.string.training_status_lifeful)
                } else if (this.data[this.data.size - 1].realTimePhysicalStrength > 61) {
                    requireView().findViewById<ImageView>(R.id.iv_xlzs_status).setImageResource(R.mipmap.icon_xl_lh)
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        requireActivity().getString(R.string.training_status_good)
                } else if (this.data[this.data.size - 1].realTimePhysicalStrength > 41) {
                    requireView().findViewById<ImageView>(R.id.iv_xlzs_status).setImageResource(R.mipmap.icon_xl_pt)
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        requireActivity().getString(R.string.training_status_normal)
                } else if (this.data[this.data.size - 1].realTimePhysicalStrength > 16) {
                    requireView().findViewById<ImageView>(R.id.iv_xlzs_status).setImageResource(R.mipmap.icon_xl_pb)
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        requireActivity().getString(R.string.training_status_very_tired) //过度疲劳
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_xlzs_status).setImageResource(R.mipmap.icon_xl_lj)
                    requireView().findViewById<TextView>(R.id.tvStatus).text =
                        requireActivity().getString(R.string.training_status_exhaustion) //力竭
                }
            } else {
                // 不在恢复期内，按满格体力显示
                requireView().findViewById<ImageView>(R.id.iv_xlzs_status).setImageResource(R.mipmap.icon_xl_cmhl)
                requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUseValue(false)
                requireView().findViewById<TextView>(R.id.tvValue).text = "100%"
                requireView().findViewById<TextView>(R.id.tvStatus).text = requireActivity().getString(R.string.training_status_lifeful)
            }
            val language = LanguageUtil.getAppLocale()
            // Locale equality compares language, country and variant. Only a locale equal to
            // Locale.ENGLISH, with language en and nothing else, takes the English date format and
            // title. Every other locale gets the Chinese format.
            if (language == Locale.ENGLISH) {
                // The date label shows the record's inputTime, while both placeholder states show
                // today's date.
                requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                    TimeUtils.string2Date(this.data[this.data.size - 1].inputTime),"MMM dd, yyyy"
                )
                // The record state uses this single-line title, while both placeholder states use
                // a two-line English title.
                requireView().findViewById<TextView>(R.id.tv_xlzs_title).text = "Stamina Index"

            } else {
                requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                    TimeUtils.string2Date(this.data[this.data.size - 1].inputTime),"yyyy年MM月dd日"
                )
                requireView().findViewById<TextView>(R.id.tv_xlzs_title).text = "体力百分比"
            }
            // Progress is the effect times ten, truncated to an integer, so the bar works in
            // tenths. For example, 3.47 gives progress 34.
            requireView().findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).progress = (this.data[this.data.size - 1].aerobicTrainingEffect * 10).toInt()
            // The label divides the truncated progress back by ten, so it shows one decimal that
            // is truncated, not rounded. For example, 3.47 becomes 34, which becomes 3.4.
            val yyValue = (this.data[this.data.size - 1].aerobicTrainingEffect * 10).toInt() / 10f
            requireView().findViewById<TextView>(R.id.tvYyValue).text = "$yyValue"
            requireView().findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).progress = (this.data[this.data.size - 1].anaerobicTrainingEffect * 10).toInt()
            val wyValue = (this.data[this.data.size - 1].anaerobicTrainingEffect * 10).toInt() / 10f
            requireView().findViewById<TextView>(R.id.tvWyValue).text = "$wyValue"
        } ?: if (AllUtils.isBleConnected()) {
            requireView().findViewById<ImageView>(R.id.iv_xlzs_status).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_xlzs_status).setImageResource(R.mipmap.icon_xl_cmhl)
            requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUseValue(false)
            requireView().findViewById<TextView>(R.id.tvValue).text = "100%"
            requireView().findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
            val language = LanguageUtil.getAppLocale()
            if (language == Locale.ENGLISH) {
                requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MMM dd, yyyy"))
                requireView().findViewById<TextView>(R.id.tv_xlzs_title).text = "Physical strength \n percentage"
            } else {
                requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy年MM月dd日"))
                requireView().findViewById<TextView>(R.id.tv_xlzs_title).text = "体力百分比"
            }
            requireView().findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).progress = 0
            requireView().findViewById<TextView>(R.id.tvYyValue).text = "0.0"
            requireView().findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).progress = 0
            requireView().findViewById<TextView>(R.id.tvWyValue).text = "0.0"
            requireView().findViewById<TextView>(R.id.tvStatus).text = requireActivity().getString(R.string.training_status_lifeful)
        } else {
            requireView().findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvValue).text = "-/-"
            val language = LanguageUtil.getAppLocale()
            if (language == Locale.ENGLISH) {
                requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MMM dd, yyyy"))
                requireView().findViewById<TextView>(R.id.tv_xlzs_title).text = "Physical strength \n percentage"
            } else {
                requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy年MM月dd日"))
                requireView().findViewById<TextView>(R.id.tv_xlzs_title).text = "体力百分比"
            }

            requireView().findViewById<ImageView>(R.id.iv_xlzs_status).visibility = View.GONE
            requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).setUseValue(false)
            requireView().findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).progress = 0
            requireView().findViewById<TextView>(R.id.tvYyValue).text = "0.0"
            requireView().findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).progress = 0
            requireView().findViewById<TextView>(R.id.tvWyValue).text = "0.0"
            requireView().findViewById<TextView>(R.id.tvStatus).text = requireActivity().getString(R.string.training_status_lifeful)
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The default "TLBFB" means the first visit, with nothing saved, shows the setBfb panel.
        // Any stored value other than "TLBFB", including "XLXG", selects setXlXg.
        if (SPUtils.getInstance().getString("XLZS_DATA", "TLBFB") == "TLBFB") {
            setBfb()
        } else {
            setXlXg()
        }
    }

    /**
     * Makes the llXlxg panel active and is the mirror of setBfb. It disables its own button so it
     * cannot be clicked again while active, enables the other button with the unselected gradient,
     * and swaps the indicator colours and the panel visibility.
     */
    private fun setXlXg() {
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).isEnabled = true
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).setSolidGradientColors(
            R.color.training_btn_not_click_start_color,
            R.color.training_btn_not_click_end_color
        )
        requireView().findViewById<View>(R.id.vTlbfb).setBackgroundColor(
            SkinCompatResources.getColor(
                activity,
                R.color.windowBackground
            )
        )
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).isEnabled = false
        // Devices outside these seven checks get the default selected gradient; the listed ones
        // get the fitness variant.
        if (!AllUtils.isFitness2() && !AllUtils.isRunner2() && !AllUtils.isRunner3() && !AllUtils.isGolf2() && !AllUtils.isDOF16() && !AllUtils.isConquer2() && !AllUtils.isWhistler2()) {
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).setSolidGradientColors(
                R.color.training_btn_click_start_color,
                R.color.training_btn_click_end_color
            )
        } else {
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).setSolidGradientColors(
                R.color.training_btn_click_start_color_fitness,
                R.color.training_btn_click_end_color_fitness
            )
        }
        requireView().findViewById<View>(R.id.vXlxg).setBackgroundColor(
            SkinCompatResources.getColor(
                activity,
                R.color.app_cheng
            )
        )
        requireView().findViewById<LinearLayout>(R.id.llXlxg).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlBfb).visibility = View.GONE

        // This panel reports 0 to the RouXlzs receiver, while setBfb reports 1.
        Router.instance().getReceiver(RouXlzs::class.java).rouXlzs(0)
    }

    /**
     * Makes the rlBfb panel active, the counterpart of setXlXg. It disables its own button,
     * enables sbXlxg with the unselected gradient and reports 1 to the RouXlzs receiver.
     */
    private fun setBfb() {
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).isEnabled = false
        // These are the same seven device checks as in setXlXg, choosing between the default and
        // fitness selected gradients.
        if (!AllUtils.isFitness2() && !AllUtils.isRunner2() && !AllUtils.isRunner3() && !AllUtils.isGolf2() && !AllUtils.isDOF16() && !AllUtils.isConquer2() && !AllUtils.isWhistler2()) {
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).setSolidGradientColors(
                R.color.training_btn_click_start_color,
                R.color.training_btn_click_end_color
            )
        } else {
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).setSolidGradientColors(
                R.color.training_btn_click_start_color_fitness,
                R.color.training_btn_click_end_color_fitness
            )
        }
        requireView().findViewById<View>(R.id.vTlbfb).setBackgroundColor(
            SkinCompatResources.getColor(
                activity,
                R.color.app_cheng
            )
        )
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).isEnabled = true
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).setSolidGradientColors(
            R.color.training_btn_not_click_start_color,
            R.color.training_btn_not_click_end_color
        )
        requireView().findViewById<View>(R.id.vXlxg).setBackgroundColor(
            SkinCompatResources.getColor(
                activity,
                R.color.windowBackground
            )
        )
        requireView().findViewById<LinearLayout>(R.id.llXlxg).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlBfb).visibility = View.VISIBLE

        Router.instance().getReceiver(RouXlzs::class.java).rouXlzs(1)
    }

    /**
     * Nothing is loaded here, because all content comes from the constructor data in initView.
     */
    override fun loadData() {
    }

    override fun initListen() {
        // Each listener saves the tab value before switching, so the next onVisible restores the
        // same panel. The active tab's button is disabled, so only the other button responds to
        // clicks.
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).setOnClickListener {
            SPUtils.getInstance().put("XLZS_DATA", "TLBFB")
            setBfb()
        }
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).setOnClickListener {
            SPUtils.getInstance().put("XLZS_DATA", "XLXG")
            setXlXg()
        }
    }

    /**
     * Returning null means no presenter is used. The fragment works only from its constructor
     * data, AllUtils state and SPUtils.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_xlzs_r
    }
}
