/*
 * Holds app-wide status and navigation bar colors, set by init, and applies them to an
 * ImmersionBar for an activity, dialog or fragment. setDefault also turns on dark status-bar font
 * and navigation icons. init must be called first, or the colors stay 0 and are skipped. The bar
 * is returned so that callers can chain more settings.
 */
package com.eldeza.app.util

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

/**
 *  设置沉浸式状态栏配置
 */
object ImmersionBarFactory {

    /**
     * 0 means unset: setDefault skips a zero value and leaves the library's setting in place.
     */
    private var statusBarColor = 0
    private var navigationBarColor = 0

    fun init(statusBarColor: Int, navigationBarColor: Int) {
        ImmersionBarFactory.statusBarColor = statusBarColor
        ImmersionBarFactory.navigationBarColor = navigationBarColor
    }

    fun default(activity: Activity): ImmersionBar {
        return setDefault(ImmersionBar.with(activity))
    }

    fun default(dialog: DialogFragment): ImmersionBar {
        return setDefault(ImmersionBar.with(dialog))
    }

    fun default(fragment: Fragment): ImmersionBar {
        return setDefault(ImmersionBar.with(fragment))
    }

    /**
     * All three default overloads go through this method, so every screen gets the same
     * configuration.
     */
    private fun setDefault(bar: ImmersionBar): ImmersionBar {
        if (statusBarColor != 0)
            bar.statusBarColor(statusBarColor)
        if (navigationBarColor != 0)
            bar.navigationBarColor(navigationBarColor)

        // Dark font and icons are set on every call, whatever colors were configured.
        bar.statusBarDarkFont(true)
        bar.navigationBarDarkIcon(true)
        return bar
    }

}
