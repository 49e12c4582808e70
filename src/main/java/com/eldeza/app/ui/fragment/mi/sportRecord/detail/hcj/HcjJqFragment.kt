/*
 * Lists a sport record's SportCircle entries in a RecyclerView through a TsJqAdapter. setData only
 * stores the list, and loadData hands it to the adapter, substituting an empty list when none was
 * set.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.hcj

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.adapter.TsJqAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean

class HcjJqFragment : BaseFragment<BasePresenter<BaseView>>() {

    private var data: List<SportDetailBean.SportDetailData.SportCircle>? = null


    /**
     * Created with no items so that initView can attach it before any data arrives.
     */
    private var adapter = TsJqAdapter(null)

    companion object {
        @JvmStatic
        fun create(): HcjJqFragment = HcjJqFragment()
    }

    override fun getLayoutRes(): Int = R.layout.fg_hcj_jq

    override fun initListen() {
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }


    override fun initPresenter(): BasePresenter<BaseView>? = null


    override fun loadData() {

        if (data != null) {
            adapter.setList(data)
        } else {
            // Passing an empty list clears any rows left from an earlier load.
            adapter.setList(arrayListOf())
        }

    }


    /**
     * Does not refresh the RecyclerView itself; the rows update on the next loadData.
     */
    fun setData(data: List<SportDetailBean.SportDetailData.SportCircle>) {
        this.data = data
    }


}
