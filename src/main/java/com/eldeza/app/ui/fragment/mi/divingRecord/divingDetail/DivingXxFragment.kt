/*
 * Shows the details of one dive, fetched from the server by dive id. The host passes the id
 * through setData, and loadData then asks DivingXxPresenter for the detail. The presenter calls
 * back into showDetail or getError. initView fills the time and speed fields with dash
 * placeholders, which showDetail overwrites. share renders the llAll layout to a bitmap and
 * appends its bytes to the shared Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.diving.DivingDetail
import com.eldeza.app.util.AllUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

class DivingXxFragment : BaseFragment<DivingXxPresenter>(), DivingXxView {
    /**
     * Empty until setData is called. If loadData runs first, the request is sent with an empty
     * divingId.
     */
    private var divingId = ""
    override fun getLayoutRes(): Int {
        return R.layout.fg_diving_xx
    }

    override fun initListen() {}


    override fun initView() {
        val tvRecordTime = requireView().findViewById<TextView>(R.id.tvRecordTime)
        // Placeholder in the shape of a year-month-day time, with dashes for digits and the
        // localized year, month and day words between them.
        tvRecordTime.text = "--" + getString(R.string.common_year) + "--" + getString(R.string.common_month) + "--" + getString(R.string.common_day) + " --:--"
        val tvAvgSpeed = requireView().findViewById<TextView>(R.id.tvAvgSpeed)
        tvAvgSpeed.text = "--" + getString(R.string.sportRecord_meter_minus)
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun loadData() {
        presenter.getDetail(divingId)
    }

    override fun initPresenter(): DivingXxPresenter {
        return DivingXxPresenter()
    }

    fun setData(divingId: String) {
        this.divingId = divingId
    }

    fun share() {
        // Captures the whole llAll container. When createBitmap2 yields null, nothing is appended
        // to the list.
        val bitmap = AllUtils.createBitmap2(requireContext(), requireView().findViewById<LinearLayout>(R.id.llAll))
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }

    /**
     * The presenter's msg is not shown. Every failure shows the same connect-service-error text.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun showDetail(detail: DivingDetail) {
        requireView().findViewById<TextView>(R.id.tvDivingTimeStr).text = detail.divingTimeStr
        // Numbers are shown raw, with the meter string after them. For example, a maxDepth of 12.5
        // gives "12.5 " followed by that string.
        requireView().findViewById<TextView>(R.id.tvMaxDepth).text = detail.maxDepth.toString() + " " + getString(R.string.common_meter)
        requireView().findViewById<TextView>(R.id.tvDepth).text = detail.depth.toString() + " " + getString(R.string.common_meter)
        requireView().findViewById<TextView>(R.id.tvAvgSpeed).text = detail.avgSpeed.toString() + " " + getString(R.string.sportRecord_meter_minus)
        requireView().findViewById<TextView>(R.id.tvWaterType).text = detail.waterType
        requireView().findViewById<TextView>(R.id.tvRecordTime).text = detail.beginTime

    }

    companion object {

        @JvmStatic
        fun create(): DivingXxFragment {
            return DivingXxFragment()
        }
    }
}
