/*
 * Shows the swing-by-swing list of one golf practice session and can capture itself as an image
 * for sharing. The owner passes in the session through setData. initView builds the RecyclerView
 * with this adapter, and loadData then loads the session's golfTrainSwingVOList into it. share
 * renders the llAll view into a bitmap and appends its bytes to the shared Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.count

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.bean.GolfPracticeDetailBean
import com.eldeza.app.util.AllUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class GolfPracticeCountFragment : BaseFragment<GolfPracticeCountPresenter>(), GolfPracticeCountView {
    private var adapter: GolfPracticeCountAdapter? = null
    override fun initPresenter(): GolfPracticeCountPresenter {
        return GolfPracticeCountPresenter()
    }


    fun share() {
        // requireView throws if the fragment has no view, so share works only while the view
        // exists. A null bitmap adds nothing to the list.
        val bitmap = AllUtils.createBitmap2(requireContext(), requireView().findViewById(R.id.llAll))
        if (bitmap != null) {
            val imgByte = ImageUtils.bitmap2Bytes(bitmap)
            Config.shareBitmapList.add(imgByte)
        }
    }

    private var data: GolfPracticeDetailBean.GolfPracticeDetailData? = null

    companion object {
        @JvmStatic
        fun create(): GolfPracticeCountFragment = GolfPracticeCountFragment()
    }

    fun setData(data: GolfPracticeDetailBean.GolfPracticeDetailData?) {
        this.data = data
    }

    override fun initView() {
        adapter = GolfPracticeCountAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvPracticeCount).layoutManager =
            LinearLayoutManager(requireContext())
        // The divider is transparent and sized by R.dimen.dp_10, so it gives blank spacing between
        // rows rather than a visible line.
        requireView().findViewById<RecyclerView>(R.id.rvPracticeCount).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext()).color(
                requireContext().resources.getColor(R.color.transparent)
            ).sizeResId(R.dimen.dp_10).build()
        )
        requireView().findViewById<RecyclerView>(R.id.rvPracticeCount).adapter = adapter
    }

    override fun loadData() {
        // If no data was set, nothing loads and the list stays empty. The adapter is null before
        // initView runs, so the list fills only after initView.
        data?.run {
            adapter?.setList(this.golfTrainSwingVOList)
        }
    }

    override fun initListen() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_golf_practice_count
    }
}
