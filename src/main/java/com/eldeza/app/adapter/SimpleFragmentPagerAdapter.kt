/*
 * Serves a fixed set of fragments and tab titles to a ViewPager. Only the visible page is resumed,
 * and the others stay at most started. setFragmentList must run before the pager asks for pages,
 * and setTitles before it asks for titles, or the !! calls throw.
 */
package com.eldeza.app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SimpleFragmentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var tabTitles: Array<out String>? = null
    private var fragment: Array<out Fragment>? = null
    fun setTitles(vararg tabTitles: String) {
        this.tabTitles = tabTitles
    }

    /**
     * Returns the number of titles, not a title.
     */
    fun getTitles(): Int {
        return tabTitles!!.size
    }

    fun setFragmentList(vararg list: Fragment) {
        fragment = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragment!!.size
    }

    override fun getItem(position: Int): Fragment = fragment!![position]

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are matched to fragments by index, so both arrays need the same order and enough
        // entries.
        return tabTitles!![position]
    }
}
