/*
 * Base screen for the app's activities. In initialize it locks portrait, colours the navigation
 * and status bars from the active skin, optionally subscribes to Router and the BLE observer list,
 * and adds itself to the application's activity list. onDestroy undoes those steps in the matching
 * order. It also owns a loading dialog and a loading bar that are created lazily and dropped
 * together in clearLoading. It hides the keyboard when a press lands outside the focused EditText,
 * and it supplies a skin-aware AppCompat delegate.
 */
package com.eldeza.app.base.ac

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.SkinTypeEnum
import com.eldeza.app.dialog.LoadingBarManager
import com.eldeza.app.dialog.LoadingDialog
import com.eldeza.app.util.LanguageUtil
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router

import skin.support.content.res.SkinCompatResources

abstract class BaseActivity<P : BasePresenter<*>?> : MvpActivity<P>(), EventObserver {

    /**
     * Attached to the decor view on first showLoadingBar; released and nulled in clearLoading.
     */
    private var mLoadingBarManager: LoadingBarManager? = null
    /**
     * Created on first showLoadingDialog and reused until clearLoading nulls it.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The incoming context is wrapped by LanguageUtil before AppCompat sees it; a null context
        // is passed through unchanged.
        super.attachBaseContext(if (newBase != null) LanguageUtil.getAttachBaseContext(newBase) else null)
    }

    override fun initialize() {
        ScreenUtils.setPortrait(this)
        // The colour is read through skin-support resources, so it follows the current skin rather
        // than the static resource.
        BarUtils.setNavBarColor(this, SkinCompatResources.getColor(this, R.color.windowBackground))
        // Light status-bar mode applies only when the stored skinType equals the WOMAN or FITNESS
        // value; any other stored value gives non-light mode.
        BarUtils.setStatusBarLightMode(
            this,
            SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.WOMAN.value
                    || SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.FITNESS.value
        )
        // onDestroy checks the same flag before unregistering, so registration and unregistration
        // pair up only if isRegisterEventBus returns the same value both times.
        if (isRegisterEventBus()) {
            Router.instance().register(this)
            EasyBLE.getInstance().registerObserver(this)
        }
        if (App.application != null) {
            App.application!!.addActivity(this)
        }
        super.initialize()
    }

    override fun onDestroy() {
        // Loading UI is released before the superclass teardown runs.
        clearLoading()
        super.onDestroy()
        if (isRegisterEventBus()) {
            Router.instance().unregister(this)
            EasyBLE.getInstance().unregisterObserver(this)
            BusUtils.unregister(this)
        }
        if (App.application != null) {
            App.application!!.removeActivity(this)
        }
    }

    /* * 是否注册事件监听（Router、EasyBLE），子类需要的话重写此方法并且返回true */
    open fun isRegisterEventBus(): Boolean {
        return false
    }

    override fun showLoadingDialog() {
        // Only the first call creates the dialog; later calls show the same instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.with(getContext())
        }
        mLoadingDialog!!.show()
    }

    override fun dismissLoadingDialog() {
        // This does nothing if the dialog was never shown or has already been cleared.
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }

    override fun showLoadingBar() {
        if (mLoadingBarManager == null) {
            // The bar is attached to the window's decor view, so it overlays the whole activity.
            mLoadingBarManager = LoadingBarManager.attach(window.decorView)
        }
        mLoadingBarManager!!.show()
    }

    /**
     * Shows a long-duration pop notification with its title text centred.
     */
    fun showPop(tips: String) {
        PopNotification.show(tips).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun dismissLoadingBar() {
        if (mLoadingBarManager != null) {
            mLoadingBarManager!!.dismiss()
        }
    }

    /**
     * Both the bar and the dialog are cleared and nulled, so the next show call builds fresh
     * instances; if nothing was shown, both simply stay null.
     */
    override fun clearLoading() {
        if (mLoadingBarManager != null) {
            mLoadingBarManager!!.clear()
            mLoadingBarManager!!.detach()
        }
        mLoadingBarManager = null
        if (mLoadingDialog != null) {
            mLoadingDialog!!.clear()
        }
        mLoadingDialog = null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The check runs only on ACTION_DOWN, and every event is still passed on to super.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(currentFocus, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // Returns true only when focus is on an EditText and the press falls outside its screen
        // bounds, with edges counted as outside. Example: a field at (100,200) sized 300x50 is
        // inside for 100<x<400 and 200<y<250, so a press at (50,220) hides the keyboard.
        if (v != null && v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Raw coordinates are used because getLocationOnScreen reports screen positions.
            return !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
        }
        return false
    }

    override fun getDelegate(): AppCompatDelegate {
        // The skin-support delegate replaces the default AppCompat one for this activity.
        return SkinAppCompatDelegateImpl.get(this, this)
    }

    protected fun hideBottomUIMenu() {
        //隐藏底部虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val v = window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            // These flags hide the navigation bar and lay content out behind the system bars;
            // sticky immersive mode lets the bars reappear briefly on a swipe.
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }
}
