/*
 * Shows one of several agreement or list pages in a WebView, choosing both the toolbar title and
 * the page from the "TYPE" intent extra. initView sets the title and then checks connectivity.
 * When offline, it shows the status layout's error view, whose retry runs initView again once a
 * network is present. When online, it hides the status view and calls initWebView, which creates
 * the WebView, stores it in webView and adds it to llParent. onDestroy tears it down, and the page
 * address also depends on the app locale.
 */
package com.eldeza.app.ui.fragment.mi.gywm

import android.os.Build
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.kongzue.dialogx.dialogs.WaitDialog
import java.util.Locale

class AgreementH5Ac : BaseActivity<BasePresenter<BaseView>>(), StatusAction {

    /**
     * Stays null until initWebView runs, so if the activity closes while offline, onDestroy's let
     * block is skipped.
     */
    private var webView: WebView? = null
    override fun getLayoutId(): Int {
        return R.layout.ac_h5_agreement
    }

    override fun initView() {

        // Any other TYPE, including a missing extra (null), falls through to the data
        // authorization title.
        if (intent.getStringExtra("TYPE") == "register") {
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
                getString(R.string.about_us_register_agreement)
        } else if (intent.getStringExtra("TYPE") == "privacy") {
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
                getString(R.string.about_us_privacy_agreement)
        } else if (intent.getStringExtra("TYPE") == "collect_list") {
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
                getString(R.string.setting_person_collect)
        } else if (intent.getStringExtra("TYPE") == "share_list") {
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
                getString(R.string.setting_person_share)

        } else {
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
                getString(R.string.data_authorization_protocol)
        }
        if (!NetworkUtils.isConnected()) {
            // The retry listener gets a toast while still offline and never reaches the WebView
            // until connected.
            showError(object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(getString(R.string.IDS_map_no_net_content))
                    } else {
                        // Running initView again sets the title again and, now that a network is
                        // present, goes on to initWebView.
                        initView()
                    }
                }
            }, resources.getString(R.string.common_get_data_failed), resources.getString(R.string.sy_no_net_tips))
        } else {
            showComplete()
            initWebView()
        }

    }

    override fun onDestroy() {
        webView?.let {
            // Detaches the view from llParent first, so destroy runs on a WebView that is no
            // longer in the hierarchy.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(webView)
            }
            it.stopLoading()
            it.settings.javaScriptEnabled = false
            it.clearHistory()
            it.clearView()
            it.removeAllViews()
            it.destroy()
        }
        // Called after the WebView cleanup, so the WebView is released before the base class's own
        // teardown.
        super.onDestroy()
    }

    private fun initWebView() {
        // Uses the application context, so the WebView holds no reference to this activity.
        webView = WebView(applicationContext)
        webView?.let {
            it.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            (findViewById<LinearLayout>(R.id.llParent)).addView(it)

            it.settings.run {
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                setSupportZoom(true)
                builtInZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
                // Fixes the page text at 100%, regardless of the system font scale.
                setTextZoom(100)
                // Fetches every open from the network instead of the WebView cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                domStorageEnabled = true
                // mixedContentMode exists only from API 21, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
            }
            it.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Each progress update below 100 calls show, and 100 dismisses it, so the
                    // dialog covers the whole load.
                    if (newProgress < 100) {
                        WaitDialog.show(getString(R.string.common_loading) + "...")
                    } else {
                        WaitDialog.dismiss()
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
            // Uses the same TYPE mapping as the title, so an unknown or missing TYPE loads the
            // user authorization page that matches the fallback title.
            if (intent.getStringExtra("TYPE") == "register") {
                // Locale equality is exact: ENGLISH is "en" with no country, so an app locale of
                // en_US fails this test and, like any locale other than these two, takes the last
                // branch, the zh-TW page.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    it.loadUrl("https://agreement.example/protocol.html?lang=en_US")
                } else if (LanguageUtil.getAppLocale() == Locale.SIMPLIFIED_CHINESE) {
                    it.loadUrl("https://agreement.example/protocol.html")
                } else {
                    it.loadUrl("https://agreement.example/protocol.html?lang=zh-TW")
                }
            } else if (intent.getStringExtra("TYPE") == "privacy") {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    it.loadUrl("https://agreement.example/privacy.html?lang=en_US")
                } else if (LanguageUtil.getAppLocale() == Locale.SIMPLIFIED_CHINESE) {
                    it.loadUrl("https://agreement.example/privacy.html")
                } else {
                    it.loadUrl("https://agreement.example/privacy.html?lang=zh-TW")
                }
            } else  if (intent.getStringExtra("TYPE") == "collect_list") {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    it.loadUrl("https://agreement-test.example/protocol.html?id=1630885742302048263&lang=en_US")
                } else if (LanguageUtil.getAppLocale() == Locale.SIMPLIFIED_CHINESE) {
                    it.loadUrl("https://agreement-test.example/protocol.html?id=1630885742302048263")
                } else {
                    it.loadUrl("https://agreement-test.example/protocol.html?id=1630885742302048263&lang=zh-TW")
                }
            } else  if (intent.getStringExtra("TYPE") == "share_list") {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    it.loadUrl("https://agreement-test.example/protocol.html?id=1630885742302048264&lang=en_US")
                } else if (LanguageUtil.getAppLocale() == Locale.SIMPLIFIED_CHINESE) {
                    it.loadUrl("https://agreement-test.example/protocol.html?id=1630885742302048264")
                } else {
                    it.loadUrl("https://agreement-test.example/protocol.html?id=1630885742302048264&lang=zh-TW")
                }
            } else {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    it.loadUrl("https://agreement-test.example/userauth.html?id=1630885742302048262&lang=en_US")
                } else if (LanguageUtil.getAppLocale() == Locale.SIMPLIFIED_CHINESE) {
                    it.loadUrl("https://agreement-test.example/userauth.html?id=1630885742302048262")
                } else {
                    it.loadUrl("https://agreement-test.example/userauth.html?id=1630885742302048262&lang=zh-TW")
                }
            }
        }
    }

    /**
     * Supplies the msv layout that showError and showComplete in initView act on.
     */
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initListener() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        // No presenter, because the page needs no data beyond what the WebView loads.
        return null
    }

    override fun loadData() {
    }

}
