/*
 * Lists the SportCircle entries of a record in a vertical RecyclerView through FdAdapter. setData
 * only stores the list, and loadData pushes it into the adapter. Unlike the two summary fragments,
 * onVisible here does not call loadData.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ycyy

import androidx.recyclerview.widget.LinearLayoutManager
import com.eldeza.app.adapter.FdAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean
import kotlinx.android.synthetic.main.fg_ycyy_fd.*

class YcyyFdFragment : BaseFragment<BasePresenter<BaseView>>() {

    private var adapter: FdAdapter = FdAdapter(mutableListOf())

    override fun initView() {
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun loadData() {

        // When no list has been set, the adapter gets an empty list, so rows from an earlier list
        // are cleared.
        data?.let {
            adapter.setList(it)
        } ?: adapter.run {
            setList(arrayListOf())
        }
    }

    private var data: List<SportDetailBean.SportDetailData.SportCircle>? = null

    fun setData(data: List<SportDetailBean.SportDetailData.SportCircle>) {
        this.data = data
    }

    override fun getLayoutRes(): Int {
        return com.eldeza.app.R.layout.fg_ycyy_fd
    }

    override fun initListen() {

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    companion object {
        @JvmStatic
        fun create(): YcyyFdFragment {
            return YcyyFdFragment()
        }
    }

}
