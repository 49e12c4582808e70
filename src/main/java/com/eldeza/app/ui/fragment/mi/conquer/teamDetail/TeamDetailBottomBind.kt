/*
 * Fills one shared bottom-dialog layout for the team detail screen and wires its two buttons, with
 * a single type string choosing both what is shown and what the confirm button does. When DialogX
 * inflates the layout it calls onBind, which looks up the views and branches on type to set texts,
 * visibility, colors and cancelability. It then paints the confirm button with a normal or red
 * gradient. Last, it attaches click handlers that read state from the owning TeamDetailAc (team
 * data, adapter item at position, presenter), send JSON messages through the shared
 * WebSocketManager socket, and write codes into the BleUtils singleton before dismissing.
 */
package com.eldeza.app.ui.fragment.mi.conquer.teamDetail

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.conquer.bean.LocusWebSocket
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import com.eldeza.app.util.LogUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 队伍详情页底部弹框的内容绑定
 * @param type       状态
 * @param teamDetailAc     所属页面
 */
class TeamDetailBottomBind(
  type: String,
  teamDetailAc: TeamDetailAc,
) :
  OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
  /**
   * Fixed for the dialog's lifetime and matched in two separate when blocks, one for the content
   * and one for the confirm action, so a new value must be added to both; an unmatched value
   * leaves the layout's defaults in place and its confirm tap only dismisses.
   */
  private val type = type
  /**
   * Owning activity, read for context and strings, TAG, teamDetail, progressTeamName,
   * progressTeamMemberId, adapter and position, presenter and bottomDialog, and called for finish
   * and finishQuit.
   */
  private val teamDetailAc = teamDetailAc

  /**
   * DialogX calls this once the layout is inflated; v is force-unwrapped, so a null view throws
   * here before any view is touched.
   */
  override fun onBind(dialog: BottomDialog?, v: View?) {
    val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
    val tvContent1 = v.findViewById<TextView>(R.id.tvContent1)
    val tvContent2 = v.findViewById<TextView>(R.id.tvContent2)
    val tvContent3 = v.findViewById<TextView>(R.id.tvContent3)
    val tvContent4 = v.findViewById<TextView>(R.id.tvContent4)
    val llContent = v.findViewById<LinearLayout>(R.id.llContent)
    val image = v.findViewById<ImageView>(R.id.image)
    val txQx = v.findViewById<ShapeButton>(R.id.txQx)
    val txBc = v.findViewById<ShapeButton>(R.id.txBc)
    // Each branch sets the visibility of the four content lines itself, while the title, image and
    // cancel button keep the layout's default visibility unless a branch changes them.
    when (type) {
      "map" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.VISIBLE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_un_to_initiate)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_is_map)
        tvContent2.text = teamDetailAc.context.getString(R.string.conquer_is_map2)
        // Hiding txQx leaves a single "known" button; the cancel text below is still set but not
        // shown.
        txQx.visibility = View.GONE
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_known)
      }
      "motion" -> {
        // Clearing the container's gravity lets the four stacked lines use no forced alignment
        // instead of whatever gravity the layout gives llContent.
        llContent.gravity = Gravity.NO_GRAVITY
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.VISIBLE
        tvContent3.visibility = View.VISIBLE
        tvContent4.visibility = View.VISIBLE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_un_to_initiate)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_is_motion)
        tvContent2.text = teamDetailAc.context.getString(R.string.conquer_is_motion2)
        tvContent3.text = teamDetailAc.context.getString(R.string.conquer_is_motion3)
        tvContent4.text = teamDetailAc.context.getString(R.string.common_to_continue)
        // The two middle lines are greyed with color_ABABAB, while tvContent1 and tvContent4 keep
        // the layout's text color.
        tvContent2.setTextColor(
          ColorUtils.getColor(R.color.color_ABABAB),
        )
        tvContent3.setTextColor(
          ColorUtils.getColor(R.color.color_ABABAB),
        )
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_continue)
      }
      "bleNoConnect" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.VISIBLE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        txQx.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_un_to_initiate)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_watch_no_connection)
        tvContent2.text = teamDetailAc.context.getString(R.string.conquer_watch_no_connection2)
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_known)
      }
      "quit" -> {
        tvContent1.visibility = View.VISIBLE
        // With the title hidden, tvContent1 alone carries the message; the title text set below is
        // assigned but not displayed.
        tvTitle.visibility = View.GONE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_dissolve_team_sure)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_team_quit)
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        //                退出队伍是否确定
        txBc.text = teamDetailAc.context.getString(R.string.conquer_team_quit_is_sure)
      }
      "finishQuit" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_finish_team_sure)
        // The team name is wrapped in quotes before the localized suffix, e.g. teamName Hikers
        // gives "Hikers" plus the string; if teamDetail, data or teamName is null, string
        // concatenation inserts the text null.
        tvContent1.text =
          "\"" + teamDetailAc.teamDetail?.data?.teamName + "\"" + teamDetailAc.context.getString(
            R.string.conquer_quit_team_sure,
          )
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        //                退出队伍是否确定
        txBc.text = teamDetailAc.context.getString(R.string.conquer_team_quit_is_sure)
      }
      "running" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_finish_team_sure)
        // Uses progressTeamName rather than teamDetail, so this branch names the team whose
        // activity is in progress, which the confirm handler ends by progressTeamMemberId.
        tvContent1.text =
          "\"" + teamDetailAc.progressTeamName + "\"" + teamDetailAc.context.getString(
            R.string.conquer_finish_team_sure2,
          )
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_confirmu)
      }
      "finish" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_finish_team_sure)
        tvContent1.text =
          "\"" + teamDetailAc.teamDetail?.data?.teamName + "\"" + teamDetailAc.context.getString(
            R.string.conquer_finish_team_sure2,
          )
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_confirmu)
      }
      "overdue" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_team_overdue)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_this_team_overdue)
        txQx.text = teamDetailAc.context.getString(R.string.conquer_return_team)
        txBc.text = teamDetailAc.context.getString(R.string.conquer_delete_this_team)
        // Makes the activity's bottomDialog non-cancelable, so the user has to choose one of the
        // two buttons: return (finishes the activity) or delete the team.
        teamDetailAc.bottomDialog?.setCancelable(false)
      }
      "watchConnected" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.VISIBLE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.common_prompt)
        tvContent1.text = teamDetailAc.context.getString(R.string.rosecare_no_network)
        // The middle-dot prefix makes the second line read as a bullet under the first.
        tvContent2.text = "\u00b7 " + teamDetailAc.context.getString(R.string.conquer_no_network2)
        tvContent2.setTextColor(
          ColorUtils.getColor(R.color.color_ABABAB),
        )
        // TextView.setTextSize with a single float uses sp units, so this is 12sp.
        tvContent2.setTextSize(12f)
        txQx.visibility = View.GONE
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_known)
      }
      "setIsLeader" -> {
        // Same three permission lines as setLeader, but with both buttons shown and a confirm that
        // sends the leadership transfer.
        llContent.gravity = Gravity.NO_GRAVITY
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.VISIBLE
        tvContent3.visibility = View.VISIBLE
        tvContent4.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_is_new_Leader)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_Leader_permissions)
        tvContent2.text = teamDetailAc.context.getString(R.string.conquer_Leader_permissions2)
        tvContent3.text = teamDetailAc.context.getString(R.string.conquer_Leader_permissions3)
        tvContent1.setTextColor(
          ColorUtils.getColor(R.color.cardView_background_color),
        )
        tvContent2.setTextColor(
          ColorUtils.getColor(R.color.cardView_background_color),
        )
        tvContent3.setTextColor(
          ColorUtils.getColor(R.color.cardView_background_color),
        )
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_confirmu)
      }
      "setLeader" -> {
        // Shows the same permission lines as setIsLeader, with only the "known" button and no
        // confirm action.
        llContent.gravity = Gravity.NO_GRAVITY
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.VISIBLE
        tvContent3.visibility = View.VISIBLE
        tvContent4.visibility = View.GONE
        txQx.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_new_Leader)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_Leader_permissions)
        tvContent2.text = teamDetailAc.context.getString(R.string.conquer_Leader_permissions2)
        tvContent3.text = teamDetailAc.context.getString(R.string.conquer_Leader_permissions3)
        tvContent1.setTextColor(
          ColorUtils.getColor(R.color.cardView_background_color),
        )
        tvContent2.setTextColor(
          ColorUtils.getColor(R.color.cardView_background_color),
        )
        tvContent3.setTextColor(
          ColorUtils.getColor(R.color.cardView_background_color),
        )
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_known)
        // Non-cancelable like overdue and quitSure, so it closes only through its single button.
        teamDetailAc.bottomDialog?.setCancelable(false)
      }
      "notWorn" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.VISIBLE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        txQx.visibility = View.GONE
        // The only branch that shows the image view and sets its drawable.
        image.visibility = View.VISIBLE
        image.setImageResource(R.mipmap.icon_conquer_battery_low)
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_un_to_initiate)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_battery_is_low)
        tvContent2.text = teamDetailAc.context.getString(R.string.conquer_battery_is_low2)
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_known)
      }
      "dissolve" -> {
        tvContent1.visibility = View.VISIBLE
        tvTitle.visibility = View.GONE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_dissolve_team_sure)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_dissolve_team_sure2)
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_confirmu)
      }
      "quitSure" -> {
        tvContent1.visibility = View.VISIBLE
        tvTitle.visibility = View.GONE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        txQx.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_dissolve_team_sure)
        tvContent1.text = teamDetailAc.context.getString(R.string.conquer_team_quit_sure)
        txQx.text = teamDetailAc.context.getString(R.string.common_cancel)
        txBc.text = teamDetailAc.context.getString(R.string.common_known)
        // Non-cancelable, and its only button finishes the activity in the confirm handler.
        teamDetailAc.bottomDialog?.setCancelable(false)
      }
      "connected" -> {
        tvContent1.visibility = View.VISIBLE
        tvContent2.visibility = View.GONE
        tvContent3.visibility = View.GONE
        tvContent4.visibility = View.GONE
        tvTitle.text = teamDetailAc.context.getString(R.string.conquer_team_overdue)
        tvTitle.visibility = View.GONE
        // The title is set and then hidden, so only the no-network tip in tvContent1 is visible.
        txQx.visibility = View.GONE
        tvContent1.text = teamDetailAc.context.getString(R.string.fitnessRecord_no_net_tips)
        txQx.text = teamDetailAc.context.getString(R.string.conquer_return_team)
        txBc.text = teamDetailAc.context.getString(R.string.common_known)
      }
    }
    // Only overdue, quit and finishQuit get the red gradient, marking actions that change or
    // remove the team; every other type, matched or not, gets the fitness gradient.
    if (type != "overdue" && type != "quit" && type != "finishQuit") {
      txBc.shapeDrawableBuilder.setSolidGradientColors(
        ColorUtils.getColor(R.color.btn_click_start_color_fitness),
        ColorUtils.getColor(R.color.btn_click_end_color_fitness),
      ).intoBackground()
    } else {
      //            弹框用作更改队伍状态的时候 为红色按钮
      txBc.shapeDrawableBuilder.setSolidGradientColors(
        teamDetailAc.resources.getColor(R.color.conquer_shape_button_start_red_color),
        teamDetailAc.resources.getColor(R.color.conquer_shape_button_end_red_color),
      ).intoBackground()
    }
    // Every socket branch below returns early when the socket is not open, which skips the send,
    // any conquerModifyApp write and the dismiss at the end, so the dialog stays up and the user
    // can tap again after the reconnect.
    txBc.setOnClickListener {
      when (type) {
        "motion" -> {
          // Stores the code 01 in the BleUtils singleton for other code to read; map,
          // bleNoConnect, notWorn and setLeader do nothing here but dismiss.
          BleUtils.sIntance.conquerModifyApp = "01"
        }
        "map" -> {
        }
        "bleNoConnect" -> {
        }
        "finish" -> {
          // Builds a startOrEndAdventure message with startFlag false, addressed to the current
          // team's own member id.
          val locusWebSocket = LocusWebSocket()
          val msgBean = LocusWebSocket.MsgBean()
          locusWebSocket.msgType = "startOrEndAdventure"
          msgBean.startFlag = false
          // toString is applied to the nullable chain, so a missing teamDetail or id sends the
          // literal text null instead of throwing.
          msgBean.teamMemberId = teamDetailAc.teamDetail?.data?.teamMemberId.toString()
          locusWebSocket.msg = msgBean
          // The != true test treats both a null socket and a closed one as not open; reconnect is
          // then called on whatever socket exists, and nothing else happens on this tap.
          if (WebSocketManager.getWebSocket()?.isOpen != true) {
            LogUtils.d(
              teamDetailAc.TAG,
              "WebSocketManager.getWebSocket() 结束本次运动未连接",
            )
            WebSocketManager.getWebSocket()?.reconnect()
            return@setOnClickListener
          }
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 结束本次运动发送数据：" + GsonUtils.toJson(locusWebSocket))
          // The message is serialized again for sending; sent holds the send result, or null if
          // the socket is missing at this point.
          val sent = WebSocketManager.getWebSocket()?.send(GsonUtils.toJson(locusWebSocket))
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 结束本次运动发送结果：$sent")

          // The code 04 is written only after a send attempt, and overdue and running write it
          // too.
          BleUtils.sIntance.conquerModifyApp = "04"
        }

        "overdue" -> {
          // Deletes through the presenter by the teamMemberId of the adapter item at position; the
          // force-unwrap throws if the adapter, the item or the id is null, and then the code
          // write and dismiss do not happen.
          teamDetailAc.presenter.teamDeleteFromList(
            teamDetailAc.adapter?.getItem(teamDetailAc.position)?.teamMemberId!!,
          )
          BleUtils.sIntance.conquerModifyApp = "04"
        }

        "quit" -> {
          // quit and finishQuit both hand off to the activity's finishQuit and then dismiss.
          teamDetailAc.finishQuit()
        }
        "finishQuit" -> {
          teamDetailAc.finishQuit()
        }

        "running" -> {
          val locusWebSocket = LocusWebSocket()
          val msgBean = LocusWebSocket.MsgBean()
          locusWebSocket.msgType = "startOrEndAdventure"
          msgBean.startFlag = false
          // Ends the other team's run by progressTeamMemberId, which pairs with progressTeamName
          // shown in the running content.
          msgBean.teamMemberId = teamDetailAc.progressTeamMemberId
          locusWebSocket.msg = msgBean
          if (WebSocketManager.getWebSocket()?.isOpen != true) {
            LogUtils.d(
              teamDetailAc.TAG,
              "WebSocketManager.getWebSocket() 结束其他运动未连接",
            )
            WebSocketManager.getWebSocket()?.reconnect()
            return@setOnClickListener
          }
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 结束其他运动发送数据：" + GsonUtils.toJson(locusWebSocket))
          val sent = WebSocketManager.getWebSocket()?.send(GsonUtils.toJson(locusWebSocket))
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 结束其他运动发送结果：$sent")
          BleUtils.sIntance.conquerModifyApp = "04"
          // The toast appears after any send attempt, whether it succeeded.
          ToastUtils.showLong(
            "\"" + teamDetailAc.progressTeamName + "\"" + teamDetailAc.context.getResources()
              .getString(R.string.conquer_stop_location_sharing),
          )
        }

        "notWorn" -> {
        }
        "dissolve" -> {
          // disbandTeam carries an empty MsgBean, so the serialized msg holds only its default
          // field values; unlike the end-run branches, this one writes no conquerModifyApp code.
          val locusWebSocket = LocusWebSocket()
          val msgBean = LocusWebSocket.MsgBean()
          locusWebSocket.msgType = "disbandTeam"
          locusWebSocket.msg = msgBean
          if (WebSocketManager.getWebSocket()?.isOpen != true) {
            LogUtils.d(
              teamDetailAc.TAG,
              "WebSocketManager.getWebSocket() 解散队伍未连接",
            )
            WebSocketManager.getWebSocket()?.reconnect()
            return@setOnClickListener
          }
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 解散队伍发送数据：" + GsonUtils.toJson(locusWebSocket))
          val sent = WebSocketManager.getWebSocket()?.send(GsonUtils.toJson(locusWebSocket))
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 解散队伍发送结果：$sent")
        }
        "setIsLeader" -> {
          val locusWebSocket = LocusWebSocket()
          val msgBean = LocusWebSocket.MsgBean()
          locusWebSocket.msgType = "transferLeadership"
          // let with it!! throws a NullPointerException when the adapter, the item or
          // memberAccountId is null, so no message is built or sent in that case.
          msgBean.newLeaderId =
            teamDetailAc.adapter?.getItem(teamDetailAc.position)?.memberAccountId.let { it!! }
          locusWebSocket.msg = msgBean
          if (WebSocketManager.getWebSocket()?.isOpen != true) {
            LogUtils.d(
              teamDetailAc.TAG,
              "WebSocketManager.getWebSocket() 变更领队未连接",
            )
            WebSocketManager.getWebSocket()?.reconnect()
            return@setOnClickListener
          }
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 变更领队发送数据：" + GsonUtils.toJson(locusWebSocket))
          val sent = WebSocketManager.getWebSocket()?.send(GsonUtils.toJson(locusWebSocket))
          LogUtils.d(teamDetailAc.TAG, "WebSocketManager.getWebSocket() 变更领队发送结果：$sent")
        }
        "setLeader" -> {
        }
        "quitSure" -> {
          // Finishes the activity and still reaches the dismiss below.
          teamDetailAc.finish()
        }
      }

      // Reached by every branch except a socket branch that returned early; dialog is
      // force-unwrapped here as well.
      dialog!!.dismiss()
    }
    // Cancel only finishes the activity for overdue and otherwise just dismisses; in the branches
    // that hide txQx this handler cannot be tapped.
    txQx.setOnClickListener {
      //            退出队伍   返回队伍
      if (type == "overdue") {
        teamDetailAc.finish()
      }
      dialog!!.dismiss()
    }
  }
}
