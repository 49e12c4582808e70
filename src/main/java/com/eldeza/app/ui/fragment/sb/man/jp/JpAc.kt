/*
 * Sends the trimmed text of the etPhone field through BleUtils.setJp when the button is tapped,
 * and keeps that button enabled only while the field is non-empty. The text watcher toggles the
 * button's enabled state and gradient colors on every edit. rouJp then shows a success tip and
 * finishes the screen when it is dismissed, or shows an error tip and keeps the screen open. The
 * title bar's right text opens JpTsAc with TYPE "JP".
 */
package com.eldeza.app.ui.fragment.sb.man.jp

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouJp
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import skin.support.content.res.SkinCompatResources

class JpAc : BaseActivity<BasePresenter<BaseView>>(), RouJp {

    var TAG = "JpAc"


    override fun initView() {
        LogUtils.d(TAG, "initView")
    }

    override fun loadData() {

    }

    override fun initListener() {
        val titleBar: SkinCompatActionBar = findViewById(R.id.abc)
        // Passes TYPE "JP", so the help screen shows its first title and text pair.
        titleBar.rightTextView.setOnClickListener {
            val intent = Intent(this, JpTsAc::class.java)
            intent.putExtra("TYPE", "JP")
            startActivity(intent)
        }
        val etPhone: SkinCompatClearEditText = findViewById(R.id.etPhone)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The check uses the untrimmed length, while the click handler trims before
                // sending; for example, "  12 " enables the button and sends "12".
                if (s!!.length > 0) {
                    findViewById<SkinCompatShapeTextView>(R.id.shaWc).isEnabled = true
                    findViewById<SkinCompatShapeTextView>(R.id.shaWc).shapeDrawableBuilder.setSolidGradientColors(
                        SkinCompatResources.getColor(this@JpAc, R.color.btn_click_start_color),
                        SkinCompatResources.getColor(this@JpAc, R.color.btn_click_end_color)
                    ).intoBackground()
                } else {
                    findViewById<SkinCompatShapeTextView>(R.id.shaWc).isEnabled = false
                    findViewById<SkinCompatShapeTextView>(R.id.shaWc).shapeDrawableBuilder.setSolidGradientColors(
                        SkinCompatResources.getColor(this@JpAc, R.color.btn_unClick_start_color),
                        SkinCompatResources.getColor(this@JpAc, R.color.btn_unClick_end_color)
                    ).intoBackground()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Sends without checking the text again, so it relies on the enabled state that the
        // watcher set; the log records the same trimmed value.
        findViewById<SkinCompatShapeTextView>(R.id.shaWc).setOnClickListener {
            BleUtils.getSIntance().setJp(
                etPhone.text.toString().trim())
            LogUtils.d(TAG, "键盘输入：${etPhone.text.toString().trim()}")
        }
    }

    /**
     * w true shows a success tip and closes the screen when it is dismissed; false shows an error
     * tip so the user can edit and tap again.
     */
    override fun rouJp(w: Boolean) {
        if (w) {
            TipDialog.show(this, resources.getString(R.string.common_set_success), WaitDialog.TYPE.SUCCESS)
                .setDialogLifecycleCallback(object :DialogLifecycleCallback<WaitDialog>(){
                    override fun onDismiss(dialog: WaitDialog) {
                        super.onDismiss(dialog)
                        finish()
                    }
                })
        } else {
            TipDialog.show(this, resources.getString(R.string.common_set_failed), WaitDialog.TYPE.ERROR)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_jp
    }

    override fun initPresenter()=null

    override fun isRegisterEventBus(): Boolean {
        return true
    }


}
