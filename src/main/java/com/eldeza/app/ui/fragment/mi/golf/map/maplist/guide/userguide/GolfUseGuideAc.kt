/*
 * Shows a guide screen whose text view holds two string resources with an inline app icon between
 * them. The text is built as HTML and parsed into a Spanned, and LocalImageGetter turns the img
 * tag into a drawable.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.userguide

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class GolfUseGuideAc : BaseActivity<BasePresenter<BaseView?>?>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_golf_use_guide
    }

    override fun initPresenter(): BasePresenter<BaseView?>? {
        return null
    }

    override fun initView() {}
    override fun loadData() {
        val text1 = resources.getString(R.string.golf_use_guide_download_2)
        val text2 = resources.getString(R.string.golf_use_guide_download_2_1)
        // The img src is the decimal value of the mipmap resource id, so LocalImageGetter can turn
        // it back into an Int.
        val text = "<font color='#333333'>$text1</font> <img src=\"${R.mipmap.ic_golf_guide}\"/><font color='#333333'>$text2</font>"
        val localImageGetter = LocalImageGetter(this)
        // From API 24 (N) the mode-taking overload is used; older devices only have the overload
        // without a mode.
        val tv: Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    text,
                    Html.FROM_HTML_MODE_LEGACY,
                    localImageGetter,
                    null
                )
            } else {
                Html.fromHtml(text, localImageGetter, null)
            }
        findViewById<TextView>(R.id.tv).text = tv
    }

    override fun initListener() {}

    // Resolves <img src="..."> values as drawable resource ids
    class LocalImageGetter(private val context: Context) : Html.ImageGetter {
        /**
         * source.toInt() throws NumberFormatException for any non-numeric src. The bounds are set
         * to the intrinsic size because a drawable's default bounds are empty, and it would draw
         * at zero size.
         */
        override fun getDrawable(source: String): Drawable {
            val id = source.toInt()
            val drawable = context.resources.getDrawable(id)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            return drawable
        }
    }


}
