/*
 * Shows a screen that leads the user on to security verification and forwards the openId it was
 * started with. loadData copies the openId extra into a field, and the button listener passes that
 * field on to AqyzAc. The listener sends whatever the field holds when tapped, which stays empty
 * until loadData has run.
 */
package com.eldeza.app.ui.activity.lg.verifycode

import android.content.Intent
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.ui.activity.lg.aqdl.AqyzAc
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.skin.SkinCompatShapeTextView

class AqdlAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_aqdl
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        BarUtils.transparentStatusBar(this)
        BarUtils.transparentNavBar(this)
    }
    private var mOpenId=""
    override fun loadData() {
        // If the extra is missing, the field holds the text "null", because toString on a null
        // String? returns that word.
        mOpenId=intent.getStringExtra("openId").toString()
    }

    override fun initListener() {
        // The listener is debounced with a 1000 ms window, so repeated taps within a second open
        // the next screen only once.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeTextView>(R.id.shapeTvToYzm),1000){
            val intent= Intent(this,AqyzAc::class.java)
            intent.putExtra("openId",mOpenId)
            startActivity(intent)
        }
    }


}
