/*
 * Shows three fixed strings in a two-column grid through BpAdapter, with no presenter, data
 * loading or listeners. The lateinit items list is only filled in initView, so reading it earlier
 * throws.
 */
package com.eldeza.app.ui.fragment.sb.man.xcbp

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.adapter.BpAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import kotlin.collections.arrayListOf

class XcbpAc : BaseActivity<BasePresenter<BaseView>>() {

    private lateinit var items: ArrayList<String>

    override fun getLayoutId(): Int {
        return R.layout.ac_bp
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        items = arrayListOf("01", "02", "03")
        val itemAdapter = BpAdapter(items)
        // With span count 2 and vertical, non-reversed layout, the three items fill two rows: two,
        // then one.
        val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.items_bp).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.items_bp).adapter = itemAdapter
    }

    override fun loadData() {

    }

    override fun initListener() {
    }

}
