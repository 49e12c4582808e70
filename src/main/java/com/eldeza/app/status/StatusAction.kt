/*
 * Shows placeholder states (loading, empty, error, content) over a screen by driving the
 * StatusLayout that each implementor returns from getStatusLayout(). The overloads that take
 * resource ids load the icon through SkinCompatResources and the strings through the layout's own
 * context. They then hand off to the overloads that take drawables and text, which make the layout
 * visible and fill in its icon, hint, tip text, retry listener and type. showLoading swaps the
 * icon for an animation and clears the leftover text, and showComplete hides the layout.
 */
package com.eldeza.app.status

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.eldeza.app.R
import skin.support.content.res.SkinCompatResources

/**
 *    desc   : 状态布局封装
 */
interface StatusAction {
    /**
     * Called again by every default method, so it should return the same StatusLayout each time.
     */
    fun getStatusLayout(): StatusLayout

    fun setBackground(@IdRes id: Int) {
        getStatusLayout().setBackground(id)
    }

    fun setRetryViewStr(str: String) {
        getStatusLayout().setRetryViewStr(str)
    }

    /**
     * [提示语]
     */
    fun showLayout(
        drawable: Drawable?,
        hint: CharSequence?,
        listener: StatusLayout.OnRetryListener?
    ) {
        // show() runs first and the content setters follow, so each call overwrites the icon, hint
        // and listener from any earlier state.
        with(getStatusLayout()) {
            show()
            setIcon(drawable)
            setHint(hint)
            setOnRetryListener(listener)
        }
    }

    fun showLayout(
        drawable: Drawable?,
        hint: CharSequence?,
        listener: StatusLayout.OnRetryListener?,
        type: String
    ) {
        with(getStatusLayout()) {
            show()
            setIcon(drawable)
            setHint(hint)
            setOnRetryListener(listener)
            // Only this overload and its resource-id form set a type; the other overloads leave
            // the layout's previous type as it was.
            setType(type)
        }
    }

    /**
     * [提示语,按钮提示语]
     */
    fun showLayout(
        drawable: Drawable?,
        hint: CharSequence?,
        hintTis: CharSequence?,
        listener: StatusLayout.OnRetryListener?
    ) {
        with(getStatusLayout()) {
            show()
            setIcon(drawable)
            setHint(hint)
            setHintTis(hintTis)
            setOnRetryListener(listener)
        }
    }

    /**
     * [图片 +提示语]
     */
    fun showLayout(
        @DrawableRes drawableId: Int,
        @StringRes stringId: Int,
        @StringRes hintStringId: Int,
        listener: StatusLayout.OnRetryListener?
    ) {
         // The drawable is loaded through SkinCompatResources so the icon follows the active skin,
         // while the strings are read from the context.
         getStatusLayout().apply {
            showLayout(
                SkinCompatResources.getDrawable(context, drawableId),
                context.getString(stringId),
                context.getString(hintStringId),
                listener
            )
        }
    }

    fun showLayout(
        @DrawableRes drawableId: Int,
        @StringRes stringId: Int,
        listener: StatusLayout.OnRetryListener?
    ) {
        getStatusLayout().apply {
            showLayout(
                SkinCompatResources.getDrawable(context, drawableId),
                context.getString(stringId),
                listener
            )
        }
    }

    fun showLayout(
        @DrawableRes drawableId: Int,
        @StringRes stringId: Int,
        listener: StatusLayout.OnRetryListener?,
        type: String = "noNetwork"
    ) {
        getStatusLayout().apply {
            showLayout(
                SkinCompatResources.getDrawable(context, drawableId),
                context.getString(stringId),
                listener,
                type
            )
        }
    }

    /**
     * [显示空布局]
     */
    fun showEmpty(
        @DrawableRes drawableId: Int,
        @StringRes stringId: Int,
        @StringRes hintStringId: Int,
        listener: StatusLayout.OnRetryListener?
    ) {
        showLayout(drawableId, stringId, hintStringId, listener)
    }

    fun showEmpty(
        @DrawableRes drawableId: Int,
        @StringRes stringId: Int,
        listener: StatusLayout.OnRetryListener?
    ) {
        showLayout(drawableId, stringId, listener)
    }

    fun showEmpty() {
        // This call also resolves to the line-94 overload, so it does not set a type.
        showLayout(R.drawable.status_empty_ic, R.string.status_layout_no_data, null)
    }

    /**
     * [显示错误提示布局]
     */
    fun showError(listener: StatusLayout.OnRetryListener?) {
        showLayout(R.mipmap.common_nodata, R.string.status_layout_error_network, listener)
    }

    /**
     * Despite their names, stringId and stringIdTis are ready-made text that is passed straight
     * through, not resource ids.
     */
    fun showError(
        listener: StatusLayout.OnRetryListener?,
        stringId: CharSequence,
        stringIdTis: CharSequence
    ) {
        getStatusLayout().apply {
            showLayout(
                SkinCompatResources.getDrawable(context, R.mipmap.common_nodata),
                stringId,
                stringIdTis,
                listener
            )
        }
    }


    /**
     * [显示加载中布局]
     */
    fun showLoading(@RawRes id: Int = R.raw.loading) {
        with(getStatusLayout()) {
            show()
            setAnimResource(id)
            // The hint and tip text are cleared and the retry listener is removed, so a loading
            // view does not keep text or a retry action left over from an earlier error or empty
            // state.
            setHint("")
            setHintTis("")
            setOnRetryListener(null)
        }
    }

    fun showLoading(@RawRes id: Int = R.raw.loading, type : Int = 7) {
        with(getStatusLayout()) {
            // The int is handed to StatusLayout.show(type) as it stands.
            show(type)
            setAnimResource(id)
            setHint("")
            setHintTis("")
            setOnRetryListener(null)
        }
    }

    /**
     * [显示内容]
     */
    fun showComplete() {
        with(getStatusLayout()) {
            // The early return means hide() is called only while the layout is showing, so calling
            // this repeatedly is harmless.
            if (!isShow()) {
                return
            }
            hide()
        }
    }
}
