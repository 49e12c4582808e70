/*
 * Fills a custom dialog layout with a prompt to close reminders and wires its two buttons to
 * switches on the owning XxAc screen. The message line is hidden, so only the title and the cancel
 * and close buttons show. Cancelling re-checks the master switch switchXxtz. Confirming saves
 * false under the "notify" key with SPUtils, then unchecks the master switch and every per-channel
 * switch, each found by id in the activity. The activity's layout must therefore hold each of
 * these ids.
 */
package com.eldeza.app.ui.fragment.sb.man.xx

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.view.SwitchButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * Dialog asking whether to turn off all message reminders.
 */
class CloseReminderBindView(private val activity: XxAc) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    /**
     * Looks up the title, both buttons and the message view in the inflated layout v. All text
     * comes from the activity's resources.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val tvClose = v.findViewById<TextView>(R.id.tvClose)
        val tvGh = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        tvTitle.text = activity.resources.getString(R.string.message_close_reminder)
        // The prompt needs only a title, so the message slot is hidden.
        tvMsg.visibility = View.GONE

        tvClose.text = activity.resources.getString(R.string.common_cancel)
        tvGh.text = activity.resources.getString(R.string.common_closed)

        // Cancel: keep the master switch on
        tvClose.setOnClickListener {
            // Cancel writes no preference. It only sets the on-screen master switch back to
            // checked.
            activity.findViewById<SwitchButton>(R.id.switchXxtz).isChecked = true
            dialog.dismiss()
        }

        // Confirm: turn notifications off and clear every switch
        tvGh.setOnClickListener {
            // The off state is saved before any switch lookup, so it stays stored even if a lookup
            // below fails.
            SPUtils.getInstance().put("notify", false)

            // Each switch is looked up again in the activity. A missing id yields null and a
            // NullPointerException here, leaving the later switches unchanged and the dialog open.
            activity.findViewById<SwitchButton>(R.id.switchXxtz).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchDx).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchWx).isChecked = false


            activity.findViewById<SwitchButton>(R.id.switchQq).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchLdtx).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchFacebook).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchWhatsApp).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchX).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchInstagram).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchMessenger).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchLinkedIn).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchLINE).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchViber).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchSkype).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchKakaoTalk).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchVKontakakte).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchTumblr).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchSnapchat).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchTinder).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchBumble).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchTelegram).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchYouTube).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchPinterest).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchTikTok).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchEmail).isChecked = false
            activity.findViewById<SwitchButton>(R.id.switchOther).isChecked = false
            dialog.dismiss()
        }

    }
}
