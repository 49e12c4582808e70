/*
 * Shows a list of medal entries handed in through setData in a grid of one or two columns. The
 * caller stores the list first, and loadData later builds the grid, the spacing and a
 * MedalShowAdapter from it. Whether the list holds exactly one entry sets both the column count
 * and the adapter's single-medal layout. The fragment uses no presenter, and its view and listener
 * setup do nothing.
 */
package com.eldeza.app.ui.fragment.mi.medal

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.MedalPush
import com.eldeza.app.ui.fragment.mi.medal.adapter.MedalShowAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class MedalFragment : BaseFragment<BasePresenter<BaseView>>() {
    /**
     * Stays null until setData is called, and loadData reads whatever list is stored at that time.
     */
    private var data: MutableList<MedalPush>? = null;

    companion object {
        @JvmStatic
        fun create(): MedalFragment {
            return MedalFragment()
        }
    }

    fun setData(medalList: MutableList<MedalPush>) {
        this.data = medalList
    }

    override fun initView() {

    }

    override fun initListen() {

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_medal
    }

    override fun loadData() {
        // A single medal is shown full width with its description, otherwise two per row
        var spanCount: Int = if (data?.size == 1) {
            1
        } else {
            2
        }
        view!!.findViewById<RecyclerView>(R.id.rvMeal).layoutManager =
            GridLayoutManager(context, spanCount)
        // Adds a transparent horizontal divider dp_23 high, which serves only as vertical space
        // between rows.
        view!!.findViewById<RecyclerView>(R.id.rvMeal).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_23)
                .marginResId(R.dimen.dp_0_1, R.dimen.dp_0_1)
                .build()
        )

        // The same size check as spanCount, so the columns and the adapter's layout always agree.
        var adapter = MedalShowAdapter(data?.size == 1)
        view!!.findViewById<RecyclerView>(R.id.rvMeal).adapter = adapter
        adapter.setList(data)
    }
}
