/*
 * Keeps the medal indicator in step with the ViewPager: each selected page marks its matching
 * indicator item as chosen and clears the rest. The adapter is held through a Ref.ObjectRef and
 * read at every call, so the listener always uses whatever adapter the ref currently holds.
 */
package com.eldeza.app.ui.activity

import androidx.viewpager.widget.ViewPager
import com.eldeza.app.bean.MedalPush
import com.eldeza.app.ui.fragment.mi.medal.adapter.MedalIndicatorAdapter
import kotlin.jvm.internal.Ref

/** viewPager监听事件  */
class MedalPageChangeListener(
    indicatorList: MutableList<MedalPush>?,
    indicatorAdapter: Ref.ObjectRef<MedalIndicatorAdapter>,
) : ViewPager.OnPageChangeListener {
    private val indicatorList: MutableList<MedalPush>?
    private val indicatorAdapter: Ref.ObjectRef<MedalIndicatorAdapter>

    init {
        this.indicatorList = indicatorList
        this.indicatorAdapter = indicatorAdapter
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // A null list throws here; with one item or fewer nothing changes. Example: selecting page
        // 2 of 4 sets item 2 and clears items 0, 1 and 3.
        if (indicatorList!!.size > 1) {
            indicatorAdapter.element.getItem(position)?.isChoose = true

            var num = 0
            for (scrollBean in indicatorAdapter.element.data) {
                if (num != position) {
                    scrollBean!!.isChoose = false
                }
                num++
            }
            indicatorAdapter.element.notifyDataSetChanged()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
