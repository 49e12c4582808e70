/*
 * Turns application-level error codes found in HTTP response bodies into app-wide reactions.
 * isResponseExpired parses each body into OtherDeviceLogin and branches on its code. For 601 or
 * 401 it clears the stored session, releases the saved Bluetooth device and opens YzmAc. For
 * 1000005 and 1000006 it shows a blocking dialog that unwinds the activity stack when dismissed,
 * and for a set of HTTP-like codes it shows a dialog or toast depending on the top activity. Every
 * path returns false, so the UI work happens as side effects of the check.
 */
package com.eldeza.app.base

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.bean.OtherDeviceLogin
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.conquer.ConquerTeamAc
import com.eldeza.app.ui.fragment.mi.fitness.AVicFitnessAc
import com.eldeza.app.ui.fragment.mi.fitness.message.FitnessMessageAc
import com.eldeza.app.ui.fragment.mi.grxx.nc.NcAc
import com.eldeza.app.ui.fragment.mi.rosecare2.plansdes.RosecarePlansDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.EasyBLE
import com.hjq.gson.factory.GsonFactory
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.interceptor.BaseExpiredInterceptor
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Plugs into the HTTP library's expiry hook: the library hands it the response and its body text,
 * and isResponseExpired decides what happens.
 */
class ResponseInterceptor : BaseExpiredInterceptor() {

    /**
     * Builds a bare response with status 200 and no request, protocol or body, ignoring both the
     * chain and the body text.
     */
    override fun responseExpired(chain: Interceptor.Chain, bodyString: String): Response {
        return Response.Builder()
            .code(200)
            .build()
    }

