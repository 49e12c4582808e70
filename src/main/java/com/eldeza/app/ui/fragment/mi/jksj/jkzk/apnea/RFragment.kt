/*
 * Shows the latest apnea result as one of four AHI severity levels, or as a no-data placeholder,
 * under today's date. initView fixes today's midnight and writes the date header, and loadData
 * fills the static AHI range table and starts in the placeholder state. When changeChartData is
 * called, the presenter fetches the latest reading, and showApneaData turns its dataValue into a
 * state for setState. setState then switches text, color, icon and the result panel together.
 * Presenter errors dismiss any wait dialog and pop up a generic connection notice.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean.ApneaData
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean.ApneaRes
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Date
import java.util.HashMap
import java.util.Locale

class RFragment : BaseFragment<ApneaAcPresenter>(), ApneaAcView {
    private var TAG = "Apnea_RFragment"

    private val xValueMap = HashMap<Float, String>()
    /**
     * This is assigned in initView, and because it is lateinit, reading it before that throws.
     */
    private lateinit var nowDay: Date

    override fun initPresenter(): ApneaAcPresenter {
        return ApneaAcPresenter()
    }

    override fun initListen() {

    }

    override fun initView() {
        // Formatting now with only the date and appending " 00:00:00" throws away the time of day
        // before parsing it back. For example, 14:37 becomes 00:00:00 of the same day.
        nowDay =
            TimeUtils.string2Date(
                TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
        // This must come after the assignment above because initChangeView reads nowDay.
        initChangeView()
    }

    override fun loadData() {
        //初始化表格
        view?.findViewById<TextView>(R.id.tvApnea_1)?.text = "AHI<5"
        view?.findViewById<TextView>(R.id.tvApnea_2)?.text = "5≤AHI≤15"
        view?.findViewById<TextView>(R.id.tvApnea_3)?.text = "15≤AHI≤30"
        view?.findViewById<TextView>(R.id.tvApnea_4)?.text = "AHI>30"
        //初始化结果
        setState(5)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_apnea_r
    }

    /**
     * States 1 to 4 show the result panel and set the result text, the severity label and its
     * color, the AHI range and the icon. State 5 hides the panel and shows placeholders. Any other
     * number matches no branch and leaves the screen unchanged. Because of view?., every update is
     * skipped when the fragment has no view.
     */
    private fun setState(state: Int) {
        when (state) {
            1 -> {
                view?.findViewById<SkinCompatShapeLinearLayout>(R.id.sslApneaResult)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tvApneaResult)?.text =
                    getString(R.string.heart_health_apnea_1)
                view?.findViewById<TextView>(R.id.tvZt)
                    ?.setTextColor(requireContext().getColor(R.color.heart_health_seek_bar_1))
                view?.findViewById<TextView>(R.id.tvZt)?.text =
                    getString(R.string.menstrual_cycle_bloodshed_normal)
                view?.findViewById<TextView>(R.id.tvAhi)?.text = "AHI<5"
                view?.findViewById<ImageView>(R.id.ivApnea)?.setImageResource(R.mipmap.icon_apnea_1)
            }

            2 -> {
                view?.findViewById<SkinCompatShapeLinearLayout>(R.id.sslApneaResult)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tvApneaResult)?.text =
                    getString(R.string.heart_health_apnea_2)
                view?.findViewById<TextView>(R.id.tvZt)
                    ?.setTextColor(requireContext().getColor(R.color.heart_health_seek_bar_2))
                view?.findViewById<TextView>(R.id.tvZt)?.text =
                    getString(R.string.heart_health_blood_pressure_mild)
                view?.findViewById<ImageView>(R.id.ivApnea)?.setImageResource(R.mipmap.icon_apnea_2)
                view?.findViewById<TextView>(R.id.tvAhi)?.text = "5≤AHI≤15"
            }

            3 -> {
                view?.findViewById<SkinCompatShapeLinearLayout>(R.id.sslApneaResult)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tvApneaResult)?.text =
                    getString(R.string.heart_health_apnea_3)
                view?.findViewById<TextView>(R.id.tvZt)
                    ?.setTextColor(requireContext().getColor(R.color.heart_health_seek_bar_3))
                view?.findViewById<TextView>(R.id.tvZt)?.text =
                    getString(R.string.heart_health_blood_pressure_moderate)
                view?.findViewById<ImageView>(R.id.ivApnea)?.setImageResource(R.mipmap.icon_apnea_3)
                view?.findViewById<TextView>(R.id.tvAhi)?.text = "15≤AHI≤30"
            }

            4 -> {
                view?.findViewById<SkinCompatShapeLinearLayout>(R.id.sslApneaResult)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tvApneaResult)?.text =
                    getString(R.string.heart_health_apnea_4)
                view?.findViewById<TextView>(R.id.tvZt)
                    ?.setTextColor(requireContext().getColor(R.color.heart_health_seek_bar_4))
                view?.findViewById<TextView>(R.id.tvZt)?.text =
                    getString(R.string.heart_health_blood_pressure_severe)
                view?.findViewById<ImageView>(R.id.ivApnea)?.setImageResource(R.mipmap.icon_apnea_4)
                view?.findViewById<TextView>(R.id.tvAhi)?.text = "AHI>30"
            }

            5 -> {
                view?.findViewById<SkinCompatShapeLinearLayout>(R.id.sslApneaResult)?.visibility =
                    View.GONE
                view?.findViewById<TextView>(R.id.tvZt)
                    ?.setTextColor(requireContext().getColor(R.color.ps_color_33))
                view?.findViewById<TextView>(R.id.tvZt)?.text = "--"
                view?.findViewById<TextView>(R.id.tvAhi)?.text = getString(R.string.common_no_data)
                view?.findViewById<ImageView>(R.id.ivApnea)?.setImageResource(R.mipmap.icon_apnea_0)
            }
        }
    }

    private fun initChangeView() {
        // Locale equality compares every field, so only a locale equal to Locale.ENGLISH, which
        // has no country, gets the English pattern. A locale such as en_US falls through to the
        // else branch.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            view?.findViewById<TextView>(R.id.tvDateInfo)?.text =
                TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        } else {
            // The localized year, month and day words are joined into the pattern after each
            // field, so the header reads year, month and day in that order.
            view?.findViewById<TextView>(R.id.tvDateInfo)?.text = TimeUtils.date2String(
                nowDay,
                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(
                    R.string.statistics_date_day
                )
            )
        }
    }

    fun changeChartData() {
        // This keeps a request from starting while the fragment is not attached to its activity,
        // since the reply path needs its context and views.
        if (!isAdded) return
        //获取最新一次历史数据
        presenter.getApneaDay()
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        // The default body is empty, so this call does nothing.
        super.getUpdateStateSuccess(updateResultList)

    }

    //返回数据
    override fun updateApneaData(v: NoDataResult?) {
        super.updateApneaData(v)

    }

    override fun apneaDataByDay(v: ApneaRes.Data) {
        // The statistics reply is ignored here, and only the wait dialog is closed.
        WaitDialog.dismiss()
    }

    override fun showApneaData(data: ApneaData) {
        // A null or empty dataValue falls back to the placeholder. Otherwise the text is parsed as
        // the state; for example, "2" gives the mild label with "5≤AHI≤15", and a number outside 1
        // to 5 leaves the display as it was.
        if (data.dataValue.isNullOrEmpty()) {
            setState(5)
        } else {
            setState(Integer.parseInt(data.dataValue))
        }
    }

    /**
     * msg is only logged, and the notification always shows common_connect_service_error, so the
     * no-network text passed by the presenter is never displayed.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg.toString()}")
        WaitDialog.dismiss()
        var popNotification =
            PopNotification.show(
                getString(R.string.common_connect_service_error)
            )
        popNotification.setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }
}
