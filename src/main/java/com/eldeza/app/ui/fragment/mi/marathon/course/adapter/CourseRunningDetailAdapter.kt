/*
 * Renders one course group per row, each with its own nested list of subgroups. A row with several
 * subgroups is titled as a repetition and lets the child list show each subgroup's name. A row
 * with a single subgroup uses that subgroup's name as its title and hides the name below.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseGroup
import com.eldeza.app.util.LanguageUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.util.Locale

class CourseRunningDetailAdapter : BaseQuickAdapter<MarathonCourseGroup, BaseViewHolder>(R.layout.listitem_marathon_course_running_detail_single) {

    override fun convert(holder: BaseViewHolder, item: MarathonCourseGroup) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val rvSubGroup = holder.getView<RecyclerView>(R.id.rvSubGroup)

        // For example, three subgroups with repeatTimes 4 show the repeat text with 4, while one
        // subgroup shows its own name. The else branch reads index 0, so subGroups must not be
        // empty.
        if (item.subGroups.size > 1) {
            tvName.text = String.format(context.getString(R.string.marathon_course_repeat), item.repeatTimes)
        } else {
            tvName.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                item.subGroups[0].gname_en
            } else {
                item.subGroups[0].gname_ch
            }
        }

        // A new child adapter is built on every bind, so a recycled row never shows a previous
        // group's subgroups.
        val subGroupAdapter = CourseRunningDetailSubGroupAdapter(item.subGroups.size > 1)
        rvSubGroup.layoutManager = LinearLayoutManager(context)
        // Recycled holders already carry the divider
        if (rvSubGroup.itemDecorationCount == 0) {
            rvSubGroup.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .color(context.resources.getColor(R.color.transparent))
                    .sizeResId(R.dimen.dp_24)
                    .build())
        }
        rvSubGroup.adapter = subGroupAdapter
        subGroupAdapter.setList(item.subGroups)

    }
}