    override fun isResponseExpired(
        response: Response,
        bodyString: String
    ): Boolean {

        // The whole body is read as an OtherDeviceLogin. A body that is not valid JSON makes Gson
        // throw, and the exception leaves this method before any branch runs.
        val accountExceptionBean =
            GsonFactory.getSingletonGson().fromJson(bodyString, OtherDeviceLogin::class.java)
        // The comparisons below all use plain equality, so a code that matches none of them falls
        // through to the final else and only returns false.
        val code = accountExceptionBean.code

        if (code == 601 || code == 401) {
            // Session is no longer valid: clear the stored login state and return to the login screen
            AllUtils.clearTime()
            // Each stored session and profile key is removed from the default SPUtils store, so
            // later reads of these keys find nothing.
            SPUtils.getInstance().remove("IOTTOKEN")
            SPUtils.getInstance().remove("TOKEN")
            SPUtils.getInstance().remove("REFRESHTOKEN")
            SPUtils.getInstance().remove("PHONE")
            SPUtils.getInstance().remove("firmwareVersion")
            SPUtils.getInstance().remove("nickname")
            SPUtils.getInstance().remove("avatar")
            SPUtils.getInstance().remove("avatarStatus")
            SPUtils.getInstance().remove("firmwareVersion")
            SPUtils.getInstance().remove("IM")
            SPUtils.getInstance().remove("laber")
            SPUtils.getInstance().remove("laberName")
            // The saved device address is read for disconnect and release before the DEVICE key is
            // removed. Removing the key first would hand both calls an empty address.
            EasyBLE.getInstance().disconnectConnection(SPUtils.getInstance().getString("DEVICE"))
            EasyBLE.getInstance().releaseConnection(SPUtils.getInstance().getString("DEVICE"))
            SPUtils.getInstance().remove("DEVICE")
            SPUtils.getInstance().remove("ENTERPRISEID")
            SPUtils.getInstance().remove("ROLE")

            // Uses the top activity as the Intent's context when there is one, and falls back to
            // the application context otherwise.
            val mainIntent =
                Intent(ActivityUtils.getTopActivity() ?: App.context, YzmAc::class.java)
            mainIntent.putExtra("TYPE", "TC")
            // For 601 the server's own message is passed on. For 401 the literal text "401" is
            // passed instead, so the login screen receives the code rather than the message.
            mainIntent.putExtra("msg", if (code == null || code != 401) {
                accountExceptionBean.msg
            } else {
                "401"
            })
            // The login screen is started on top of whatever is showing, and the interceptor does
            // not finish any activity here.
            ActivityUtils.startActivity(mainIntent)
            // Returns false even after the session is cleared, so the response is not reported as
            // expired.
            return false
        } else if (code == 1000005) {
            // Interceptors run on a network thread, so the dialog is posted to the UI thread, here
            // after a delay of 1000 ms. The method returns false right away, before the dialog
            // appears.
            ThreadUtils.runOnUiThreadDelayed(Runnable {
                // Inflates the shared message layout and sets its text, colours and background
                // from the application context.
                CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.dialog_title)
                        val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel1)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                        shape.shapeDrawableBuilder.setSolidColor(App.context.resources.getColor(R.color.white))
                            .intoBackground()
                        tvMsg.text = App.context.getString(R.string.mi_fitnessRecord_tips)
                        tvCancel.text = App.context.getString(R.string.common_cancel)
                        tvGh.text = App.context.getString(R.string.common_know)

                        tvTitle.setTextColor(App.context.resources.getColor(R.color.app_hei_333))
                        tvMsg.setTextColor(App.context.resources.getColor(R.color.app_hei_333))
                        tvCancel.setTextColor(App.context.resources.getColor(R.color.app_hei_333))
                        tvGh.setTextColor(App.context.resources.getColor(R.color.color_3DBAF4))
                        // Title and cancel button are hidden, so the only visible action is the
                        // confirm button, which just dismisses the dialog.
                        tvTitle.visibility = View.GONE
                        tvCancel.visibility = View.GONE
                        tvCancel.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        tvGh.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()

                        })

                    }
                })
                    .setMaskColor(App.context.resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
                    .setTheme(DialogX.THEME.LIGHT)
                    .setCancelable(false)
                    .setBkgInterceptTouch(true)
                    .setDialogLifecycleCallback(object :
                        DialogLifecycleCallback<CustomDialog?>() {
                        // setCancelable(false) and setBkgInterceptTouch(true) make the confirm
                        // button the only way to dismiss, so this stack unwinding runs after it.
                        override fun onDismiss(dialog: CustomDialog?) {
                            super.onDismiss(dialog)
                            // From FitnessMessageAc, every activity above MainActivity is finished
                            // and MainActivity stays. From anywhere else, activities are finished
                            // down to and including AVicFitnessAc.
                            if (ActivityUtils.getTopActivity() is FitnessMessageAc) {
                                ActivityUtils.finishToActivity(
                                    MainActivity::class.java,
                                    false
                                )
                            } else {
                                ActivityUtils.finishToActivity(
                                    AVicFitnessAc::class.java,
                                    true
                                )
                            }
                        }
                    })
                    .show()
            }, 1000)
            return false
        } else if (code == 1000006) {
            // Identical to the 1000005 branch, including the delay, layout and unwinding on
            // dismiss. Only the message resource differs.
            ThreadUtils.runOnUiThreadDelayed(Runnable {
                CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.dialog_title)
                        val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel1)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                        shape.shapeDrawableBuilder.setSolidColor(App.context.resources.getColor(R.color.white))
                            .intoBackground()
                        // The message shown comes from a fixed string resource, not from the
                        // server's msg field.
                        tvMsg.text = App.context.getString(R.string.fitnessRecord_identity_deletion)
                        tvCancel.text = App.context.getString(R.string.common_cancel)
                        tvGh.text = App.context.getString(R.string.common_know)

                        tvTitle.setTextColor(App.context.resources.getColor(R.color.app_hei_333))
                        tvMsg.setTextColor(App.context.resources.getColor(R.color.app_hei_333))
                        tvCancel.setTextColor(App.context.resources.getColor(R.color.app_hei_333))
                        tvGh.setTextColor(App.context.resources.getColor(R.color.color_3DBAF4))
                        tvTitle.visibility = View.GONE
                        tvCancel.visibility = View.GONE
                        tvCancel.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        tvGh.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()

                        })

                    }
                })
                    .setMaskColor(App.context.resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
                    .setTheme(DialogX.THEME.LIGHT)
                    .setCancelable(false)
                    .setBkgInterceptTouch(true)
                    .setDialogLifecycleCallback(object :
                        DialogLifecycleCallback<CustomDialog?>() {
                        override fun onDismiss(dialog: CustomDialog?) {
                            super.onDismiss(dialog)
                            if (ActivityUtils.getTopActivity() is FitnessMessageAc) {
                                ActivityUtils.finishToActivity(
                                    MainActivity::class.java,
                                    false
                                )
                            } else {
                                ActivityUtils.finishToActivity(
                                    AVicFitnessAc::class.java,
                                    true
                                )
                            }
                        }
                    })
                    .show()
            }, 1000)
            return false
        } else if (code == 400 || code == 403 || code == 404 || code == 405 || code == 415 || code == 500) {
            // When NcAc is on top, these codes produce no dialog or toast at all.
            if (ActivityUtils.getTopActivity() is NcAc) {
                return false
            } else if (ActivityUtils.getTopActivity() is RosecarePlansDetailAc) {
                // This dialog is built and shown at once on the calling thread, without the
                // UI-thread post used by the other branches, and it reads its resources from the
                // top activity.
                CustomDialog(object :
                    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.dialog_title)
                        val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel1)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        // The server's msg is shown as is. If it is null, TextView shows empty
                        // text.
                        tvMsg.text = accountExceptionBean.msg
                        shape.shapeDrawableBuilder.setSolidColor(
                            ActivityUtils.getTopActivity().resources.getColor(
                                R.color.white
                            )
                        ).intoBackground()
                        tvCancel.text =
                            ActivityUtils.getTopActivity().resources.getString(R.string.common_cancel)
                        tvGh.text =
                            ActivityUtils.getTopActivity().resources.getString(R.string.rosecare_know)
                        tvTitle.setTextColor(ActivityUtils.getTopActivity().resources.getColor(R.color.app_hei_333))
                        tvMsg.setTextColor(ActivityUtils.getTopActivity().resources.getColor(R.color.app_hei_333))
                        tvCancel.setTextColor(ActivityUtils.getTopActivity().resources.getColor(R.color.app_hei_333))
                        // The confirm text uses an orange colour here, where the fitness dialogs
                        // use color_3DBAF4.
                        tvGh.setTextColor(ActivityUtils.getTopActivity().resources.getColor(R.color.color_orange_light))
                        tvTitle.visibility = View.GONE
                        tvCancel.visibility = View.GONE
                        tvCancel.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        tvGh.setOnClickListener(View.OnClickListener {
                            // Confirming finishes the activity that is on top when the button is
                            // pressed and then dismisses the dialog.
                            ActivityUtils.getTopActivity().finish()
                            dialog.dismiss()

                        })

                    }
                })
                    .setMaskColor(ActivityUtils.getTopActivity().resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
                    .setTheme(DialogX.THEME.LIGHT)
                    .setCancelable(false)
                    .setBkgInterceptTouch(true)
                    .show()
            } else {
                // After 1000 ms on the UI thread, any WaitDialog is closed first. With a null msg,
                // nothing else happens.
                ThreadUtils.runOnUiThreadDelayed({
                    WaitDialog.dismiss()
                    if (null != accountExceptionBean.msg) {
                        // For example, on ConquerTeamAc a message containing "teamId" is replaced
                        // by the QR-recognition-failure string, and the early return keeps the raw
                        // message from also being toasted.
                        if (ActivityUtils.getTopActivity() is ConquerTeamAc && accountExceptionBean.msg!!.contains(
                                "teamId"
                            )
                        ) {
                            ToastUtils.showLong(ActivityUtils.getTopActivity().resources.getString(R.string.qr_code_recognition_failure))
                            return@runOnUiThreadDelayed
                        }
                        // In every other case the server's message is shown as a long toast,
                        // whatever activity is on top.
                        ToastUtils.showLong(accountExceptionBean.msg)
                    }
                }, 1000)

            }

            // Returns false for all of these codes, whichever of the three UI paths was taken.
            return false
        } else return false
    }

}
