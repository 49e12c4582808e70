/*
 * Shows the latest recorded weight on a circular progress view and its time on a date label, and
 * opens TzAddAc to add a new weight. Each time the fragment becomes visible it asks TzAcPresenter
 * for the latest weight, and the getLatestWeight callback fills the views. That callback also
 * caches the record in last, which the add button reads to pass the current weight along. The
 * other TzActView callbacks only log. API errors show a notification.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

import android.content.Intent
import android.view.Gravity
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.LatestWeight
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SummaryWeight
import com.eldeza.app.bean.health.WeightListByDay
import com.eldeza.app.bean.health.WeightListByMonth
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.io.Serializable
import java.util.Locale

class RFragment : BaseFragment<TzAcPresenter>(), TzActView {
    private var TAG: String = "TZ_RFragment"

    /**
     * Stays null until a record with a non-empty inputTime arrives, and an empty record later does
     * not clear it.
     */
    private var last: LatestWeight.Data? = null

    /**
     * Fetching here rather than in loadData refreshes the reading every time this tab is shown
     * again.
     */
    override fun onVisible() {
        super.onVisible()
        presenter.getLatestWeight()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_tz_r
    }

    override fun initView() {

    }

    override fun loadData() {
    }

    override fun initListen() {
        // The 1000 ms debounce keeps a quick double tap from opening two add screens.
        ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeButton>(R.id.sbAddTz), 1000) {
            val intent = Intent(requireActivity(), TzAddAc::class.java)
            // The cast to Serializable? selects the Serializable overload of putExtra, which lets
            // the extra be null when no weight has been cached yet.
            intent.putExtra("tz", last?.weight?.toFloat() as Serializable?)
            startActivity(intent)
        }
    }

    override fun initPresenter(): TzAcPresenter {
        return TzAcPresenter()
    }

    override fun addWeight(v: NoDataResult) {
        LogUtils.i(TAG, "addWeight v.code:${v.code}, v.msg${v.msg}")
    }

    override fun getLatestWeight(v: LatestWeight) {
        LogUtils.i(TAG, "addWeight v.code:${v.code}, v.msg${v.msg}")
        // A response without data leaves the views and last unchanged.
        if (v.data != null) {
            with(v.data!!) {
                // An empty inputTime means there is no weight record: the progress view stops
                // showing a value and the label shows the current time.
                if (inputTime.isNotEmpty()) {
                    requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar)
                        .useValue = true
                    requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar)
                        .value = weight.toFloat()
                    // Only the exact English locale gets the month-name pattern; every other
                    // locale gets the numeric yyyy-MM-dd HH:mm form.
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        // inputTime is parsed with TimeUtils' default pattern and then reformatted
                        // for display.
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                            TimeUtils.string2Date(inputTime),
                            "MMM dd, yyyy HH:mm"
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                            TimeUtils.string2Date(inputTime),
                            "yyyy-MM-dd HH:mm"
                        )
                    }
                    last = this
                } else {
                    requireView().findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar)
                        .useValue = false
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MMM dd, yyyy HH:mm"))
                    }else {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm"))
                    }
                }
            }
        }
    }

    override fun weightDataByWeekOrMonth(v: WeightListByDay) {
        LogUtils.i(TAG, "weightDataByWeekOrMonth v.code:${v.code}, v.msg${v.msg}")
    }

    override fun weightDataByYear(v: WeightListByMonth) {
        LogUtils.i(TAG, "weightDataByYear v.code:${v.code}, v.msg${v.msg}")
    }

    override fun weightSummaryData(v: SummaryWeight) {
        LogUtils.i(TAG, "weightDataByYear v.code:${v.code}, v.msg${v.msg}")
    }

    /**
     * Every failure shows the same generic connection message, and the error details go only to
     * the log.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")

        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            ).showLong()
    }


    /**
     * The factory only calls the no-argument constructor and sets no arguments.
     */
    companion object {
        @JvmStatic
        fun create(): RFragment {
            return RFragment()
        }
    }
}
