/*
 * Shows the physical age from the last entry of a passed-in performance record on a circular
 * gauge, with that entry's date formatted for the app locale. All rendering happens in initView
 * from the constructor argument, with no presenter or data loading. When no record is given, the
 * gauge shows only a year unit and the date line shows today.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl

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

class RFragment(private val data: PerformanceData? = null) : BaseFragment<BasePresenter<BaseView>>() {
    var TAG = "TnnlFragment"

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_tnnl_r
    }

    override fun initPresenter(): BasePresenter<BaseView> ? {
        return null
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tvName).text = getString(R.string.jk_physical_age)
        data?.apply {
            // Only an exact match with Locale.ENGLISH gets the "MMM dd, yyyy" pattern; a locale
            // with a country, such as en_US, is not equal and gets the year-month-day pattern.
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                view!!.findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        TimeUtils.string2Date((data?.get(data.size - 1) as PerformanceData.DataBean)?.inputTime),
                        "MMM dd, yyyy"
                )
            }else{
                view!!.findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        TimeUtils.string2Date((data?.get(data.size - 1) as PerformanceData.DataBean)?.inputTime),
                        "yyyy年MM月dd日"
                )
            }

            LogUtils.d(TAG, "--体能年龄--: ${(data?.get(data.size - 1) as PerformanceData.DataBean)?.physicalAge}")
            // The age is truncated to Int for the range check. For example, an age of 35 lies
            // within 1..124, so the gauge's max and value both become 35 and the gauge reads full.
            // An age of 0 or 130 falls to the else branch.
            if ((data?.get(data.size - 1) as PerformanceData.DataBean).physicalAge.toInt() in 1..124) {
                view!!.findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).apply {
                    maxValue = (data[data.size - 1] as PerformanceData.DataBean).physicalAge.toFloat()
                    value = (data[data.size - 1] as PerformanceData.DataBean).physicalAge.toFloat()
                    setUseValue(true)
                    setPrecision(0)
                }
            }else{
                //没有数据或者超过数据
                view!!.findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).apply {
                    setUseValue(false)
                    setUnit(this@RFragment.resources.getString(R.string.bxzl_tnnl_year))
                }
            }
        }?: kotlin.run {

            view!!.findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).apply {
                setUseValue(false)
                setUnit(this@RFragment.resources.getString(R.string.bxzl_tnnl_year))
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MMM dd, yyyy"))
                }else{
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy年MM月dd日"))
                }

            }

        }




    }

    override fun initListen() {
    }

    /**
     * Nothing is fetched, because the displayed values come entirely from the constructor
     * argument.
     */
    override fun loadData() {
    }
}
