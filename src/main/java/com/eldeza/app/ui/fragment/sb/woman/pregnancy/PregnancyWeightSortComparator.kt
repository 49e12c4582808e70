/*
 * Sorts chart entries by ascending x, so points are in order for drawing a line.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import com.github.mikephil.charting.data.Entry

//按横坐标 x 升序比较图表数据点
class PregnancyWeightSortComparator<T> : Comparator<Entry> {
    override fun compare(o1: Entry, o2: Entry): Int {
        return compareValues(o1.x, o2.x)
    }
}
