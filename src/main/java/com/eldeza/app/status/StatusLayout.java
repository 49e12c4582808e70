/*
 * Lays a full-size overlay over a screen's content inside this FrameLayout to show a state such as
 * loading, empty or error. The first show() builds the overlay and its children. Icon, loading and
 * hint setters called before then do nothing. The retry label, retry listener and background
 * colour are kept and applied when the overlay is built. show() and hide() only switch the overlay
 * between VISIBLE and INVISIBLE, and isShow() reads that visibility. Taps on the overlay or on the
 * retry text call the listener. The retry text is visible only when both a listener and a
 * non-empty label are set.
 */
package com.eldeza.app.status;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

/**
 * Status layout: wraps a screen's content and, on show(), lays an overlay over it with an icon
 * (or a loading indicator), a hint, a second hint line and a retry button. hide() removes the
 * overlay and the content shows again. A tap on the overlay or its button calls the retry
 * listener, if one is set.
 */
public final class StatusLayout extends FrameLayout {

    private LinearLayout mMainLayout;
    private ImageView mIconView;
    private ProgressBar mLoadingView;
    private TextView mHintView;
    private TextView mHintTisView;
    private TextView mRetryView;

    private OnRetryListener mListener;
    /**
     * Kept even before the overlay exists, so initLayout can apply it through updateRetryView.
     */
    private CharSequence mRetryStr;
    /**
     * Only stored and returned; nothing in this class reads it, and the same holds for mModel.
     */
    private String mType;
    private int mModel;
    /**
     * Non-zero only after setAnimResource with a non-zero id, and until the next setIcon resets
     * it.
     */
    private int mAnimResource;
    /**
     * Null until setBackground is called; paint() then uses transparent.
     */
    private Integer mBackgroundColor;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        // The overlay is built on the first show only, which is why earlier calls to the
        // child-view setters have no effect.
        if (mMainLayout == null) {
            initLayout();
        }
        // Showing again while visible skips bringToFront, so views added above the overlay since
        // the first show stay above it.
        if (isShow()) {
            return;
        }
        mMainLayout.setVisibility(VISIBLE);
        // Moves the overlay to the top of this FrameLayout's children, so it covers content added
        // after it.
        mMainLayout.bringToFront();
    }

    /**
     * Same as show(); the mode given by the caller (7, 8 ...) is kept for getModel().
     */
    public void show(int model) {
        mModel = model;
        show();
    }

    public int getModel() {
        return mModel;
    }

    public void hide() {
        if (mMainLayout == null || !isShow()) {
            return;
        }
        // INVISIBLE keeps the overlay's layout space; isShow() then returns false.
        mMainLayout.setVisibility(INVISIBLE);
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    public void setIcon(Drawable drawable) {
        if (mIconView == null) {
            return;
        }
        // Choosing an icon ends the loading state: the indicator is hidden and mAnimResource
        // returns to 0.
        mAnimResource = 0;
        mLoadingView.setVisibility(GONE);
        mIconView.setImageDrawable(drawable);
        // A null drawable hides the icon too, leaving neither icon nor indicator.
        mIconView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    /**
     * The loading state: the icon makes way for an indeterminate indicator.
     */
    public void setAnimResource(@RawRes int id) {
        if (mLoadingView == null) {
            return;
        }
        // The raw resource id is only stored; what appears is the built-in indeterminate
        // ProgressBar.
        mAnimResource = id;
        mIconView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    public int getAnimResource() {
        return mAnimResource;
    }

    public void setHint(CharSequence text) {
        setText(mHintView, text);
    }

    public void setHintTis(CharSequence text) {
        setText(mHintTisView, text);
    }

    public CharSequence getHint() {
        return mHintView == null ? null : mHintView.getText();
    }

    public void setRetryViewStr(String str) {
        mRetryStr = str;
        updateRetryView();
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * Colour behind the overlay (callers pass a colour int).
     */
    public void setBackground(int color) {
        // Stored even before the overlay exists; initLayout paints with it later.
        mBackgroundColor = color;
        if (mMainLayout != null) {
            paint();
        }
    }

    /**
     * The overlay takes its colour, and its words a colour that reads on it: dark on a light colour (the theme's
     * words are white), the current skin's otherwise.
     */
    private void paint() {
        // Without a colour the overlay is transparent, and the alpha check below then treats it as
        // dark.
        int color = mBackgroundColor != null ? mBackgroundColor : Color.TRANSPARENT;
        mMainLayout.setBackgroundColor(color);
        // Luminance runs from 0 to 1, e.g. white (1.0) counts as light and gets the dark text,
        // while black (0.0) and any colour with alpha 0 get the skin colour.
        boolean light = Color.alpha(color) > 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
        int textColor = light ? getResources().getColor(com.eldeza.app.R.color.app_hei_333)
                : skin.support.content.res.SkinCompatResources.getColor(getContext(), com.eldeza.app.R.color.defaultTextColor);
        mHintView.setTextColor(textColor);
        mHintTisView.setTextColor(textColor);
        mRetryView.setTextColor(textColor);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
        // A listener set before the overlay exists still works, because retry() reads mListener on
        // each tap and initLayout makes the overlay clickable.
        if (mMainLayout != null) {
            mMainLayout.setClickable(true);
        }
        updateRetryView();
    }

    private void updateRetryView() {
        if (mRetryView == null) {
            return;
        }
        // Both a listener and a non-empty label are needed; with either missing the button is
        // GONE, though its text is still set.
        boolean visible = mListener != null && !TextUtils.isEmpty(mRetryStr);
        mRetryView.setText(mRetryStr);
        mRetryView.setVisibility(visible ? VISIBLE : GONE);
    }

    private static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        // Null or empty text hides the view, so an unused hint line takes no space.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private int dp(int value) {
        // Converts dp to pixels at the current density and truncates, e.g. 24 dp at density 2.75
        // gives 66 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initLayout() {
        Context context = getContext();
        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setGravity(Gravity.CENTER);
        mMainLayout.setPadding(dp(24), dp(24), dp(24), dp(24));
        // Touches stop here, so the content below cannot be used while a state is shown.
        mMainLayout.setClickable(true);
        // Taps anywhere on the overlay count as retry too; retry() does nothing without a
        // listener.
        mMainLayout.setOnClickListener(v -> retry());

        mIconView = new ImageView(context);
        mIconView.setVisibility(GONE);
        // The order of addView calls fixes the vertical order: icon, loading indicator, hint,
        // second hint, retry text. newText appends to mMainLayout, so mMainLayout must exist
        // before the three newText calls.
        mMainLayout.addView(mIconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLoadingView = new ProgressBar(context);
        mLoadingView.setIndeterminate(true);
        mLoadingView.setVisibility(GONE);
        mMainLayout.addView(mLoadingView, new LinearLayout.LayoutParams(dp(48), dp(48)));

        mHintView = newText(context, 15);
        mHintTisView = newText(context, 13);
        mRetryView = newText(context, 15);
        mRetryView.setPadding(dp(24), dp(8), dp(24), dp(8));
        mRetryView.setMinHeight(dp(48)); // a finger-size tap target
        mRetryView.setOnClickListener(v -> retry());

        addView(mMainLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Built hidden; show() makes it visible right after initLayout returns.
        mMainLayout.setVisibility(INVISIBLE);
        // Applies the colour, retry label and listener that were set before the overlay existed.
        paint();
        updateRetryView();
    }

    private TextView newText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setVisibility(GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(12);
        mMainLayout.addView(view, lp);
        return view;
    }

    private void retry() {
        if (mListener != null) {
            // The listener receives this layout, so one listener can tell several StatusLayouts
            // apart.
            mListener.onRetry(this);
        }
    }

    /**
     * 重试监听
     */
    public interface OnRetryListener {

        /**
         * 点击了重试
         */
        void onRetry(StatusLayout layout);
    }
}
