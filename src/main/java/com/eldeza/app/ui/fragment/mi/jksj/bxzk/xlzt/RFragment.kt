/*
 * Shows the latest training status from a PerformanceData passed through the constructor: the date
 * of the last entry, its numeric status, a matching label and a coloured ring image. Everything
 * happens in initView, which reads the final element of data.data and picks the date pattern from
 * the app locale. With no data, it shows today's date and "--" placeholders instead. No presenter
 * is created and no listeners or loading run, so the display stays as initView set it.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import java.util.Locale

/**
 * data is nullable and defaults to null, which selects the placeholder branch in initView.
 */
class RFragment(private var data: PerformanceData? = null) : BaseFragment<BasePresenter<BaseView?>>() {
    var TAG: String = "xlztFragment"
    /**
     * Returning null means no presenter is supplied to this fragment.
     */
    override fun initPresenter(): BasePresenter<BaseView?>? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_xlzt_r
    }

    /**
     * Every view lookup uses view!!, so this must run after the layout from getLayoutRes has been
     * inflated.
     */
    override fun initView() {
        if (null != data) {
            // Only a locale equal to Locale.ENGLISH (language en, no country) gets the "MMM dd,
            // yyyy" pattern. Any other locale, including one with a country such as en_US, falls
            // through to the "yyyy年MM月dd日" pattern.
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                // The entry shown is always the last element (index size - 1), so data.data must
                // be non-empty. Its inputTime is parsed by TimeUtils.string2Date with that
                // utility's default pattern.
                view!!.findViewById<TextView>(R.id.tvDateInfo)
                    .setText(
                        TimeUtils.date2String(
                            TimeUtils.string2Date(data!!.data.get(data!!.data.size - 1).inputTime),
                            "MMM dd, yyyy"
                        )
                    )
            } else {
                view!!.findViewById<TextView>(R.id.tvDateInfo)
                    .setText(
                        TimeUtils.date2String(
                            TimeUtils.string2Date(data!!.data.get(data!!.data.size - 1).inputTime),
                            "yyyy年MM月dd日"
                        )
                    )
            }
            LogUtils.d(TAG, "--训练状态--" + data!!.data.get(data!!.data.size - 1).trainingStatus)
            // The raw integer status is shown as text (for example, 3 becomes "3") before the when
            // below maps it to a label.
            view!!.findViewById<TextView>(R.id.tvZtNum)
                .setText(data!!.data.get(data!!.data.size - 1).trainingStatus.toString())
            //显示训练状态文字及圈颜色
            when (data!!.data.get(data!!.data.size - 1).trainingStatus) {
                // Statuses 0 to 7 each set their own label string and ring image, xz0 to xz7. Any
                // other value still shows the number but leaves tvZt and the ring as the layout
                // defines them.
                0 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state0))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz0)
                }


                1 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state1))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz1)
                }


                2 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state2))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz2)
                }


                3 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state3))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz3)
                }


                4 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state4))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz4)
                }


                5 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state5))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz5)
                }

                6 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state6))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz6)
                }

                // Status 7 is the last mapped case; a new status needs its own branch with a
                // string and an image.
                7 -> {
                    view!!.findViewById<TextView>(R.id.tvZt)
                        .setText(getResources().getString(R.string.health_data_training_state7))
                    view!!.findViewById<ImageView>(R.id.ivSexColorRing)
                        .setImageResource(R.mipmap.xz7)
                }
            }
        } else {
            // Without data, the date shown is the current time, formatted with the same locale
            // rule as above.
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                view!!.findViewById<TextView>(R.id.tvDateInfo)
                    .setText(
                        TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("MMM dd, yyyy")
                        )
                    )
            } else {
                view!!.findViewById<TextView>(R.id.tvDateInfo)
                    .setText(
                        TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("yyyy年MM月dd日")
                        )
                    )
            }
            // Placeholders replace the number and the label, but the ring image is not set in this
            // branch.
            view!!.findViewById<TextView>(R.id.tvZtNum).setText("--")
            view!!.findViewById<TextView>(R.id.tvZt)
                .setText("--")
        }

    }

    /**
     * No listeners are set and no loading runs; all content comes from the constructor argument.
     */
    override fun initListen() {
    }

    override fun loadData() {
    }
}
