/*
 * Shows a list of SportCircle entries in a vertical RecyclerView through one JqAdapter, with no
 * presenter. setData only stores the list. Each time the fragment becomes visible, loadData hands
 * that list to the adapter, or an empty list when none was stored.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swqx

import androidx.recyclerview.widget.LinearLayoutManager
import com.eldeza.app.R
import com.eldeza.app.adapter.JqAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean
import kotlinx.android.synthetic.main.fg_swqx_jq.*
import kotlin.jvm.JvmStatic

class SwqxJqFragment : BaseFragment<BasePresenter<BaseView>>() {

    companion object {

        @JvmStatic
        fun create(): SwqxJqFragment {
            return SwqxJqFragment()
        }
    }

    /**
     * Stays null until setData is called, and loadData then shows an empty list.
     */
    private var data: MutableList<SportDetailBean.SportDetailData.SportCircle>? = null
    /**
     * Made once with no items and refilled through setList, so the instance attached in initView
     * is the one every reload updates.
     */
    private var adapter = JqAdapter(null)

    override fun getLayoutRes(): Int {
        return R.layout.fg_swqx_jq
    }

    override fun initView() {
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    override fun initListen() {

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }


    override fun onVisible() {
        super.onVisible()
        loadData()
    }

    override fun loadData() {
        // The local copy lets Kotlin smart-cast the mutable property to non-null for the setList
        // call.
        val data = this.data
        if (data != null) {
            adapter.setList(data)
        } else {
            adapter.setList(ArrayList())
        }
    }

    /**
     * Changes nothing on screen by itself; the list appears on the next onVisible.
     */
    fun setData(data: MutableList<SportDetailBean.SportDetailData.SportCircle>){
        this.data = data
    }
}
