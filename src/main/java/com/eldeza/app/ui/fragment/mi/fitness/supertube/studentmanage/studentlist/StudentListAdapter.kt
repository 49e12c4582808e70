/*
 * Binds StudentBean rows into swipeable list items and sends row taps and delete taps to the
 * constructor lambdas. The type flag picks the layout: 1 shows the learner name with status-based
 * colouring, an avatar and an arrow; any other value shows only the account.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import de.hdodenhof.circleimageview.CircleImageView

class StudentListAdapter(private val onDel: (Long?, Int) -> Unit,
                         private val onItemClick: (item: StudentBean) -> Unit
                        ) :
    BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.listitem_super_tube_student_list) {

    /**
     * setType only stores the value, so rows already bound keep their old look until they are
     * bound again.
     */
    private var type = 1

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        val swipeMenuLayout: SwipeMenuLayout = holder.getView(R.id.swipeMenuLayout)
        val studentNameTv: TextView = holder.getView(R.id.tvStudentName)
        val arrowTv: ImageView = holder.getView(R.id.tvArrow)
        val headerImage: CircleImageView = holder.getView(R.id.ivHeader)
        val delTv: ShapeButton = holder.getView(R.id.btnDel)
        val llItem: ShapeConstraintLayout = holder.getView(R.id.llItem)

        llItem.setOnClickListener {
            onItemClick.invoke(item)
        }
        delTv.setOnClickListener {
            // The position is looked up at click time, so it matches the item's current place in
            // the list; the swipe menu closes after the callback.
            onDel(item.learnerId, getItemPosition(item))
            swipeMenuLayout.quickClose()
        }
        if (type == 1) {
            // Status 3 rows get a grey icon by sex, with 0 for the man icon and any other value
            // for the woman icon, plus grey text with the cancelled string appended.
            if (item.userStatus == 3) {
                Glide.with(context).load(if (item.sex == 0) R.mipmap.ic_student_man_gray else R.mipmap.ic_student_woman_gray).into(headerImage)
                studentNameTv.setTextColor(context.getColor(R.color.text_color_ABABAB))
                studentNameTv.text = "${item.learnerName}${context.getString(R.string.cancelled)}"
            } else {
                // The colour is set again here because recycled holders may still carry the grey
                // from a status-3 row.
                studentNameTv.text = item.learnerName
                studentNameTv.setTextColor(context.getColor(R.color.color_231815))
                if (!TextUtils.isEmpty(item.avatar)) {
                    Glide.with(context).load(item.avatar).into(headerImage)
                } else {
                    Glide.with(context).load(if (item.sex == 0) R.mipmap.icon_student_man else R.mipmap.icon_student_woman).into(headerImage)
                }
            }
        } else {
            studentNameTv.text = item.account
        }
        // The arrow shows only in type 1 for rows whose status is not 3.
        arrowTv.visibility = if (type == 1 && item.userStatus != 3) View.VISIBLE else View.GONE
    }

}
