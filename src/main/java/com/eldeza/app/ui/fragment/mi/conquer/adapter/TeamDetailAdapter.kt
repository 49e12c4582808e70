/*
 * Binds each team member to a list row with name, avatar, role tags, an open/not-open state and a
 * set-leader button. Row 0 is treated as the current user: binding it stores that member's captain
 * and leader flags and account id in the adapter. The other rows read those stored values to
 * decide whether the set-leader button appears, so they depend on row 0 having been bound first.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.TeamDetail
import com.hjq.shape.view.ShapeTextView
import de.hdodenhof.circleimageview.CircleImageView

class TeamDetailAdapter : BaseQuickAdapter<TeamDetail.Data.MemberVO, BaseViewHolder>(R.layout.listitem_conquer_team_detail_list, null) {
    /**
     * These flags and the id are written only while row 0 is bound and are read for every other
     * row. Until then they stay false and empty, so no set-leader button is shown.
     */
    private var currentUserIsCaptain = false
    private var currentUserIsLeader = false
    private var currentUserId: String? =""
    /**
     * The role is matched by substring, so a role such as "1,2" counts as both captain and leader.
     */
    private fun isCaptain(member: TeamDetail.Data.MemberVO): Boolean {
        return member.role.contains("1") || member.role.contains("captain")
    }

    private fun isLeader(member: TeamDetail.Data.MemberVO): Boolean {
        return member.role.contains("2") || member.role.contains("leader")
    }

    override fun convert(holder: BaseViewHolder, item: TeamDetail.Data.MemberVO) {
        var tvName=holder.getView<TextView>(R.id.tvTitle)
        var tvTeamState=holder.getView<TextView>(R.id.tvTeamState)
        var tvSetLeader=holder.getView<TextView>(R.id.tvSetLeader)
        var tvMarkCaptain=holder.getView<ShapeTextView>(R.id.tvMarkCaptain)
        var tvMarkLeader=holder.getView<ShapeTextView>(R.id.tvLeader)
        var imgView=holder.getView<CircleImageView>(R.id.imgTeamAvatar)
        if (holder.layoutPosition == 0) {
            // 第一项始终为当前用户
            // 记录当前用户是否为队长或领队
            val isChief = isCaptain(item)
            val isSubChief = isLeader(item)
            currentUserIsCaptain = isChief
            currentUserIsLeader = isSubChief
            currentUserId = item.memberAccountId
            // Row 0's title is a resource prefix followed by the nickname in parentheses.
            val textTitle = context.resources.getString(R.string.conquer_route_mi) + "(" + item.nickName + ")"
            tvName.text = textTitle
        } else {
            tvName.text = item.nickName
        }

        // 设置标签显示
        tvMarkCaptain.visibility = if (isCaptain(item))  View.VISIBLE else View.GONE
        tvMarkLeader.visibility = if (isLeader(item)) View.VISIBLE else View.GONE
        // 显示设置领队按钮（根据当前用户权限和目标用户角色）
        val shouldShowSetChief = shouldShowSetLeader(item)
        tvSetLeader.visibility = if (shouldShowSetChief) View.VISIBLE else View.GONE
        Glide.with(context).load(item.avatar).into(imgView)
        // Any status other than 0 shows the already-open text.
        if (item.status==0){
            tvTeamState.text=context.resources.getString(R.string.common_not_open)
        }else{
            tvTeamState.text=context.resources.getString(R.string.common_already_open)
        }
    }

    // 根据权限规则判断是否显示设置领队按钮
    private fun shouldShowSetLeader(targetMember: TeamDetail.Data.MemberVO): Boolean {
        // For example, a captain who is not a leader sees the button on every non-leader row. A
        // captain who is also a leader sees it on every row except their own.
        return when {
            // 仅为队长时：目标不是领队才显示
            currentUserIsCaptain && !currentUserIsLeader -> !isLeader(targetMember)
            // 既是队长又是领队时：目标不是自己才显示
            currentUserIsCaptain && currentUserIsLeader -> targetMember.memberAccountId != currentUserId
            // 其他情况不显示
            else -> false
        }
    }
}
