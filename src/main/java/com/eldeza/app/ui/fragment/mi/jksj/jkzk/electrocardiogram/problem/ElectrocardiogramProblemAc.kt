/*
 * Shows a fixed list of electrocardiogram help questions in a vertical RecyclerView. The adapter
 * is created in initView and attached to the list. loadData fills it with two hard-coded entries
 * and initListener registers an item click handler. Both go through the same nullable adapter
 * field, so either one does nothing if it runs before initView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.problem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.ArrhythmiaProblemAcView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.ElectrocardiogramProblemAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.adapter.ElectrocardiogramProblemAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.bean.ElectrocardiogramProblemBean
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class ElectrocardiogramProblemAc :
    BaseActivity<ElectrocardiogramProblemAcPresenter>(),
    ArrhythmiaProblemAcView {


    override fun getLayoutId(): Int = R.layout.ac_arrhythmia_problem

    override fun initPresenter(): ElectrocardiogramProblemAcPresenter? = ElectrocardiogramProblemAcPresenter()

    /**
     * Nullable because it is only assigned in initView, so every other use goes through a safe
     * call.
     */
    private var adapter: ElectrocardiogramProblemAdapter? = null

    override fun initView() {

        adapter = ElectrocardiogramProblemAdapter()

        // Each findViewById call looks up the same R.id.recyclerView view, and the
        // LinearLayoutManager makes it a single vertical column.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext)
        // The divider is drawn in the transparent color at the dp_0_1 size, so it separates rows
        // with a thin gap rather than a visible line.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_0_1)
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    override fun loadData() {
        // The entries are literal strings built here, so no data is fetched.
        adapter?.setList(
            listOf(
                ElectrocardiogramProblemBean("心电图无法测量/测量结果不准确"),
                ElectrocardiogramProblemBean("心电图诊断结果解读")
            )
        )
    }

    override fun initListener() {
        adapter?.setOnItemClickListener { _, _, position -> }
    }
}
