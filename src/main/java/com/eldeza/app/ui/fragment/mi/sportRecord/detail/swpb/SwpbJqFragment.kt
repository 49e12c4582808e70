/*
 * Shows a list of SportCircle rows in a RecyclerView that initView sets up once. setData only
 * stores the sport type and the rows. Nothing is drawn until loadData runs, and onVisible calls it
 * each time the fragment becomes visible, so data set after the view exists appears on the next
 * visibility. loadData switches the column header by sport type, then passes the rows, or an empty
 * list, to the adapter.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.eldeza.app.R
import com.eldeza.app.adapter.JqAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean

import kotlinx.android.synthetic.main.fg_swpb_jq.*

import kotlin.jvm.JvmStatic

class SwpbJqFragment : BaseFragment<BasePresenter<BaseView>>() {

    companion object {
        @JvmStatic
        fun create(): SwpbJqFragment {
            return SwpbJqFragment()
        }
    }

    private var sportType: String? = null
    private var data: List<SportDetailBean.SportDetailData.SportCircle>? = null
    private var adapter: JqAdapter = JqAdapter(null)

    override fun getLayoutRes(): Int {
        return R.layout.fg_swpb_jq
    }

    override fun initView() {
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    override fun initListen() {
    }

    override fun loadData() {
        // Only these two riding types hide the speed unit label and use the km/h header. Every
        // other type, including a null type when setData was never called, gets the average step
        // frequency header.
        if (sportType == "rider_outside" || sportType == "triation_rider") {
            tvSpeedUtil.visibility = View.GONE
            tvAvgFrequency.text = getString(R.string.sportRecord_circle_speed_kilometre_hour)
        } else {
            tvSpeedUtil.visibility = View.VISIBLE
            tvAvgFrequency.text = getString(R.string.sportRecord_circle_avg_step_frequency)
        }
        // Without data, an empty list clears any earlier rows, so the adapter is never given null.
        if (data != null) {
            adapter.setList(data!!)
        } else {
            adapter.setList(java.util.ArrayList())
        }
    }

    override fun onVisible() {
        super.onVisible()
        loadData()
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * This only stores the values and touches no views, so it can be called before the view
     * exists; loadData reads them later.
     */
    fun setData(
        sportType: String,
        data: List<SportDetailBean.SportDetailData.SportCircle>
    ) {
        this.sportType = sportType
        this.data = data
    }

}
