/*
 * Lists the circle entries of a sport record through TsJqAdapter in a RecyclerView. setData stores
 * the list and loadData passes it to the adapter. Data set after loadData does not show until
 * loadData runs again.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ts

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldeza.app.R
import com.eldeza.app.adapter.TsJqAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean

class TsJqFragment : BaseFragment<BasePresenter<BaseView>>() {

    private var data: MutableList<SportDetailBean.SportDetailData.SportCircle>? = null
    /**
     * Created with no items; loadData fills it.
     */
    private var adapter = TsJqAdapter(null)

    override fun getLayoutRes(): Int {
        return R.layout.fg_ts_jq
    }

    override fun onVisible() {
        super.onVisible()

    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun loadData() {
        // With no data stored, the adapter gets an empty list, which replaces anything it showed
        // before.
        data?.let {
            adapter.setList(it)
        } ?: run {
            adapter.setList(mutableListOf())
        }
    }

    override fun initListen() {

    }

    fun setData(data: MutableList<SportDetailBean.SportDetailData.SportCircle>) {
        this.data = data
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    companion object {
        @JvmStatic
        fun create(): TsJqFragment {
            return TsJqFragment()
        }
    }
}
